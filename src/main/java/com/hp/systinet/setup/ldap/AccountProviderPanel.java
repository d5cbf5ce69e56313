/*
 * A wizard page with one checkbox that chooses LDAP or the default "database" backend as the
 * account provider. activate() ticks the box when the stored provider property already equals
 * "ldap". Both next() and back() call storeProperties(), so leaving the page in either direction
 * saves the choice. That method writes the provider value and the two enableMoreBackends flags for
 * accounts and groups, each as a property and as a session property. initialize() must run before
 * activate(), because the checkbox only exists once initComponents() has built it.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AccountProviderPanel extends AbstractPanel {
    /**
     * Key, whether LDAP provider should be enabled.
     */
    public static final String PROP_ACCOUNTPROVIDER = "shared.um.account.backend.type";
    /**
     * Written when the box is unticked, and also used as the fallback when the provider property
     * is absent.
     */
    public static final String PROP_ACCOUNTPROVIDER_DEFAULT = "database";
    public static final String PROP_ACCOUNTPROVIDER_LDAP = "ldap";

    /**
     * Keys enabling more account and group backends.
     */
    public static final String PROP_ACCOUNT_MOREBACKENDS_NAME = "shared.um.account.backend.enableMoreBackends";
    public static final String PROP_GROUP_MOREBACKENDS_NAME = "shared.um.group.backend.enableMoreBackends";

    private JPanel contentPanel;
    private JTextArea titleLabel;
    private JCheckBox ldapProviderCheckBox;

    public void initialize() {
        initComponents();
    }

    public String getTitle() {
        return getResourceText("TTL_Acc_Provider");
    }

    public boolean activate() {
        // With no stored value the fallback "database" is compared, so a fresh setup shows the box
        // unticked. The box is only ever set here, never cleared, so a tick from an earlier visit
        // stays in place.
        if (getPropertyValue(PROP_ACCOUNTPROVIDER, PROP_ACCOUNTPROVIDER_DEFAULT).equals(PROP_ACCOUNTPROVIDER_LDAP)) {
            ldapProviderCheckBox.setSelected(true);
        }

        ldapProviderCheckBox.grabFocus();

        return true;
    }

    /**
     * Each branch writes all three keys to both stores, so the provider and the two backend flags
     * always agree. Example: ticked gives "ldap", "true", "true", and unticked gives "database",
     * "false", "false".
     */
    private void storeProperties() {
        if (ldapProviderCheckBox.isSelected()) {
            getRuntimeContext().setProperty(PROP_ACCOUNTPROVIDER, PROP_ACCOUNTPROVIDER_LDAP);
            getRuntimeContext().setSessionProperty(PROP_ACCOUNTPROVIDER, PROP_ACCOUNTPROVIDER_LDAP);

            getRuntimeContext().setProperty(PROP_ACCOUNT_MOREBACKENDS_NAME, "true");
            getRuntimeContext().setProperty(PROP_GROUP_MOREBACKENDS_NAME, "true");
            getRuntimeContext().setSessionProperty(PROP_ACCOUNT_MOREBACKENDS_NAME, "true");
            getRuntimeContext().setSessionProperty(PROP_GROUP_MOREBACKENDS_NAME, "true");
        } else {
            getRuntimeContext().setProperty(PROP_ACCOUNTPROVIDER, PROP_ACCOUNTPROVIDER_DEFAULT);
            getRuntimeContext().setSessionProperty(PROP_ACCOUNTPROVIDER, PROP_ACCOUNTPROVIDER_DEFAULT);

            // Set to false but do not delete
            getRuntimeContext().setProperty(PROP_ACCOUNT_MOREBACKENDS_NAME, "false");
            getRuntimeContext().setProperty(PROP_GROUP_MOREBACKENDS_NAME, "false");
            getRuntimeContext().setSessionProperty(PROP_ACCOUNT_MOREBACKENDS_NAME, "false");
            getRuntimeContext().setSessionProperty(PROP_GROUP_MOREBACKENDS_NAME, "false");
        }
    }

    public boolean next() {
        storeProperties();
        return true;
    }

    /**
     * Storing on back as well as next keeps the choice when the user returns to an earlier page.
     */
    public void back() {
        storeProperties();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        JLabel ldapDescriptionLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JTextArea();
        contentPanel = new javax.swing.JPanel();
        ldapProviderCheckBox = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        // Without a parent wizard, for example when the panel is built on its own, the default
        // background is kept.
        if(getParentWizard() != null)
            setBackground(getParentWizard().getColor("CLR_Content.Background"));
        // A read-only, unfocusable JTextArea styled as bold black text serves as the title, so
        // long titles can word-wrap.
        titleLabel.setBackground(getBackground());
        titleLabel.setEditable(false);
        titleLabel.setFocusable(false);
        titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        titleLabel.setForeground(new java.awt.Color(0, 0, 0));
        titleLabel.setLineWrap(true);
        titleLabel.setText(getResourceText("TTL_Acc_Provider"));
        titleLabel.setWrapStyleWord(true);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(titleLabel, gridBagConstraints);

        contentPanel.setLayout(new java.awt.GridBagLayout());

        contentPanel.setBackground(getBackground());
        ldapProviderCheckBox.setBackground(contentPanel.getBackground());
        ldapProviderCheckBox.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));

        if(getParentWizard() != null)
            ldapProviderCheckBox.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
        ldapProviderCheckBox.setText(getResourceText("LBL_Acc_Provider_Ldap"));
        ldapProviderCheckBox.setMnemonic('l');

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 0;
        // GridBagLayout gives empty rows no height, so rows 0 to 2 being unused inside
        // contentPanel does not move the checkbox down.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(3, 11, 0, 0);
        contentPanel.add(ldapProviderCheckBox, gridBagConstraints);

        ldapDescriptionLabel.setBackground(getBackground());
        ldapDescriptionLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        ldapDescriptionLabel.setForeground(new java.awt.Color(0, 0, 0));
        ldapDescriptionLabel.setText(getResourceText("TXT_Acc_Provider_Ldap"));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // The description gets a left inset of 15 against the checkbox's 11, which indents it
        // slightly under the checkbox text.
        gridBagConstraints.insets = new java.awt.Insets(3, 15, 0, 0);
        contentPanel.add(ldapDescriptionLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        // Row 2 of the outer layout places contentPanel below the title at row 0; row 1 is empty
        // and takes no space.
        gridBagConstraints.gridy = 2;
        add(contentPanel, gridBagConstraints);

        linkEnterKeyToNextButton(ldapProviderCheckBox);
    }
}
