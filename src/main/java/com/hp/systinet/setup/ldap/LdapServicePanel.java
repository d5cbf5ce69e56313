/*
 * Wizard page that shows and edits the JNDI settings for reaching an LDAP server: provider URL,
 * initial context factory, security principal, credentials, authentication type and a
 * case-sensitivity flag for login names. initialize builds the Swing components once. activate
 * then fills them from stored properties, using defaults where given. next and back both copy the
 * fields back through storeProperties, so edits are kept whichever way the user leaves the page.
 * The checkbox is stored inverted, as a case-insensitivity property, and SelectAllFocusListener
 * selects a field's whole text on focus so typing replaces it.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * A wizard panel allowing user to specify LDAP connection
 * settings.
 */
public class LdapServicePanel extends AbstractPanel {

    /**
     * Property keys read by activate and written by storeProperties; each *_DEFAULT constant is
     * the fallback passed to getPropertyValue when the page is filled.
     */
    public static final String PROP_PROVIDER_URL =
            "shared.um.java.naming.provider.url";
    public static final String PROP_PROVIDER_URL_DEFAULT =
            "ldap://localhost:389";
    public static final String PROP_FACTORY =
            "shared.um.java.naming.factory.initial";
    /**
     * The default factory is the JDK's JNDI LDAP provider class, named as a string, so this code
     * holds no compile-time reference to it.
     */
    public static final String PROP_FACTORY_DEFAULT =
            "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * Principal and credentials have no default constant; activate passes an empty string as their
     * fallback.
     */
    public static final String PROP_SEC_PRINCIPAL =
            "shared.um.java.naming.security.principal";
    public static final String PROP_SEC_PASSWORD =
            "shared.um.java.naming.security.credentials";
    public static final String PROP_SEC_AUTHENTICATION =
            "shared.um.java.naming.security.authentication";
    public static final String PROP_SEC_AUTHENTICATION_DEFAULT =
            "simple";

    /**
     * Records whether login names are compared case-insensitively, while the panel's checkbox
     * shows the opposite, case sensitivity.
     */
    public static final String PROP_CASE_INSENSITIVITY =
            "shared.um.account.caseInsensitiveLoginName";

    /**
     * Must run before activate, because the fields activate writes to are created only in
     * initComponents and stay null until then.
     */
    @Override
    public void initialize() {
        initComponents();
    }

    /**
     * Uses the same resource key as the title text at the top of the panel.
     */
    public String getTitle() {
        return getResourceText("TTL_Ldap_Service");
    }

    /**
     * Each field is filled from its property with the matching fallback, and true is always
     * returned. Calling it again replaces unsaved edits in the fields with the values read back.
     */
    @Override
    public boolean activate() {
        providerField.setText(
                getPropertyValue(PROP_PROVIDER_URL, PROP_PROVIDER_URL_DEFAULT)
        );
        factoryField.setText(
                getPropertyValue(PROP_FACTORY, PROP_FACTORY_DEFAULT)
        );
        securityField.setText(
                getPropertyValue(PROP_SEC_PRINCIPAL, "")
        );
        String pass = getPropertyValue(PROP_SEC_PASSWORD, "");
        passwordField.setText(pass);
        protocolField.setText(
                getPropertyValue(PROP_SEC_AUTHENTICATION, PROP_SEC_AUTHENTICATION_DEFAULT)
        );
        // Property and checkbox are inverted: a stored "true" (any case) leaves the box unchecked,
        // while "false", an empty value or any other text parses to false and leaves it checked.
        caseSensitivity.setSelected(!Boolean.parseBoolean(getPropertyValue(PROP_CASE_INSENSITIVITY, "")));
        return true;
    }

    /**
     * Every field is written twice, through setProperty and setSessionProperty on the runtime
     * context, so both receive the same value. The password is read with getPassword and turned
     * into a String for storage.
     */
    private void storeProperties() {
        getRuntimeContext().setProperty(PROP_PROVIDER_URL, providerField.getText());
        getRuntimeContext().setSessionProperty(PROP_PROVIDER_URL, providerField.getText());
        getRuntimeContext().setProperty(PROP_FACTORY, factoryField.getText());
        getRuntimeContext().setSessionProperty(PROP_FACTORY, factoryField.getText());
        getRuntimeContext().setProperty(PROP_SEC_PRINCIPAL, securityField.getText());
        getRuntimeContext().setSessionProperty(PROP_SEC_PRINCIPAL, securityField.getText());
        getRuntimeContext().setProperty(PROP_SEC_PASSWORD, new String(passwordField.getPassword()));
        getRuntimeContext().setSessionProperty(PROP_SEC_PASSWORD, new String(passwordField.getPassword()));
        getRuntimeContext().setProperty(PROP_SEC_AUTHENTICATION, protocolField.getText());
        getRuntimeContext().setSessionProperty(PROP_SEC_AUTHENTICATION, protocolField.getText());
    	// Saved inverted to match the property's meaning: a checked box stores "false", an
    	// unchecked one "true".
    	getRuntimeContext().setProperty(PROP_CASE_INSENSITIVITY, String.valueOf(!caseSensitivity.isSelected()));
    	getRuntimeContext().setSessionProperty(PROP_CASE_INSENSITIVITY, String.valueOf(!caseSensitivity.isSelected()));
    }
 
