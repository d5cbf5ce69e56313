/*
 * Asks for the sender address used for system notifications and saves it to the runtime context.
 * activate discards the field made by initialize, builds a fresh one, fills it from the stored
 * property and sets focus. next rejects blank or malformed input and only then calls
 * storeProperties, which writes the trimmed value as both a persistent and a session property.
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
import javax.swing.JTextField;

public class SystemEmailSetupPanel extends AbstractContentPanel {
    /** Sender e-mail property for system notifications. */
    public static final String PROP_EMAIL = "shared.notification.default.mail.from";

    private JTextField email;

    public String getTitle() {
        return getResourceText("SM_title");
    }

    protected void storeProperties() {
        RuntimeContext ctx = getRuntimeContext();
        String sysMail = email.getText().trim();
        // An address that is empty after trimming is stored as a single space.
        if (sysMail == null || sysMail.equals("")) {
            sysMail = " ";
        }
        ctx.setProperty(PROP_EMAIL, sysMail);
        ctx.setSessionProperty(PROP_EMAIL, sysMail);
    }

    public boolean next() {
        String strMail = email.getText();
        // Null or whitespace-only text, such as "   ", counts as empty.
        if (strMail == null || strMail.matches("^\\s*$")) {
            showErrorMessage(getResourceText("SM_adminEmailEmpty"));
            return false;
        }
        // The untrimmed text is checked, so " a@b" with a leading space fails the syntax check
        // even though storeProperties would trim it.
        if (!isValidEmailAddress(email.getText())) {
            showErrorMessage(getResourceText("ACP_emailWrongSyntax"));
            return false;
        }
        storeProperties();
        return true;
    }

    /**
     * Uses the same pattern as the administrator panel: a dotted local part, then a domain that
     * starts with a letter or digit and needs no dot.
     */
    private boolean isValidEmailAddress(String address) {
        Pattern pattern = Pattern
                .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9][_A-Za-z0-9-.]*$");
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    /**
     * Adds the usage text as an info block under the inherited title rows and returns the next
     * free row.
     */
    protected int addTitle() {
        int row = super.addTitle();
        add(createResText("SM_usage"), gbcInfo(row++));
        return row;
    }

    public void initialize() {
        super.initialize();
        email = createTextField(true);
        JLabel label = createResLabel("SM_adminEmail", email);
        contentPanel.add(label, gbcInputLabel(0));
        contentPanel.add(email, gbcInput(0));
        linkEnterKeyToNextButton(email);
    }

    public boolean activate() {
        // Each activation replaces the field from initialize with a new one, so text typed before
        // leaving the page survives only through the stored property read below.
        this.contentPanel.removeAll();
        email = createTextField(true);
        JLabel label = createResLabel("SM_adminEmail", email);
        contentPanel.add(label, gbcInputLabel(0));
        contentPanel.add(email, gbcInput(0));
        linkEnterKeyToNextButton(email);
        email.setText(getPropertyValue(PROP_EMAIL, ""));
        // Focus goes to the field when it is empty, otherwise to Next so Enter accepts the stored
        // value.
        if (email.getText().trim().length() == 0) {
            email.grabFocus();
        } else {
            focusNextButton();
        }
        return true;
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        SystemEmailSetupPanel panel = new SystemEmailSetupPanel();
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
