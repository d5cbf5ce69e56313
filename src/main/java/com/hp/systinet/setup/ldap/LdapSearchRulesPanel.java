/*
 * A setup-wizard panel that edits four settings for searching LDAP users: a filter, a search base,
 * a result limit and a one-level or subtree scope. initialize() builds the widgets, and it must
 * run before activate(), next() or back(), because those methods read the fields it creates.
 * activate() loads each stored property, with a default fallback, into the text fields and radio
 * buttons. next() and back() both call storeProperties(), which writes the current field contents
 * to the runtime context through both setProperty and setSessionProperty. main() shows the panel
 * alone in a frame.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * LDAP Search Rules panel
 */
public class LdapSearchRulesPanel extends AbstractPanel {

    /**
     * Each key constant is paired with a default that activate() uses when no value is stored.
     */
    public static final String PROP_FILTER = "shared.um.uddi.ldap.searchfilter.user"; //$NON-NLS-1$
    public static final String PROP_FILTER_DEFAULT="objectClass=person"; //$NON-NLS-1$
    public static final String PROP_BASE = "shared.um.uddi.ldap.searchbase.user"; //$NON-NLS-1$
    public static final String PROP_BASE_DEFAULT = "ou=People,dc=Company"; //$NON-NLS-1$
    public static final String PROP_MAX_RESULTS = "shared.um.uddi.ldap.searchMaxResults.user"; //$NON-NLS-1$
    /**
     * The limit is kept as a string because it goes straight into and out of a text field, and no
     * numeric check is made on either side.
     */
    public static final String PROP_MAX_RESULTS_DEFAULT = "10000"; //$NON-NLS-1$
    public static final String PROP_SCOPE = "shared.um.uddi.ldap.searchscope.user"; //$NON-NLS-1$
    /**
     * Scope is stored as "1" or "2", and activate() and storeProperties() map these to
     * oneLevelRadioButton and subtreeRadioButton, so the default "2" selects the subtree button.
     */
    public static final String PROP_SCOPE_DEFAULT="2"; //$NON-NLS-1$

    /**
     * Holds the labelled fields and radio buttons in one column and sits at row 2 of this panel,
     * below the title and usage text.
     */
    private JPanel contentPanel;

    /**
     * A non-editable JTextArea with word wrap is used rather than a label, so a long title breaks
     * across lines.
     */
    private JTextArea titleLabel;

    private JLabel usageLabel;

    private JTextField filterField;

    private JTextField baseField;

    private JTextField limitField;

    /**
     * Makes the two scope buttons mutually exclusive, so storeProperties() sees at most one of
     * them selected.
     */
    private ButtonGroup ldapButtonGroup;

    private JRadioButton oneLevelRadioButton;

    private JRadioButton subtreeRadioButton;

    /**
     * Creates the panel components.
     */
    public void initialize() {
        initComponents();
    }

    /**
     * Get panel title
     * 
     * @return panel title
     */
    public String getTitle() {
        return getResourceText("TTL_Ldap_Rules"); //$NON-NLS-1$
    }

    /**
     * Panel activated. Fills the panel with the current property values,
     * falling back to the defaults.
     * 
     * @return <code>true</code> if activation succes
     */
    public boolean activate() {

        // Every activation overwrites the fields with stored values, so what is shown always comes
        // from the property store rather than from earlier field contents.
        filterField.setText(getPropertyValue(PROP_FILTER, PROP_FILTER_DEFAULT));
        baseField.setText(getPropertyValue(PROP_BASE, PROP_BASE_DEFAULT));
        limitField.setText(getPropertyValue(PROP_MAX_RESULTS,
                PROP_MAX_RESULTS_DEFAULT));
        // Only "1" or "2" changes the selection; any other value leaves it as it was, which on
        // first activation means no button is selected.
        String scope = getPropertyValue(PROP_SCOPE, PROP_SCOPE_DEFAULT);
        if (scope.equals("1")) {
            oneLevelRadioButton.setSelected(true);
        }
        if (scope.equals("2")) {
            subtreeRadioButton.setSelected(true);
        }

        return true;
    }