    /**
     * Saves the fields and always returns true; no value is checked here.
     */
    public boolean next() {
        storeProperties();
        return true;
    }

    /**
     * Saves as well, so leaving in either direction stores the current field values.
     */
    public void back() {
        storeProperties();
    }

  /**
   * Lays out the page in a GridBagLayout of three rows: title in row 0, usage text in row 1 and a
   * nested content panel in row 2 that pairs labels in column 0 with inputs in column 1. Every
   * child copies getBackground(), so the background has to be settled before any child is styled.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    java.awt.GridBagConstraints gridBagConstraints;

    javax.swing.JTextArea titleLabel = new javax.swing.JTextArea();
    javax.swing.JLabel usageLabel = new javax.swing.JLabel();
    javax.swing.JPanel contentPanel = new javax.swing.JPanel();
    providerField = new javax.swing.JTextField();
    // Each input gets its own SelectAllFocusListener; the password field qualifies because
    // JPasswordField extends JTextField, the type the listener casts to.
    providerField.addFocusListener(new SelectAllFocusListener());
    factoryField = new javax.swing.JTextField();
    factoryField.addFocusListener(new SelectAllFocusListener());
    securityField = new javax.swing.JTextField();
    securityField.addFocusListener(new SelectAllFocusListener());
    passwordField = new javax.swing.JPasswordField();
    passwordField.addFocusListener(new SelectAllFocusListener());
    protocolField = new javax.swing.JTextField();
    protocolField.addFocusListener(new SelectAllFocusListener());


    setLayout(new java.awt.GridBagLayout());

    // Without a parent wizard the panel keeps the background it already has, and every child
    // copies that one.
    if (getParentWizard() != null)
      setBackground(getParentWizard().getColor("CLR_Content.Background"));

    // A read-only, unfocusable JTextArea lets a long title wrap at word boundaries, which a plain
    // label would not do.
    titleLabel.setBackground(getBackground());
    titleLabel.setEditable(false);
    titleLabel.setFocusable(false);
    titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    titleLabel.setForeground(new java.awt.Color(0, 0, 0));
    titleLabel.setLineWrap(true);
    titleLabel.setText(getResourceText("TTL_Ldap_Service"));
    titleLabel.setWrapStyleWord(true);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // weightx 1.0 with HORIZONTAL fill stretches the title across the panel's full width, which
    // its line wrapping then follows.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    this.add(titleLabel, gridBagConstraints);

    usageLabel.setBackground(getBackground());
    usageLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    usageLabel.setForeground(new java.awt.Color(0, 0, 0));
    usageLabel.setText(getResourceText("LBL_Ldap_Usage"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(11, 0, 0, 0);
    this.add(usageLabel, gridBagConstraints);

    contentPanel.setLayout(new java.awt.GridBagLayout());
    contentPanel.setBackground(getBackground());
    javax.swing.JLabel providerLabel = new javax.swing.JLabel();
    providerLabel.setBackground(getBackground());
    providerLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    providerLabel.setForeground(new java.awt.Color(0, 0, 0));
    providerLabel.setText(getResourceText("LBL_Ldap_NamingProviderUrl"));
    // The mnemonic with the platform modifier moves focus to the component given to setLabelFor;
    // the other field labels follow the same pattern with their own letters.
    providerLabel.setDisplayedMnemonic('m');
    providerLabel.setLabelFor(providerField);
    

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // Only the first field row gets an 11-pixel top gap; the later rows use 1 pixel, so the five
    // inputs stay tightly stacked.
    gridBagConstraints.insets = new java.awt.Insets(11, 0, 0, 0);
    contentPanel.add(providerLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // This weight makes column 1 of the content panel take the extra width, so the inputs widen
    // while the labels in column 0 keep their preferred width.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets(11, 11, 0, 0);
    contentPanel.add(providerField, gridBagConstraints);

    javax.swing.JLabel factoryLabel = new javax.swing.JLabel();
    factoryLabel.setBackground(getBackground());
    factoryLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    factoryLabel.setForeground(new java.awt.Color(0, 0, 0));
    factoryLabel.setText(getResourceText("LBL_Ldap_NamingFactory"));
    factoryLabel.setDisplayedMnemonic('i');
    factoryLabel.setLabelFor(factoryField);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
    contentPanel.add(factoryLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(1, 11, 0, 0);
    contentPanel.add(factoryField, gridBagConstraints);

    javax.swing.JLabel principalLabel = new javax.swing.JLabel();
    principalLabel.setBackground(getBackground());
    principalLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    principalLabel.setForeground(new java.awt.Color(0, 0, 0));
    principalLabel.setText(getResourceText("LBL_Ldap_SecurityPrincipal"));
    principalLabel.setDisplayedMnemonic('s');
    principalLabel.setLabelFor(securityField);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
    contentPanel.add(principalLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets(1, 11, 0, 0);
    contentPanel.add(securityField, gridBagConstraints);

    javax.swing.JLabel passwordLabel = new javax.swing.JLabel();
    passwordLabel.setBackground(getBackground());
    passwordLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    passwordLabel.setForeground(new java.awt.Color(0, 0, 0));
    passwordLabel.setText(getResourceText("LBL_Ldap_SecurityCredentials"));
    passwordLabel.setDisplayedMnemonic('p');
    passwordLabel.setLabelFor(passwordField);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
    contentPanel.add(passwordLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.insets = new java.awt.Insets(1, 11, 0, 0);
    contentPanel.add(passwordField, gridBagConstraints);

    javax.swing.JLabel protocolLabel = new javax.swing.JLabel();
    protocolLabel.setBackground(getBackground());
    protocolLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    protocolLabel.setForeground(new java.awt.Color(0, 0, 0));
    protocolLabel.setText(getResourceText("LBL_Ldap_SecurityProtocol"));
    protocolLabel.setDisplayedMnemonic('e');
    protocolLabel.setLabelFor(protocolField);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
    contentPanel.add(protocolLabel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.insets = new java.awt.Insets(1, 11, 0, 0);
    contentPanel.add(protocolField, gridBagConstraints);

    // Checked means login names are case-sensitive; activate and storeProperties translate it to
    // and from the inverted property.
    caseSensitivity = new JCheckBox(getResourceText("BOX_Ldap_CaseSensitivity"));
    // csLabel has no setLabelFor, so keyboard access to this row comes from the checkbox's own
    // mnemonic.
    JLabel csLabel = new JLabel();
    csLabel.setBackground(getBackground());
    csLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    csLabel.setForeground(new java.awt.Color(0, 0, 0));
    csLabel.setText(getResourceText("LBL_Ldap_CaseSensitivity"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
    contentPanel.add(csLabel, gridBagConstraints);

    caseSensitivity.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    caseSensitivity.setMnemonic('t');
    caseSensitivity.setBackground(getBackground());
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.insets = new java.awt.Insets(10, 8, 0, 0);
    contentPanel.add(caseSensitivity, gridBagConstraints);

    // The explanation sits in row 6 under the checkbox, in column 1 only, and wraps at word
    // boundaries within that column's width.
    JTextArea csDesc = new JTextArea();
    csDesc.setLineWrap(true);
    csDesc.setWrapStyleWord(true);
    csDesc.setBackground(getBackground());
    csDesc.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    csDesc.setForeground(new java.awt.Color(0, 0, 0));
    csDesc.setText(getResourceText("DESC_Ldap_CaseSensitivity"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.insets = new java.awt.Insets(1, 13, 0, 0);
    gridBagConstraints.weightx = 10.0;
    contentPanel.add(csDesc, gridBagConstraints);

    // HORIZONTAL fill lets the content panel widen to its column, which the title's weight already
    // stretches to the panel width.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    this.add(contentPanel, gridBagConstraints);

  }//GEN-END:initComponents
    
    /**
     * Created in initComponents and read by activate and storeProperties; all are null before
     * initialize runs.
     */
    private javax.swing.JTextField providerField;
    private javax.swing.JTextField factoryField;
    private javax.swing.JTextField securityField;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JTextField protocolField;
    private javax.swing.JCheckBox caseSensitivity;


    /**
     * On focus gain the whole text is selected, so typing replaces it; on focus loss the selection
     * collapses to position 0. The cast holds for every component this panel attaches the listener
     * to, since all of them are JTextField or its subclass.
     */
    class SelectAllFocusListener implements FocusListener {
        public void focusGained(FocusEvent evt) {
            Component c = evt.getComponent();
            ((javax.swing.JTextField)c).selectAll();
        }

        public void focusLost(FocusEvent evt) {
            Component c = evt.getComponent();
            ((javax.swing.JTextField)c).select(0, 0);
        }
    }

    /**
     * Shows the panel alone in a 400 by 400 frame. It calls initialize but not activate, so the
     * fields stay empty rather than showing the defaults.
     */
    public static void main(String[] args) {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        LdapServicePanel panel = new LdapServicePanel();
        panel.setBackground(java.awt.Color.WHITE);
        panel.initialize();
        panel.setVisible(true);
        frame.getContentPane().add(panel, java.awt.BorderLayout.CENTER);
        frame.setSize(400, 400);
        frame.setVisible(true);
    }    
    
}
