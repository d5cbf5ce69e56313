/*
 * A wizard panel lets the user choose one of three repository-import modes: the default import,
 * demo data, or a custom path to a directory or .zip file. activate reads the demo-data flag and
 * the path property to restore the earlier choice and set focus. storeProperties writes the choice
 * back to both regular and session properties when the user leaves by Next or Back. The three
 * radio buttons share one listener that enables the path field, its label and the browse button
 * only in custom mode. A document listener on the field keeps the wizard's Next button enabled
 * only when the choice is complete.
 */
package com.hp.systinet.setup.repositoryimport;

import com.hp.systinet.ifwk.core.RuntimeContextFactory;
import com.hp.systinet.ifwk.util.MnemonicDecoder;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class RepositoryImportPanel extends AbstractPanel {
    /** Identifies import path property */
    public static final String PROP_IMPORT_PATH = "import.path";
    /**
     * Holds the string "true" only when demo data is chosen; storeProperties otherwise leaves it
     * null, and activate treats any other value as not chosen.
     */
    public static final String PROP_IMPORT_DEMO_DATA = "import.demo.data";

    /**
     * Custom import path; the only free-text input, so it alone can make the Next button disabled.
     */
    private JTextField targetField;
    private JButton browseButton;
    private JRadioButton defaultType;
    private JRadioButton demoDataType;
    private JRadioButton customType;
    /**
     * Kept as a field, unlike the other labels, because its enabled state follows the custom radio
     * button.
     */
    private JLabel targetLabel;

    public void initialize(){
        super.initialize();
        initComponents();
    }

    public String getTitle(){
        return getResourceText("TTL_IMP");
    }

    /**
     * Restores the selection from stored properties, giving the demo flag priority over a path:
     * with the flag "true" and path "/tmp/repo.zip", demo data is selected and the path is not
     * shown. Must run after initialize, since every component it touches is created there.
     */
    public boolean activate(){
        String path = getPropertyValue(PROP_IMPORT_PATH, "");
        if (Boolean.TRUE.toString().equals(getPropertyValue(PROP_IMPORT_DEMO_DATA, null))) {
            demoDataType.setSelected(true);
            focusNextButton();
        } else if(path.length() > 0){
            customType.setSelected(true);
            targetField.setText(path);
            targetField.grabFocus();
        } else {
            defaultType.setSelected(true);
            focusNextButton();
        }
        // Calling setSelected from code fires no ActionEvent, so the shared button listener never
        // runs here; the enabled states and the Next button are synced by hand instead.
        targetField.setEnabled(customType.isSelected());
        browseButton.setEnabled(customType.isSelected());
        targetLabel.setEnabled(customType.isSelected());
        updateNextVisibility();
        return true;
    }

    /**
     * Resets both the demo flag and the path to null in both property scopes first, so a mode
     * chosen on an earlier visit cannot linger. Then only the property of the current mode is
     * written. The default mode leaves both null.
     */
    private void storeProperties() {
        getRuntimeContext().setProperty(PROP_IMPORT_DEMO_DATA, null);
        getRuntimeContext().setSessionProperty(PROP_IMPORT_DEMO_DATA, null);
        getRuntimeContext().setProperty(PROP_IMPORT_PATH, null);
        getRuntimeContext().setSessionProperty(PROP_IMPORT_PATH, null);
        if (customType.isSelected()) {
            getRuntimeContext().setProperty(PROP_IMPORT_PATH, targetField.getText());
            getRuntimeContext().setSessionProperty(PROP_IMPORT_PATH, targetField.getText());
        } else if (demoDataType.isSelected()) {
            getRuntimeContext().setProperty(PROP_IMPORT_DEMO_DATA, Boolean.TRUE.toString());
            getRuntimeContext().setSessionProperty(PROP_IMPORT_DEMO_DATA, Boolean.TRUE.toString());
        }
    }

    /**
     * Saves the choice and always allows moving on; validation is done beforehand by keeping Next
     * disabled.
     */
    public boolean next() {
        storeProperties();
        return true;
    }

    /**
     * Also saves, so a choice made here is restored by activate when the user comes back to this
     * panel.
     */
    public void back() {
        storeProperties();
    }

    /** Builds the panel's components and lays them out. */
    private void initComponents() {
        JTextArea usageText = new JTextArea();
        JPanel contentPanel = new JPanel();
        targetLabel = new JLabel();
        JLabel infoDefault = new JLabel();
        JLabel infoCustom = new JLabel();
        JLabel infoDemoData = new JLabel();
        JLabel titleLabel = new JLabel();
        // Recomputes the Next button's state on every insert, removal or attribute change in the
        // path field, so typing or clearing text takes effect at once.
        DocumentListener visibilityUpdater =  new DocumentListener() {
            public void insertUpdate(final DocumentEvent e) {
                updateNextVisibility();
            }
            public void removeUpdate(final DocumentEvent e) {
                updateNextVisibility();
            }

            public void changedUpdate(final DocumentEvent e) {
                updateNextVisibility();
            }
        };
        targetField = new JTextField();
        targetField.getDocument().addDocumentListener(visibilityUpdater);
        browseButton = new JButton();
        ButtonGroup actionsButtonGroup = new ButtonGroup();
        defaultType = new JRadioButton();
        demoDataType = new JRadioButton();
        customType = new JRadioButton();

        //======== this ========
        linkEnterKeyToNextButton(targetField);
        linkEnterKeyToNextButton(demoDataType);
        linkEnterKeyToNextButton(defaultType);
        // Shared by all three radio buttons: the path label, field and browse button are usable
        // only while custom mode is selected.
        ActionListener buttonUpdate =  new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                targetField.setEnabled(customType.isSelected());
                browseButton.setEnabled(customType.isSelected());
                targetLabel.setEnabled(customType.isSelected());
                updateNextVisibility();
            }
        };
        defaultType.addActionListener(buttonUpdate);
        demoDataType.addActionListener(buttonUpdate);
        customType.addActionListener(buttonUpdate);

        // Grouping makes the three choices mutually exclusive. Because the buttons are grouped
        // before the setSelected calls below, a later setSelected(true) deselects an earlier one.
        actionsButtonGroup.add(defaultType);
        actionsButtonGroup.add(demoDataType);
        actionsButtonGroup.add(customType);

        //---- titleLabel ----
        titleLabel.setBackground(getBackground());
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        titleLabel.setForeground(new Color(0, 0, 0));
        titleLabel.setText(getResourceText("TTL_IMP"));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(titleLabel, gridBagConstraints);

        //---- usageText ----
        usageText.setBackground(getBackground());
        usageText.setEditable(false);
        usageText.setFocusable(false);
        usageText.setFont(new Font("Dialog", Font.PLAIN, 12));
        usageText.setForeground(new Color(0, 0, 0));
        usageText.setLineWrap(true);
        usageText.setText(getResourceText("LBL_IMP_Usage"));
        usageText.setWrapStyleWord(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(8, 0, 11, 0);
        add(usageText, gridBagConstraints);

        //======== contentPanel ========
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setBackground(getBackground());

        // Starts at -1 so that each ++row below yields consecutive rows from 0: default, its text,
        // demo, its text, custom, its text, path label, then the field at row 7.
        int row = -1;

        //---- defaultType ----
        defaultType.setBackground(contentPanel.getBackground());
        defaultType.setFont(new Font("Dialog", Font.BOLD, 12));
        defaultType.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        defaultType.setText(getResourceText("LBL_Import_Type_Default"));
        defaultType.setMnemonic('i');
        // activate overwrites this initial selection from the stored properties each time the
        // panel is shown.
        defaultType.setSelected(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(defaultType, gridBagConstraints);

        //---- infoDefault ----
        infoDefault.setBackground(getBackground());
        infoDefault.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoDefault.setForeground(new Color(0, 0, 0));
        infoDefault.setText(getResourceText("LBL_Import_Type_Default_Desc"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(infoDefault, gridBagConstraints);

        //---- demoDataType ----
        demoDataType.setBackground(contentPanel.getBackground());
        demoDataType.setFont(new Font("Dialog", Font.BOLD, 12));
        demoDataType.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        demoDataType.setText(getResourceText("LBL_Import_Type_Demo_Data"));
        demoDataType.setMnemonic('d');
        demoDataType.setSelected(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(demoDataType, gridBagConstraints);

        //---- infoDemoData ----
        infoDemoData.setBackground(getBackground());
        infoDemoData.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoDemoData.setForeground(new Color(0, 0, 0));
        infoDemoData.setText(getResourceText("LBL_Import_Type_Demo_Data_Desc"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(infoDemoData, gridBagConstraints);

        //---- customType ----
        customType.setBackground(contentPanel.getBackground());
        customType.setFont(new Font("Dialog", Font.BOLD, 12));
        customType.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        customType.setText(getResourceText("LBL_Import_Type_Custom"));
        customType.setMnemonic('u');
        customType.setSelected(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(customType, gridBagConstraints);

        //---- infoCustom ----
        infoCustom.setBackground(getBackground());
        infoCustom.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoCustom.setForeground(new Color(0, 0, 0));
        infoCustom.setText(getResourceText("LBL_Import_Type_Custom_Desc"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        // REMAINDER lets the description extend to the last column, which the browse button adds
        // later.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(infoCustom, gridBagConstraints);

        //---- targetLabel ----
        targetLabel.setFocusable(true);
        targetLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        targetLabel.setForeground(new Color(0, 0, 0));
        targetLabel.setText(getResourceText("LBL_Import_Path"));
        targetLabel.setDisplayedMnemonic('p');
        targetLabel.setLabelFor(targetField);
        gridBagConstraints = new GridBagConstraints();
        // Spans both columns so the label sits above the field and the browse button.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        contentPanel.add(targetLabel, gridBagConstraints);

        //---- targetField ----
        targetField.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent evt){
                targetField.selectAll();
            }

            public void focusLost(FocusEvent evt){
                targetField.select(0, 0);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = ++row;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        contentPanel.add(targetField, gridBagConstraints);

        //---- browseButton ----
        browseButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        MnemonicDecoder md = new MnemonicDecoder(getResourceText("COMMON_BTN_browse"));
        browseButton.setMnemonic(md.getMnemonic());
        browseButton.setText(md.getNakedLabel());
        browseButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                browseButtonActionPerformed();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Reuses the field's row without incrementing, placing the button in column 1 beside the
        // field.
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 6, 0, 0);
        contentPanel.add(browseButton, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        // Puts the radio-button block in row 2 of the panel, below the title (row 0) and usage
        // text (row 1).
        gridBagConstraints.gridy = 2;
        add(contentPanel, gridBagConstraints);
    }

    /**
     * Next is enabled for default or demo mode, or when the path has non-blank text. A path of "
     * " trims to length 0 and disables Next. The text is checked even in non-custom modes, but the
     * first two terms already decide those cases.
     */
    private void updateNextVisibility() {
            getParentWizard().nextButton.setEnabled(
                    defaultType.isSelected() || demoDataType.isSelected() || (targetField.getText().trim().length() > 0)
            );
        }

    /**
     * Lets the user pick a directory or a .zip file. The extension test is case-insensitive, so
     * "Repo.ZIP" is listed.
     */
    private void browseButtonActionPerformed(){
	    JFileChooser fc = new JFileChooser();
	    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    fc.setFileFilter(new FileFilter(){
            public boolean accept(File f){
                return f.isDirectory() || (f.isFile() && f.getName().toLowerCase().endsWith(".zip"));
            }

            public String getDescription(){
                return RepositoryImportPanel.this.getResourceText("RI_impImageDesc");
            }
        });
	    // Opens the chooser next to the current path: for "/tmp/a.zip" it starts in "/tmp". An
	    // empty or single-name path has no parent, so the chooser keeps its default directory.
	    File parent = (new File(targetField.getText())).getParentFile();
	    if(parent != null){
	        fc.setCurrentDirectory(parent);
	    }
	    fc.setEnabled(true);
	    int returnValue = fc.showOpenDialog(this);

	    // Cancel or error leaves the field untouched; an approved selection replaces its text and
	    // fires the document listener, which updates Next.
	    if(returnValue == JFileChooser.APPROVE_OPTION){
		        String selectedPath = fc.getSelectedFile().getAbsolutePath();
	            // Drops one trailing separator, so a selection reported as "/data/" is stored as
	            // "/data".
	            if(selectedPath.endsWith(File.separator)){
	                targetField.setText(selectedPath.substring(0, selectedPath.length() - 1));
	            }else{
	                targetField.setText(selectedPath);
	            }
            }
    }

	/**
	 * Shows the panel in a plain frame outside a running wizard. The Next button and runtime
	 * context are provided first because activate reads properties and enables the Next button.
	 * initialize must precede activate.
	 */
	public static void main(String[] args){
  		JFrame frame = new JFrame();
		RepositoryImportPanel panel = new RepositoryImportPanel();
        panel.setParentWizard(new WizardFrame());
        panel.getParentWizard().nextButton = new JButton() ;
        RuntimeContextFactory.initEmpty();
        panel.setRuntimeContext(RuntimeContextFactory.getContext());
        panel.initialize();
        panel.activate();
        panel.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(500, 500);
        frame.setVisible(true);
    }
}
