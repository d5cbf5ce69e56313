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

/**
 * Wizard panel that lets the user pick an LDAP user-management scenario and records the choice
 * under PROP_SCENARIO_CONDITION.
 */
public class LdapMultisearchPanel extends AbstractPanel {

    public static final String PROP_SCENARIO_CONDITION = "shared.um.scenarios.type";
    public static final String PROP_LDAP_SINGLE_SINGLE = "single.ldap.single.searchbase";
    public static final String PROP_LDAP_SINGLE_MULTIPLE = "single.ldap.multiple.searchbase";
    /**
     * Declared but never selectable here; a stored value of "multiple.ldap" falls back to the
     * first radio button in activate.
     */
    public static final String PROP_LDAP_MULTIPLE = "multiple.ldap";

    private JPanel contentPanel;
    private JTextArea titleLabel;
    private JLabel ussageLabel;
    private ButtonGroup ldapButtonGroup;
    private JRadioButton ldapRadioButton1;
    private JRadioButton ldapRadioButton2;

    public void initialize() {
        initComponents();
    }

    public String getTitle() {
        return getResourceText("TTL_Ldap_Scenario");
    }

    public boolean activate() {
        // Preselects the first button so that an unrecognised stored scenario still leaves exactly
        // one choice selected.
        ldapRadioButton1.setSelected(true);
        // Defaults to the single-server, single-search-base scenario when no value is stored yet.
        String scenario = getPropertyValue(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_SINGLE);

        if (scenario.equals(PROP_LDAP_SINGLE_SINGLE))
            ldapRadioButton1.setSelected(true);
        if (scenario.equals(PROP_LDAP_SINGLE_MULTIPLE))
            ldapRadioButton2.setSelected(true);

        return true;
    }

    /**
     * Writes the selected scenario to both the persistent and the session property. If neither
     * button is selected, nothing is written and the previous value stays.
     */
    private void storeProperties() {
        if (ldapRadioButton1.isSelected()) {
            getRuntimeContext().setProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_SINGLE);
            getRuntimeContext().setSessionProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_SINGLE);
        }
        if (ldapRadioButton2.isSelected()) {
            getRuntimeContext().setProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_MULTIPLE);
            getRuntimeContext().setSessionProperty(PROP_SCENARIO_CONDITION, PROP_LDAP_SINGLE_MULTIPLE);
        }

    }

    /**
     * Always allows moving on, because one radio button is always selected and there is nothing to
     * validate.
     */
    public boolean next() {
        storeProperties();
        return true;
    }

    /**
     * Saves on the way back too, so the choice survives when the user returns to this panel.
     */
    public void back() {
        storeProperties();
    }


    /**
     * Builds the layout as one column: title at row 0, usage text at row 1, and the option panel
     * at row 2.
     */
    private void initComponents() {
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        JLabel label3 = new JLabel();
        titleLabel = new JTextArea();
        ussageLabel = new JLabel();
        contentPanel = new JPanel();
        ldapButtonGroup = new ButtonGroup();
        ldapRadioButton1 = new JRadioButton();
        ldapRadioButton2 = new JRadioButton();
        GridBagConstraints gridBagConstraints1;

        setLayout(new GridBagLayout());

        // The panel can run without a parent wizard, as main shows, so the themed colours are
        // optional.
        if (getParentWizard() != null)
            setBackground(getParentWizard().getColor("CLR_Content.Background"));

        // The title is a read-only, word-wrapped text area, so long titles wrap instead of
        // widening the panel.
        titleLabel.setBackground(getBackground());
        titleLabel.setEditable(false);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        titleLabel.setForeground(new Color(0, 0, 0));
        titleLabel.setLineWrap(true);
        titleLabel.setText(getResourceText("TTL_Ldap_Scenario"));
        titleLabel.setWrapStyleWord(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        add(titleLabel, gridBagConstraints1);

        ussageLabel.setBackground(getBackground());
        ussageLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        ussageLabel.setForeground(new Color(0, 0, 0));
        ussageLabel.setText(getResourceText("LBL_Ldap_Scenario_Usage"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(11, 0, 0, 0);
        add(ussageLabel, gridBagConstraints1);

        contentPanel.setLayout(new GridBagLayout());

        contentPanel.setBackground(getBackground());
        label1.setBackground(getBackground());
        label1.setFont(new Font("Dialog", Font.BOLD, 12));
        label1.setForeground(new Color(0, 0, 0));
        label1.setText(getResourceText("LBL_Ldap_Scenario_UsageType"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(11, 0, 0, 0);
        contentPanel.add(label1, gridBagConstraints1);

        ldapRadioButton1.setBackground(contentPanel.getBackground());
        ldapRadioButton1.setFont(new Font("Dialog", Font.BOLD, 12));
        if (getParentWizard() != null)
            ldapRadioButton1.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        ldapRadioButton1.setText(getResourceText("LBL_Ldap_Scenario_UsageType_1"));
        ldapRadioButton1.setMnemonic('s');
        ldapButtonGroup.add(ldapRadioButton1);
        // The first option is the initial default. activate selects it again each time the panel
        // is shown.
        ldapRadioButton1.setSelected(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(ldapRadioButton1, gridBagConstraints1);

        label2.setBackground(getBackground());
        label2.setFont(new Font("Dialog", Font.PLAIN, 12));
        label2.setForeground(new Color(0, 0, 0));
        label2.setText(getResourceText("TXT_Ldap_Scenario_UsageType_1"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
        contentPanel.add(label2, gridBagConstraints1);

        ldapRadioButton2.setBackground(contentPanel.getBackground());
        ldapRadioButton2.setFont(new Font("Dialog", Font.BOLD, 12));
        if (getParentWizard() != null)
            ldapRadioButton2.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        ldapRadioButton2.setText(getResourceText("LBL_Ldap_Scenario_UsageType_2"));
        ldapRadioButton2.setMnemonic('m');
        ldapButtonGroup.add(ldapRadioButton2);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(3, 11, 0, 0);
        contentPanel.add(ldapRadioButton2, gridBagConstraints1);

        label3.setBackground(getBackground());
        label3.setFont(new Font("Dialog", Font.PLAIN, 12));
        label3.setForeground(new Color(0, 0, 0));
        label3.setText(getResourceText("TXT_Ldap_Scenario_UsageType_2"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
        contentPanel.add(label3, gridBagConstraints1);

        // Places contentPanel at row 2 of the outer layout, below the usage label.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        add(contentPanel, gridBagConstraints1);

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();
        LdapMultisearchPanel panel = new LdapMultisearchPanel();
        panel.initialize();
        panel.setVisible(true);
        frame.getContentPane().add(panel, "Center");
        frame.setSize(500, 500);
        frame.setVisible(true);
    }

}