    /**
     * Stores panel properties in the configuration tool.
     */
    private void storeProperties() {
        // Each value is written twice, as a property and as a session property, exactly as typed,
        // with no trimming or validation; for example, "abc" in the limit field is stored as
        // "abc".
        getRuntimeContext().setProperty(PROP_FILTER, filterField.getText());
        getRuntimeContext().setSessionProperty(PROP_FILTER, filterField.getText());

        getRuntimeContext().setProperty(PROP_BASE, baseField.getText());
        getRuntimeContext().setSessionProperty(PROP_BASE, baseField.getText());

        getRuntimeContext()
                .setProperty(PROP_MAX_RESULTS, limitField.getText());
        getRuntimeContext().setSessionProperty(PROP_MAX_RESULTS, limitField.getText());

        // If neither button is selected, no scope is written and the earlier stored scope stays in
        // place.
        if (oneLevelRadioButton.isSelected()) {
            getRuntimeContext().setProperty(PROP_SCOPE, "1");
            getRuntimeContext().setSessionProperty(PROP_SCOPE, "1");
        }
        if (subtreeRadioButton.isSelected()) {
            getRuntimeContext().setProperty(PROP_SCOPE, "2");
            getRuntimeContext().setSessionProperty(PROP_SCOPE, "2");
        }
    }

    /**
     * Next button pressed. Stores panel properties and always returns
     * <code>true</code>.
     * 
     * @return always <code>true</code>
     */
    public boolean next() {
        // Storing on both next() and back() keeps the user's edits whichever way they leave the
        // panel.
        storeProperties();
        return true;
    }

    /**
     * Back button pressed. Stores panel properties.
     */
    public void back() {

        storeProperties();
    }

