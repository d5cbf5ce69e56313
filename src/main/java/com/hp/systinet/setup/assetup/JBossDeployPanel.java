package com.hp.systinet.setup.assetup;

import com.hp.systinet.ifwk.ant.CheckNonAscii;
import com.hp.systinet.ifwk.util.FileUtils;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * JBoss deployment options.
 * Panel maintains following properties:
  * <ul>
  * <li><strong>shared.as.jboss.location</strong> - JBoss installation directory.
  * <li><strong>shared.as.jboss.configuration</strong> - configuration name. e.g. "default"
  * </ul>
 */
public class JBossDeployPanel extends AbstractPanel {

    public static final String PROP_JBOSS_LOCATION = "shared.as.jboss.location";
    public static final String PROP_JBOSS_CONFIGURATION = "shared.as.jboss.configuration";

    public static final String PROP_EAR_NAME = "shared.ear.name";

    /**
     * <code>"runtime.as.server.changed.reset.conf"</code>
     * When set to Boolean.TRUE, the configuration name is reset to "default" on activate.
     * This property is cleared in JBossDeployPanel storeProperties().
     */
    public static final String  AS_CHANGED_RESET_CONF = "runtime.as.server.changed.reset.conf";

    private javax.swing.JTextField jbossPathField;
    private javax.swing.JTextField jbossConfigurationField;


    public JBossDeployPanel() {
    }


    public void initialize() {
        super.initialize();
        initComponents();
    }


    public String getTitle() {
        return getResourceText("TTL_JBoss_Props");
    }


    public boolean activate() {
        // load jboss location
        String jbossPath = getRuntimeContext().getProperty(PROP_JBOSS_LOCATION);
        if (jbossPath == null) {
            // With neither a stored location nor JBOSS_HOME set, the path is the empty string, so
            // the length check below never sees null.
            jbossPath = FileUtils.getEnvProperty("JBOSS_HOME", "");
        }
        jbossPathField.setText(jbossPath);


        // load configuration name
        String config = getRuntimeContext().getProperty(PROP_JBOSS_CONFIGURATION);

        // The configuration falls back to "default" when none is stored, when it is empty, or when
        // the server-changed flag holds the string "true"; that flag wins over a stored value.
        if (config == null || config.length() == 0 ||  Boolean.TRUE.toString().equals(getPropertyValue(AS_CHANGED_RESET_CONF, null)) ) {
            config = "default";
        }
        jbossConfigurationField.setText(config);

        // disable Next until a location is given
        if (jbossPath.length() == 0) {
            getParentWizard().setNextEnabled(false);
        }

        jbossPathField.grabFocus();
        return true;
    }


    private void storeProperties() {
        getRuntimeContext().setProperty(PROP_JBOSS_LOCATION, jbossPathField.getText().trim());
        getRuntimeContext().setProperty(PROP_JBOSS_CONFIGURATION, jbossConfigurationField.getText().trim());

        // Clearing the reset flag on every store means a stored configuration name survives the
        // next activate instead of being reset to "default" again.
        getRuntimeContext().setSessionProperty(AS_CHANGED_RESET_CONF, null);
    }


    public boolean next() {
        // The OS name comes from the management bean rather than a system property; the match is
        // case-insensitive because the name is lower-cased.
        String osName = java.lang.management.ManagementFactory.getOperatingSystemMXBean().getName().toLowerCase();

        String path = jbossPathField.getText();

        // On Windows the trimmed path may be at most 20 characters, so "C:\jboss" (8) passes and a
        // 21-character path is rejected before any other check runs.
        if (osName.toLowerCase().indexOf("windows") != -1 && path.trim().length() > 20) {
            showErrorMessage(getResourceText("ERR_jboss.location.too.long"));
            return false;
        }
        else if (new CheckNonAscii(path).eval()) {
            showErrorMessage(getResourceText("ERR_AS_locationNonAscii"));
            return false;
        }

        // Values are stored only after both checks pass, so a rejected path never reaches the
        // runtime context.
        storeProperties();
        return true;
    }


    /**
     * Going back stores the fields without validation and re-enables Next, so an empty or too-long
     * path can be stored this way.
     */
    public void back() {
        storeProperties();
        getParentWizard().setNextEnabled(true);
    }

