/*
 * Shows one wizard step where the user picks between two LDAP search setups with a pair of radio
 * buttons, and saves that pick as a property. initialize builds the widgets once. activate then
 * selects the button that matches the saved value of PROP_SCENARIO_CONDITION. next or back write
 * the current choice back under that key, both as a runtime property and as a session property.
 * The buttons share a ButtonGroup, so at most one is selected and at most one value is written,
 * and main shows the panel in a bare frame with no parent wizard.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class LdapMultisearchPanel extends AbstractPanel {

    /**
     * Key under which the chosen scenario is read and written. PROP_LDAP_SINGLE_SINGLE and
     * PROP_LDAP_SINGLE_MULTIPLE are the values this panel writes under it.
     */
    public static final String PROP_SCENARIO_CONDITION = "shared.um.scenarios.type";
    public static final String PROP_LDAP_SINGLE_SINGLE = "single.ldap.single.searchbase";
    public static final String PROP_LDAP_SINGLE_MULTIPLE = "single.ldap.multiple.searchbase";
    public static final String PROP_LDAP_MULTIPLE = "multiple.ldap";

    private JPanel contentPanel;
    private JTextArea titleLabel;
    private JLabel usageLabel;
    private ButtonGroup ldapButtonGroup;
    /**
     * Both radio buttons are created in initComponents and read by activate and storeProperties,
     * so initialize must run before either of those.
     */
    private JRadioButton singleSearchBaseRadioButton;
    private JRadioButton multipleSearchBaseRadioButton;

    /**
     * Builds the component tree; it has to be called before the panel is activated or shown, as
     * main does.
     */
    public void initialize() {
        initComponents();
    }

    public String getTitle() {
        return getResourceText("TTL_Ldap_Scenario");
    }

    /**
     * Single is selected first, so a missing value (the default passed here is
     * PROP_LDAP_SINGLE_SINGLE) or any value other than the two checked below still leaves one
     * button on. Example: a stored value equal to PROP_LDAP_SINGLE_MULTIPLE selects the multiple
     * button, and because both buttons share a group this turns the first selection off.
     */
    public boolean activate() {
        singleSearchBaseRadioButton.setSelected(true);
        String scenario = getPropertyValue(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_SINGLE);

        if (scenario.equals(PROP_LDAP_SINGLE_SINGLE))
            singleSearchBaseRadioButton.setSelected(true);
        if (scenario.equals(PROP_LDAP_SINGLE_MULTIPLE))
            multipleSearchBaseRadioButton.setSelected(true);

        return true;
    }

    /**
     * Writes the selected scenario under PROP_SCENARIO_CONDITION to both the runtime and the
     * session property stores. Both checks run, but the shared ButtonGroup allows at most one
     * selection. If neither button were selected, nothing would be written and the earlier value
     * would stay.
     */
    private void storeProperties() {
        if (singleSearchBaseRadioButton.isSelected()) {
            getRuntimeContext().setProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_SINGLE);
            getRuntimeContext().setSessionProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_SINGLE);
        }
        if (multipleSearchBaseRadioButton.isSelected()) {
            getRuntimeContext().setProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_MULTIPLE);
            getRuntimeContext().setSessionProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_MULTIPLE);
        }

    }

    /**
     * Saves the choice before moving forward, and never blocks the move.
     */
    public boolean next() {
        storeProperties();
        return true;
    }

    /**
     * Also saves when going back, so the choice is kept when the user returns to this step and
     * activate reads it again.
     */
    public void back() {
        storeProperties();
    }


    /**
     * Lays the panel out as one column: the title in row 0, the usage text in row 1 and
     * contentPanel in row 2. contentPanel in turn stacks the usage-type heading, the single radio
     * button, its description, the multiple radio button and its description in rows 0 to 4.
     */
    private void initComponents() {
        JLabel usageTypeLabel = new JLabel();
        JLabel singleSearchBaseText = new JLabel();
        JLabel multipleSearchBaseText = new JLabel();
        titleLabel = new JTextArea();
        usageLabel = new JLabel();
        contentPanel = new JPanel();
        ldapButtonGroup = new ButtonGroup();
        singleSearchBaseRadioButton = new JRadioButton();
        multipleSearchBaseRadioButton = new JRadioButton();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        // The panel background is set first because every child below copies getBackground().
        // Without a parent wizard, as in main, the default background stays and the wizard label
        // colour is skipped.
        if (getParentWizard() != null)
            setBackground(getParentWizard().getColor("CLR_Content.Background"));

        // A non-editable JTextArea with word wrap is used for the title, so long resource text
        // breaks at word boundaries within the panel width.
        titleLabel.setBackground(getBackground());
        titleLabel.setEditable(false);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        titleLabel.setForeground(new Color(0, 0, 0));
        titleLabel.setLineWrap(true);
        titleLabel.setText(getResourceText("TTL_Ldap_Scenario"));
        titleLabel.setWrapStyleWord(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(titleLabel, gridBagConstraints);

        usageLabel.setBackground(getBackground());
        usageLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        usageLabel.setForeground(new Color(0, 0, 0));
        usageLabel.setText(getResourceText("LBL_Ldap_Scenario_Usage"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);
        add(usageLabel, gridBagConstraints);

        contentPanel.setLayout(new GridBagLayout());

        contentPanel.setBackground(getBackground());
        usageTypeLabel.setBackground(getBackground());
        usageTypeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        usageTypeLabel.setForeground(new Color(0, 0, 0));
        usageTypeLabel.setText(getResourceText("LBL_Ldap_Scenario_UsageType"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);
        contentPanel.add(usageTypeLabel, gridBagConstraints);

        singleSearchBaseRadioButton.setBackground(contentPanel.getBackground());
        singleSearchBaseRadioButton.setFont(new Font("Dialog", Font.BOLD, 12));
        if (getParentWizard() != null)
            singleSearchBaseRadioButton.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        singleSearchBaseRadioButton.setText(getResourceText("LBL_Ldap_Scenario_UsageType_1"));
        singleSearchBaseRadioButton.setMnemonic('s');
        ldapButtonGroup.add(singleSearchBaseRadioButton);
        // Single search base is the selection until activate applies the stored value.
        singleSearchBaseRadioButton.setSelected(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The 11-pixel left inset indents each radio button under the heading, while its
        // description label below starts at the left edge.
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(singleSearchBaseRadioButton, gridBagConstraints);

        singleSearchBaseText.setBackground(getBackground());
        singleSearchBaseText.setFont(new Font("Dialog", Font.PLAIN, 12));
        singleSearchBaseText.setForeground(new Color(0, 0, 0));
        singleSearchBaseText.setText(getResourceText("TXT_Ldap_Scenario_UsageType_1"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        contentPanel.add(singleSearchBaseText, gridBagConstraints);

        multipleSearchBaseRadioButton.setBackground(contentPanel.getBackground());
        multipleSearchBaseRadioButton.setFont(new Font("Dialog", Font.BOLD, 12));
        if (getParentWizard() != null)
            multipleSearchBaseRadioButton.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        multipleSearchBaseRadioButton.setText(getResourceText("LBL_Ldap_Scenario_UsageType_2"));
        multipleSearchBaseRadioButton.setMnemonic('m');
        ldapButtonGroup.add(multipleSearchBaseRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(multipleSearchBaseRadioButton, gridBagConstraints);

        multipleSearchBaseText.setBackground(getBackground());
        multipleSearchBaseText.setFont(new Font("Dialog", Font.PLAIN, 12));
        multipleSearchBaseText.setForeground(new Color(0, 0, 0));
        multipleSearchBaseText.setText(getResourceText("TXT_Ldap_Scenario_UsageType_2"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        contentPanel.add(multipleSearchBaseText, gridBagConstraints);

        // contentPanel fills row 2 of the outer grid, below the title and the usage text.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        add(contentPanel, gridBagConstraints);

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the panel in a 500 by 500 frame for a quick look. With no parent wizard set, the
        // wizard colour lookups are skipped.
        JFrame frame = new JFrame();
        LdapMultisearchPanel panel = new LdapMultisearchPanel();
        panel.initialize();
        panel.setVisible(true);
        frame.getContentPane().add(panel, "Center");
        frame.setSize(500, 500);
        frame.setVisible(true);
    }

}
