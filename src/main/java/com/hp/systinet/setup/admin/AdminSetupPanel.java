/*
 * Collects the administrator account for the setup wizard: a username, an e-mail address and, only
 * when shared.as.server is "jboss", a password with its confirmation. initialize builds all four
 * labelled fields once. activate clears the content panel, re-adds only the rows that apply,
 * preloads them from runtime properties and picks the initial focus. next validates the entries in
 * a fixed order and, only when all pass, calls storeProperties, which writes them to the runtime
 * context as persistent and session properties. The field references are shared state, so
 * initialize must run before activate or next.
 */
package com.hp.systinet.setup.admin;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.BorderLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AdminSetupPanel extends AbstractContentPanel {
    /** Administrator username property. */
    public static final String PROP_NAME = "shared.administrator.username";
    /** Default administrator name. */
    public static final String PROP_NAME_DEFAULT = "admin";
    /** Administrator password property. */
    public static final String PROP_PASSWORD = "shared.administrator.password";
    /** Default administrator password. */
    public static final String PROP_PASSWORD_DEFAULT = "changeit";
    /** Administrator password confirmation property. */
    public static final String PROP_PASSCONFIRM = "admin.password.confirmation";
    /** Administrator e-mail property. */
    public static final String PROP_ADMIN_EMAIL = "shared.administrator.mail";

    private JTextField username;
    private JPasswordField password, pwdConfirm;
    private JTextField email;

    public String getTitle() {
        return getResourceText("ACP_title");
    }

    /**
     * Rebuilds the form on every activation, so a server choice made on an earlier wizard page
     * takes effect each time the panel is shown.
     */
    public boolean activate() {
        boolean jboss = "jboss".equals(getPropertyValue("shared.as.server", null));
        this.contentPanel.removeAll();
        // row counts only the grid rows actually added, so with the password rows hidden the
        // e-mail row sits directly under the username at row 1.
        int row = 0;
        JLabel label = createResLabel("ACP_adminName", username);
        contentPanel.add(label, gbcInputLabel(row));
        contentPanel.add(username, gbcInput(row++));
        if (jboss) {
            label = createResLabel("ACP_adminPassword", password);
            contentPanel.add(label, gbcInputLabel(row));
            contentPanel.add(password, gbcInput(row++));
            label = createResLabel("ACP_confirmPassword", pwdConfirm);
            contentPanel.add(label, gbcInputLabel(row));
            contentPanel.add(pwdConfirm, gbcInput(row++));
        }
        label = createResLabel("ACP_adminEmail", email);
        contentPanel.add(label, gbcInputLabel(row));
        contentPanel.add(email, gbcInput(row++));
        // The Enter chain follows the visible rows only, so Enter never moves focus into a field
        // that was not added.
        if (jboss) {
            linkByEnterKey(username, password);
            linkByEnterKey(password, pwdConfirm);
            linkByEnterKey(pwdConfirm, email);
        } else {
            linkByEnterKey(username, email);
        }
        linkEnterKeyToNextButton(email);
        // Previously stored values take precedence over the defaults, so returning to this page
        // shows what was entered before.
        username.setText(getPropertyValue(PROP_NAME, PROP_NAME_DEFAULT));
        String pass = getPropertyValue(PROP_PASSWORD, PROP_PASSWORD_DEFAULT);
        String passConfirm = getPropertyValue(PROP_PASSWORD, PROP_PASSWORD_DEFAULT);
        if (passConfirm == null) {
            passConfirm = pass;
        }
        password.setText(pass);
        pwdConfirm.setText(passConfirm);
        email.setText(getPropertyValue(PROP_ADMIN_EMAIL, ""));
        // Focus goes to the e-mail field when it is empty; otherwise it goes to Next, so Enter
        // accepts the preloaded values.
        if (email.getText().trim().length() == 0) {
            email.grabFocus();
        } else {
            focusNextButton();
        }
        return true;
    }

    /**
     * Called only from next, after every check passes. The password is written both as a
     * persistent and as a session property, while the confirmation goes to the session only.
     */
    protected void storeProperties() {
        RuntimeContext ctx = getRuntimeContext();
        ctx.setProperty(PROP_NAME, username.getText());
        ctx.setProperty(PROP_PASSWORD, new String(password.getPassword()));
        ctx.setSessionProperty(PROP_PASSWORD, new String(password.getPassword()));
        ctx.setSessionProperty(PROP_PASSCONFIRM, new String(pwdConfirm.getPassword()));
        String adminEmail = email.getText().trim();
        // A blank address is stored as a single space rather than an empty string.
        if (adminEmail == null || adminEmail.equals("")) {
            adminEmail = " ";
        }
        ctx.setProperty(PROP_ADMIN_EMAIL, adminEmail);
        ctx.setSessionProperty(PROP_ADMIN_EMAIL, adminEmail);
    }

    public boolean next() {
        boolean jboss = "jboss".equals(getPropertyValue("shared.as.server", null));
        // Runs whatever the server is; when the password rows are hidden, the two fields still
        // hold what activate loaded into them. On a mismatch, focus returns to the password field.
        if (!new String(password.getPassword()).equals(new String(pwdConfirm.getPassword()))) {
            password.grabFocus();
            showErrorMessage(getResourceText("ACP_passwordMismatch"));
            return false;
        }
        // The checks stop at the first failure, and nothing is stored unless every check passes.
        if ("".equals(username.getText())) {
            showErrorMessage(getResourceText("ACP_adminUsernameEmpty"));
            return false;
        }
        if (jboss && "".equals(new String(password.getPassword()))) {
            showErrorMessage(getResourceText("ACP_adminPasswordEmpty"));
            return false;
        }
        // Only an exactly empty string is caught here; whitespace-only input reaches the syntax
        // check and fails there.
        if ("".equals(email.getText())) {
            showErrorMessage(getResourceText("ACP_adminEmailEmpty"));
            return false;
        }
        if (!isValidEmailAddress(email.getText())) {
            showErrorMessage(getResourceText("ACP_adminEmailWrongSyntax"));
            return false;
        }
        storeProperties();
        return true;
    }

    /**
     * The local part is dot-separated runs of letters, digits, underscores and hyphens, so ".a@b"
     * fails. The domain must start with a letter or digit and needs no dot, so "admin@localhost"
     * passes. The pattern is compiled again on every call.
     */
    private boolean isValidEmailAddress(String address) {
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9][_A-Za-z0-9-.]*$");
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    /**
     * Appends the usage text below the inherited title rows and returns the next free row for
     * further title content.
     */
    protected int addTitle() {
        int row = super.addTitle();
        add(createResLabel("ACP_usage"), gbcTitle(row++));
        return row;
    }

    /**
     * Creates the input components that activate later re-lays out; until this runs, those fields
     * are null.
     */
    public void initialize() {
        super.initialize();
        int row = 0;
        username = createTextField(true);
        JLabel label = createResLabel("ACP_adminName", username);
        contentPanel.add(label, gbcInputLabel(row));
        contentPanel.add(username, gbcInput(row++));
        password = createPasswordField(true);
        label = createResLabel("ACP_adminPassword", password);
        contentPanel.add(label, gbcInputLabel(row));
        contentPanel.add(password, gbcInput(row++));
        pwdConfirm = createPasswordField(true);
        label = createResLabel("ACP_confirmPassword", pwdConfirm);
        contentPanel.add(label, gbcInputLabel(row));
        contentPanel.add(pwdConfirm, gbcInput(row++));
        email = createTextField(true);
        label = createResLabel("ACP_adminEmail", email);
        contentPanel.add(label, gbcInputLabel(row));
        contentPanel.add(email, gbcInput(row++));
        // move focus to the next field on Enter
        linkByEnterKey(username, password);
        linkByEnterKey(password, pwdConfirm);
        linkByEnterKey(pwdConfirm, email);
        linkEnterKeyToNextButton(email);
    }

    /**
     * Standalone preview: wires a wizard frame and a fresh runtime context, then calls initialize
     * before activate, the order the panel needs.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        AdminSetupPanel panel = new AdminSetupPanel();
        panel.setParentWizard(new WizardFrame());
        panel.setRuntimeContext(new RuntimeContextImpl());
        panel.initialize();
        panel.activate();
        panel.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(600, 600);
        frame.setVisible(true);
    }
}
