/*
 * Collects the JBoss installation directory and configuration name in a setup wizard and saves
 * them as runtime context properties. initialize() must run first because it builds the text
 * fields that every other method reads. activate() fills the fields from earlier values or the
 * JBOSS_HOME environment variable, and a document listener on the path field enables Next only
 * while the path is non-empty. next() checks the path before saving. back() saves without checking
 * and re-enables Next.
 */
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

    /**
     * Keys shared through the runtime context: activate() reads them and storeProperties() writes
     * them.
     */
    public static final String PROP_JBOSS_LOCATION = "shared.as.jboss.location";
    public static final String PROP_JBOSS_CONFIGURATION = "shared.as.jboss.configuration";

    public static final String PROP_EAR_NAME = "shared.ear.name";

    /**
     * <code>"runtime.as.server.changed.reset.conf"</code>
     * When set to Boolean.TRUE, the configuration name is reset to "default" on activate.
     * This property is cleared in JBossDeployPanel storeProperties().
     */
    public static final String  AS_CHANGED_RESET_CONF = "runtime.as.server.changed.reset.conf";

    /**
     * Both fields are created in initComponents(), so they stay null until initialize() has run.
     */
    private javax.swing.JTextField jbossPathField;
    private javax.swing.JTextField jbossConfigurationField;


    public JBossDeployPanel() {
    }


    /**
     * The superclass is initialized before the components are built, because initComponents() uses
     * inherited helpers such as getBackground() and getResourceText().
     */
    public void initialize() {
        super.initialize();
        initComponents();
    }


    public String getTitle() {
        return getResourceText("TTL_JBoss_Props");
    }


    /**
     * A stored location takes precedence over JBOSS_HOME, and a stored configuration is kept
     * unless it is missing, empty or the reset flag is set.
     */
    public boolean activate() {
        // load jboss location
        String jbossPath = getRuntimeContext().getProperty(PROP_JBOSS_LOCATION);
        if (jbossPath == null) {
            // The empty-string fallback passed here keeps the length() check further down
            // meaningful when neither source supplies a path.
            jbossPath = FileUtils.getEnvProperty("JBOSS_HOME", "");
        }
        jbossPathField.setText(jbossPath);


        // load configuration name
        String config = getRuntimeContext().getProperty(PROP_JBOSS_CONFIGURATION);

        // The flag is compared as the text "true". For example, a stored "all" with the flag set
        // to "true" still shows "default", and an empty stored value shows "default" as well.
        if (config == null || config.length() == 0 ||  Boolean.TRUE.toString().equals(getPropertyValue(AS_CHANGED_RESET_CONF, null)) ) {
            config = "default";
        }
        jbossConfigurationField.setText(config);

        // disable Next until a location is given
        if (jbossPath.length() == 0) {
            // setText() only fires the document listener when the text actually changes, so an
            // empty path placed into an already empty field would leave Next in its old state.
            // This line disables it explicitly.
            getParentWizard().setNextEnabled(false);
        }

        jbossPathField.grabFocus();
        return true;
    }


    /**
     * Both values are trimmed before they are stored. Clearing the reset flag lets a later
     * activate() keep the configuration the user entered.
     */
    private void storeProperties() {
        getRuntimeContext().setProperty(PROP_JBOSS_LOCATION, jbossPathField.getText().trim());
        getRuntimeContext().setProperty(PROP_JBOSS_CONFIGURATION, jbossConfigurationField.getText().trim());

        getRuntimeContext().setSessionProperty(AS_CHANGED_RESET_CONF, null);
    }


    /**
     * Returning false keeps the wizard on this panel. Nothing is stored unless both checks pass.
     */
    public boolean next() {
        String osName = java.lang.management.ManagementFactory.getOperatingSystemMXBean().getName().toLowerCase();

        String path = jbossPathField.getText();

        // On Windows only, the trimmed path may have at most 20 characters. For example,
        // "C:\jboss-4.2.3.GA\server" has 24 characters and is rejected.
        if (osName.indexOf("windows") != -1 && path.trim().length() > 20) {
            showErrorMessage(getResourceText("ERR_jboss.location.too.long"));
            return false;
        }
        else if (new CheckNonAscii(path).eval()) {
            showErrorMessage(getResourceText("ERR_AS_locationNonAscii"));
            return false;
        }

        storeProperties();
        return true;
    }


    /**
     * Going back stores the input without validating it. Next is re-enabled because activate() may
     * have disabled it, and the previous panel needs it.
     */
    public void back() {
        storeProperties();
        getParentWizard().setNextEnabled(true);
    }

    /** This method is called from initialize() to
     * initialize the form.
     */
    private void initComponents() {
        // The title sits in row 0 and the usage text in row 1 of this panel, and contentPanel
        // fills row 2. Inside contentPanel, the location label spans two columns in row 0, the
        // path field and browse button share row 1, the configuration label is in row 2 and its
        // field is in row 3.
        javax.swing.JPanel contentPanel;
        javax.swing.JTextArea titleArea;
        javax.swing.JLabel usageLabel;
        javax.swing.JLabel locationLabel;
        javax.swing.JLabel configurationLabel;
        javax.swing.JButton browseButton;
        contentPanel = new javax.swing.JPanel();
        titleArea = new javax.swing.JTextArea();
        usageLabel = new javax.swing.JLabel();
        locationLabel = new javax.swing.JLabel();
        configurationLabel = new javax.swing.JLabel();
        jbossPathField = new javax.swing.JTextField();
        jbossConfigurationField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        java.awt.GridBagConstraints gridBagConstraints2;
        java.awt.GridBagConstraints gridBagConstraints3;
        java.awt.GridBagConstraints gridBagConstraints4;
        java.awt.GridBagConstraints gridBagConstraints5;
        java.awt.GridBagConstraints gridBagConstraints6;
        java.awt.GridBagConstraints gridBagConstraints7;
        java.awt.GridBagConstraints gridBagConstraints8;
        java.awt.GridBagConstraints gridBagConstraints9;

        contentPanel.setLayout(new java.awt.GridBagLayout());

        contentPanel.setBackground(getBackground());

        titleArea.setBackground(getBackground());

        titleArea.setEditable(false);

        titleArea.setFocusable(false);

        titleArea.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        titleArea.setForeground(new java.awt.Color(0, 0, 0));

        titleArea.setLineWrap(true);

        titleArea.setText(getResourceText("TTL_JBoss_Props"));

        titleArea.setWrapStyleWord(true);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;

        add(titleArea, gridBagConstraints2);

        usageLabel.setBackground(getBackground());

        usageLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        usageLabel.setForeground(new java.awt.Color(0, 0, 0));

        usageLabel.setText(getResourceText("LBL_Usage"));

        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new java.awt.Insets(9, 0, 11, 0);

        add(usageLabel, gridBagConstraints3);

        locationLabel.setFocusable(true);

        locationLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        locationLabel.setForeground(new java.awt.Color(0, 0, 0));
        locationLabel.setText(getResourceText("LBL_JBoss_Location"));
        locationLabel.setDisplayedMnemonic('j');
        // Linking the label makes its 'j' mnemonic move focus into the path field.
        locationLabel.setLabelFor(jbossPathField);
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;

        contentPanel.add(locationLabel, gridBagConstraints4);

        // Every insert, removal or attribute change re-evaluates whether Next is enabled, so the
        // button tracks the path as the user types.
        jbossPathField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                pathFieldTextChanged();
            }

            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                pathFieldTextChanged();
            }

            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                pathFieldTextChanged();
            }
        });

        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(5, 0, 0, 0);

        contentPanel.add(jbossPathField, gridBagConstraints5);

        browseButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        browseButton.setMnemonic('r');
        browseButton.setText(getResourceText("LBL_Browse"));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed();
            }
        });

        gridBagConstraints6 = new java.awt.GridBagConstraints();
        // The button sits in column 1 beside the path field and has no fill, so it keeps its
        // preferred width while the field stretches.
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(5, 6, 0, 0);

        contentPanel.add(browseButton, gridBagConstraints6);

        configurationLabel.setFocusable(true);

        configurationLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        configurationLabel.setForeground(new java.awt.Color(0, 0, 0));
        configurationLabel.setText(getResourceText("LBL_JBoss_Configuration"));
        configurationLabel.setDisplayedMnemonic('o');
        // This gives the 'o' mnemonic the same focus behaviour as the location label.
        configurationLabel.setLabelFor(jbossConfigurationField);
        gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.insets = new java.awt.Insets(11, 0, 0, 0);

        contentPanel.add(configurationLabel, gridBagConstraints7);

        gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 0, 0, 0);

        contentPanel.add(jbossConfigurationField, gridBagConstraints8);

        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 2;

        add(contentPanel, gridBagConstraints9);

        // Enter in the path field moves to the configuration field, and Enter in the configuration
        // field triggers Next.
        autoSelectAll(jbossPathField);
        autoGoToEnd(jbossConfigurationField);
        linkByEnterKey(jbossPathField, jbossConfigurationField);
        linkEnterKeyToNextButton(jbossConfigurationField);
    }

    private void browseButtonActionPerformed() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        File jbossdest = new File(jbossPathField.getText());
        // When the typed directory does not exist, the chooser opens at its parent instead. For
        // example, a missing "/opt/jboss-new" opens at "/opt". A path with no parent is used as it
        // is.
        if (!jbossdest.exists() && (jbossdest.getParentFile() != null)) {
            jbossdest = jbossdest.getParentFile();
        }
        fc.setCurrentDirectory(jbossdest);
        fc.setEnabled(true);
        int returnValue = fc.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            String selectedPath = fc.getSelectedFile().getAbsolutePath();
            // One trailing separator is removed. For example, choosing the root "C:\" stores "C:".
            if (selectedPath.endsWith(File.separator)) {
                jbossPathField.setText(selectedPath.substring(0, selectedPath.length() - 1));
            } else {
                jbossPathField.setText(selectedPath);
            }

        }

    }

    private void pathFieldTextChanged() {
        // Next is enabled exactly when the path field contains at least one character.
        if (jbossPathField.getText().length() != 0 && jbossPathField.getText() != null) {
            getParentWizard().setNextEnabled(true);
        } else {
            getParentWizard().setNextEnabled(false);
        }
    }
}