    /**
     * Creates and sets up graphical components of this panel.
     */
    private void initComponents() {
        // The labels stay local because nothing reads them after layout; only the inputs are
        // fields.
        JLabel filterLabel = new JLabel();
        JLabel baseLabel = new JLabel();
        JLabel scopeLabel = new JLabel();
        JLabel maxResultsLabel = new JLabel();
        titleLabel = new JTextArea();
        usageLabel = new JLabel();
        contentPanel = new JPanel();
        ldapButtonGroup = new ButtonGroup();
        oneLevelRadioButton = new JRadioButton();
        subtreeRadioButton = new JRadioButton();
        filterField = new JTextField();
        // Each text field gets its own listener instance, so typing focus into any of them selects
        // its whole text.
        filterField.addFocusListener(new SelectAllFocusListener());
        baseField = new JTextField();
        baseField.addFocusListener(new SelectAllFocusListener());
        limitField = new JTextField();
        limitField.addFocusListener(new SelectAllFocusListener());
        GridBagConstraints gridBagConstraints;

        // Layout of this panel: row 0 is the title, row 1 the usage text, row 2 the content panel.
        // Inside the content panel, rows 0 to 6 and 8 to 9 are used and row 7 is left empty;
        // GridBagLayout gives an empty row no height.
        setLayout(new GridBagLayout());

        // There may be no parent wizard, as when main() runs the panel, so the wizard colour is
        // applied only when one exists; otherwise the default background remains.
        if (getParentWizard() != null) {
            setBackground(getParentWizard().getColor("CLR_Content.Background")); //$NON-NLS-1$
        }
        // This must come after the panel background is set above, so the title area copies the
        // final colour and blends in.
        titleLabel.setBackground(getBackground());
        titleLabel.setEditable(false);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        titleLabel.setForeground(new Color(0, 0, 0));
        titleLabel.setLineWrap(true);
        titleLabel.setText(getResourceText("TTL_Ldap_Rules")); //$NON-NLS-1$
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
        usageLabel.setText(getResourceText("LBL_Ldap_Rules_Usage"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The 11-pixel top inset separates the usage text from the title.
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);

        add(usageLabel, gridBagConstraints);

        contentPanel.setLayout(new GridBagLayout());

        contentPanel.setBackground(getBackground());
        filterLabel.setBackground(getBackground());
        filterLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        filterLabel.setForeground(new Color(0, 0, 0));
        filterLabel.setText(getResourceText("LBL_Ldap_Rules_Filter")); //$NON-NLS-1$
        // Together with setLabelFor, pressing the mnemonic key moves focus to filterField, which
        // then selects its text through the focus listener.
        filterLabel.setDisplayedMnemonic('f');
        filterLabel.setLabelFor(filterField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);

        contentPanel.add(filterLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);

        contentPanel.add(filterField, gridBagConstraints);

        baseLabel.setBackground(getBackground());
        baseLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        baseLabel.setForeground(new Color(0, 0, 0));
        baseLabel.setText(getResourceText("LBL_Ldap_Rules_Base")); //$NON-NLS-1$
        baseLabel.setDisplayedMnemonic('s');
        baseLabel.setLabelFor(baseField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);

        contentPanel.add(baseLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);

        contentPanel.add(baseField, gridBagConstraints);

        scopeLabel.setBackground(getBackground());
        scopeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        scopeLabel.setForeground(new Color(0, 0, 0));
        scopeLabel.setText(getResourceText("LBL_Ldap_Rules_Scope"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);

        contentPanel.add(scopeLabel, gridBagConstraints);

        // The subtree button appears above the one-level button even though its stored value is
        // "2". Its background comes from contentPanel, which was given the panel background
        // earlier.
        subtreeRadioButton.setBackground(contentPanel.getBackground());
        subtreeRadioButton.setFont(new Font("Dialog", Font.BOLD, 12));
        if (getParentWizard() != null) {
            subtreeRadioButton.setForeground(getParentWizard().getColor(
                    "CLR_Label.Foreground")); //$NON-NLS-1$
        }
        subtreeRadioButton
                .setText(getResourceText("LBL_Ldap_Rules_Scope_label3")); //$NON-NLS-1$
        subtreeRadioButton.setMnemonic('t');
        ldapButtonGroup.add(subtreeRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);

        contentPanel.add(subtreeRadioButton, gridBagConstraints);

        oneLevelRadioButton.setBackground(contentPanel.getBackground());
        oneLevelRadioButton.setFont(new Font("Dialog", Font.BOLD, 12));
        if (getParentWizard() != null) {
            oneLevelRadioButton.setForeground(getParentWizard().getColor(
                    "CLR_Label.Foreground")); //$NON-NLS-1$
        }
        oneLevelRadioButton
                .setText(getResourceText("LBL_Ldap_Rules_Scope_label2")); //$NON-NLS-1$
        oneLevelRadioButton.setMnemonic('e');
        ldapButtonGroup.add(oneLevelRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(3, 11, 0, 0);

        contentPanel.add(oneLevelRadioButton, gridBagConstraints);

        // Row 7 is skipped, so this label follows the one-level button at row 8.
        maxResultsLabel.setBackground(getBackground());
        maxResultsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        maxResultsLabel.setForeground(new Color(0, 0, 0));
        maxResultsLabel.setText(getResourceText("LBL_Ldap_Rules_MaxResults")); //$NON-NLS-1$
        maxResultsLabel.setDisplayedMnemonic('l');
        maxResultsLabel.setLabelFor(limitField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);

        contentPanel.add(maxResultsLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);

        contentPanel.add(limitField, gridBagConstraints);

        // contentPanel has no weightx, but the title's weightx of 1.0 widens column 0, and the
        // horizontal fill stretches the content panel across it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;

        add(contentPanel, gridBagConstraints);

    }

    /**
     * Selects the whole text of a field on focus and clears the selection
     * when the focus is lost.
     */
    class SelectAllFocusListener implements FocusListener {
        /**
         * The cast assumes the listener is attached only to JTextFields; in this class it is added
         * only to the three text fields.
         */
        public void focusGained(FocusEvent evt) {
            Component c = evt.getComponent();
            
            ((JTextField)c).selectAll();
        }

        public void focusLost(FocusEvent evt) {
            // select(0,0) collapses the selection at position 0, so leaving a field does not keep
            // its text highlighted.
            Component c = evt.getComponent();
           
            ((JTextField)c).select(0,0);
        }
    }

    /**
     * Main method showing the panel in a frame.
     * 
     * @param args command line arguments (not used)
     */
    public static void main(final String[] args) {
        // Standalone preview: activate() is never called, so the fields stay empty and no scope
        // button is selected. "Center" is the BorderLayout centre constraint of the content pane.
        JFrame frame = new JFrame();
        final LdapSearchRulesPanel panel = new LdapSearchRulesPanel();
        panel.initialize();
        panel.setVisible(true);
        frame.getContentPane().add(panel, "Center"); //$NON-NLS-1$
        frame.setSize(500, 500);
        frame.setVisible(true);
    }

}