    /** This method is called from initialize() to
     * initialize the form.
     */
    private void initComponents() {
        javax.swing.JPanel delimiter;
        javax.swing.JTextArea jTextArea2;
        javax.swing.JLabel jLabel6;
        javax.swing.JLabel jLabel7;
        javax.swing.JLabel jLabel8;
        javax.swing.JButton jButton3;
        delimiter = new javax.swing.JPanel();
        jTextArea2 = new javax.swing.JTextArea();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jbossPathField = new javax.swing.JTextField();
        jbossConfigurationField = new javax.swing.JTextField();
        jButton3 = new javax.swing.JButton();
        java.awt.GridBagConstraints gridBagConstraints2;
        java.awt.GridBagConstraints gridBagConstraints3;
        java.awt.GridBagConstraints gridBagConstraints4;
        java.awt.GridBagConstraints gridBagConstraints5;
        java.awt.GridBagConstraints gridBagConstraints6;
        java.awt.GridBagConstraints gridBagConstraints7;
        java.awt.GridBagConstraints gridBagConstraints8;
        java.awt.GridBagConstraints gridBagConstraints9;

        delimiter.setLayout(new java.awt.GridBagLayout());

        delimiter.setBackground(getBackground());

        jTextArea2.setBackground(getBackground());

        jTextArea2.setEditable(false);

        jTextArea2.setFocusable(false);

        jTextArea2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        jTextArea2.setForeground(new java.awt.Color(0, 0, 0));

        jTextArea2.setLineWrap(true);

        jTextArea2.setText(getResourceText("TTL_JBoss_Props"));

        jTextArea2.setWrapStyleWord(true);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;

        add(jTextArea2, gridBagConstraints2);

        jLabel6.setBackground(getBackground());

        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        jLabel6.setForeground(new java.awt.Color(0, 0, 0));

        jLabel6.setText(getResourceText("LBL_Usage"));

        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new java.awt.Insets(9, 0, 11, 0);

        add(jLabel6, gridBagConstraints3);

        jLabel7.setFocusable(true);

        jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        jLabel7.setForeground(new java.awt.Color(0, 0, 0));
        // The label is bound to the path field twice; one binding is enough, and removing either
        // leaves the mnemonic working.
        jLabel7.setLabelFor(jbossPathField);
        jLabel7.setText(getResourceText("LBL_JBoos_Location"));
        jLabel7.setDisplayedMnemonic('j');
        jLabel7.setLabelFor(jbossPathField);
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;

        delimiter.add(jLabel7, gridBagConstraints4);

        // Every edit to the path field, including programmatic setText from activate or the browse
        // dialog, re-evaluates whether Next is enabled.
        jbossPathField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                textsFieldTextChanged();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                textsFieldTextChanged();
            }

            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                textsFieldTextChanged();
            }
        });

        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(5, 0, 0, 0);

        delimiter.add(jbossPathField, gridBagConstraints5);

        jButton3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jButton3.setMnemonic('r');
        jButton3.setText(getResourceText("LBL_Browse"));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed();
            }
        });

        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(5, 6, 0, 0);

        delimiter.add(jButton3, gridBagConstraints6);

        jLabel8.setFocusable(true);

        jLabel8.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        jLabel8.setForeground(new java.awt.Color(0, 0, 0));
        jLabel8.setText(getResourceText("LBL_JBoos_Configuration"));
        jLabel8.setDisplayedMnemonic('o');
        jLabel8.setLabelFor(jbossConfigurationField);
        gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.insets = new java.awt.Insets(11, 0, 0, 0);

        delimiter.add(jLabel8, gridBagConstraints7);

        gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 0, 0, 0);

        delimiter.add(jbossConfigurationField, gridBagConstraints8);

        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 2;

        add(delimiter, gridBagConstraints9);

        // Enter in the path field moves to the configuration field, and Enter there triggers Next,
        // so keyboard users reach validation in two presses.
        autoSelectAll(jbossPathField);
        autoGoToEnd(jbossConfigurationField);
        linkByEnterKey(jbossPathField, jbossConfigurationField);
        linkEnterKeyToNextButton(jbossConfigurationField);
    }

    private void browseButtonActionPerformed() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        File jbossdest = new File(jbossPathField.getText());
        // For a path that does not exist, the chooser opens on its parent; only one level is
        // tried, so a deeper missing path still opens on a missing directory.
        if (!jbossdest.exists() && (jbossdest.getParentFile() != null)) {
            jbossdest = jbossdest.getParentFile();
        }
        fc.setCurrentDirectory(jbossdest);
        fc.setEnabled(true);
        int returnValue = fc.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            String selectedPath = fc.getSelectedFile().getAbsolutePath();
            // A trailing separator is dropped so the stored location never ends with one, e.g.
            // "C:\" becomes "C:".
            if (selectedPath.endsWith(File.separator)) {
                jbossPathField.setText(selectedPath.substring(0, selectedPath.length() - 1));
            } else {
                jbossPathField.setText(selectedPath);
            }

        }

    }

    private void textsFieldTextChanged() {
        // The length test runs before the null test, so a null text would throw before the null
        // check is reached.
        if (jbossPathField.getText().length() != 0 && jbossPathField.getText() != null) {
            getParentWizard().setNextEnabled(true);
        } else {
            getParentWizard().setNextEnabled(false);
        }
    }
}
