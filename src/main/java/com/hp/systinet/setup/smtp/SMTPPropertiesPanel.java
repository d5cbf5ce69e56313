/*
 * Swing wizard page that collects an SMTP server's host, port, an authentication flag and
 * credentials under shared property keys. initialize builds the widgets once and must run before
 * activate, which dereferences them; activate then fills them from the stored properties or
 * defaults and rebuilds the grid rows. storeProperties writes the trimmed values back to the
 * runtime context, and next validates what is stored there. authStateChanged keeps the credential
 * fields and their labels enabled only while the checkbox is ticked.
 */
package com.hp.systinet.setup.smtp;

import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SMTPPropertiesPanel extends AbstractContentPanel {

    public static final String PROP_SMTP_HOST = "shared.smtp.host";
    public static final String PROP_SMTP_PORT = "shared.smtp.port";
    public static final String PROP_SMTP_AUTH = "shared.smtp.auth";
    public static final String PROP_SMTP_USER = "shared.smtp.auth.username";
    public static final String PROP_SMTP_PASS = "shared.smtp.auth.password";

    private JTextField host;
    private JTextField port;
    private JCheckBox useAuth;
    private JTextField username;
    private JPasswordField password;
    private JTextArea titleLabel;
    private JLabel userLabel;
    private JLabel passLabel;


    public SMTPPropertiesPanel() {
    }

    public String getTitle() {
        return getResourceText("TTL_SMTP_Props");
    }

    /**
     * Returns the next free grid row after the inherited title rows, with one extra row for the
     * usage text.
     */
    protected int addTitle() {
        int row = super.addTitle();

        titleLabel = createText();
        add(titleLabel, gbcTitle(row++));
        return row;
    }

    public void initialize() {
        super.initialize();

        host = createTextField(true);
        port = createTextField(true);
        username = createTextField(true);
        password = createPasswordField(true);

        useAuth = new JCheckBox();
        makeUp(useAuth);

        linkEnterKeyToNextButton(useAuth);
        // The listener re-syncs the credential widgets on each user click of the checkbox.
        useAuth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof JCheckBox)
                    authStateChanged();
            }
        });

        // These two labels are kept in fields, unlike the per-activation server and port labels,
        // because authStateChanged toggles their enabled state.
        userLabel = createResBoldLabel("LBL_Username", username);
        passLabel = createResBoldLabel("LBL_Password", password);

    }


    public boolean activate() {

        host.setText(getPropertyValue(PROP_SMTP_HOST, "localhost"));
        port.setText(getPropertyValue(PROP_SMTP_PORT, "25"));
        // Only the exact string "true" ticks the box, so a stored "TRUE" or "yes" leaves it
        // cleared.
        useAuth.setSelected("true".equals(getPropertyValue(PROP_SMTP_AUTH, "false")));
        username.setText(getPropertyValue(PROP_SMTP_USER, ""));
        password.setText(getPropertyValue(PROP_SMTP_PASS, ""));

        // Needed here because setSelected does not fire an ActionEvent, so the listener would not
        // update the credential widgets.
        authStateChanged();

        int row = 0;
        // Clearing first keeps repeated activations from stacking duplicate rows; each add pair
        // shares one row index before it is incremented.
        contentPanel.removeAll();
        titleLabel.setText(getResourceText("LBL_Usage_JBoss"));
        contentPanel.add(createResBoldLabel("LBL_Server", host), gbcInputLabel(row));
        contentPanel.add(host, gbcInput(row++));
        contentPanel.add(createResBoldLabel("LBL_Port", port), gbcInputLabel(row));
        contentPanel.add(port, gbcInput(row++));

        contentPanel.add(createResBoldLabel("LBL_Auth", useAuth), gbcIndentedInputLabel(row));
        contentPanel.add(useAuth, gbcInput(row++));

        contentPanel.add(userLabel, gbcInputLabel(row));
        contentPanel.add(username, gbcInput(row++));

        contentPanel.add(passLabel, gbcInputLabel(row));
        contentPanel.add(password, gbcInput(row++));

        if (useAuth.isSelected())
            password.grabFocus();
        else
            useAuth.grabFocus();

        return true;
    }

    protected void storeProperties() {
        getRuntimeContext().setProperty(PROP_SMTP_HOST, host.getText().trim());
        getRuntimeContext().setProperty(PROP_SMTP_PORT, port.getText().trim());
        getRuntimeContext().setProperty(PROP_SMTP_AUTH, useAuth.isSelected() ? "true" : "false");
        getRuntimeContext().setProperty(PROP_SMTP_USER, username.getText().trim());
        // Trimming drops leading and trailing spaces from the password too.
        getRuntimeContext().setProperty(PROP_SMTP_PASS, new String(password.getPassword()).trim());
    }

    /**
     * Checks read the trimmed values back from the runtime context, not the widgets.
     */
    public boolean next() {
        if (super.next()) {
            // The port is validated only when a host is given. For example "abc" gives ERR_Number,
            // "0" or "65536" gives ERR_Range, and "25" passes.
            if (getRuntimeContext().getProperty(PROP_SMTP_HOST).length() > 0) {
                int portNum;
                try {
                    portNum = Integer.valueOf(getRuntimeContext().getProperty(PROP_SMTP_PORT));
                } catch (NumberFormatException e) {
                    port.grabFocus();
                    showErrorMessage(getResourceText("ERR_Number"));
                    return false;
                }
                if (portNum < 1 || portNum > 65535) {
                    port.grabFocus();
                    showErrorMessage(getResourceText("ERR_Range"));
                    return false;
                }
            }

            // Because the stored username is trimmed, a name of only spaces counts as empty here.
            if (useAuth.isSelected() && getRuntimeContext().getProperty(PROP_SMTP_USER).length() == 0) {
                showErrorMessage(getResourceText("ERR_Empty_User"));
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Enabled state follows the checkbox; field contents stay as they are when disabled.
     */
    private void authStateChanged() {
        username.setEnabled(useAuth.isSelected());  // signin needed
        password.setEnabled(useAuth.isSelected());
        userLabel.setEnabled(useAuth.isSelected());
        passLabel.setEnabled(useAuth.isSelected());
    }
}
