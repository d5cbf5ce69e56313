package com.hp.systinet.setup.smtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Drives the SMTP properties panel through a wizard harness with error dialogs recorded in a list.
 * The tests check that host, port, authentication, user and password are stored. They also check
 * that the port is validated only when a host is given and that authentication requires a user
 * name.
 */
public class SMTPPropertiesPanelTest {
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void smtpServerAndAuthenticationAreStored() {
        WizardHarness wizard = new WizardHarness();
        SMTPPropertiesPanel panel = wizard.show(panel());
        // The host defaults to localhost, and the port field sits inside the panel.
        assertEquals("localhost", field(panel, "host").getText());
        assertTrue(javax.swing.SwingUtilities.isDescendingFrom(field(panel, "port"), panel));
        field(panel, "host").setText("mail.example.com");
        field(panel, "port").setText("587");
        WizardHarness.<JCheckBox>get(panel, "useAuth").doClick();
        field(panel, "username").setText("mailer");
        // The password is stored with its surrounding spaces trimmed.
        WizardHarness.<JPasswordField>get(panel, "password").setText(" pw ");
        assertTrue(wizard.next());
        assertEquals("mail.example.com", wizard.ctx.getProperty(SMTPPropertiesPanel.PROP_SMTP_HOST));
        assertEquals("587", wizard.ctx.getProperty(SMTPPropertiesPanel.PROP_SMTP_PORT));
        assertEquals("true", wizard.ctx.getProperty(SMTPPropertiesPanel.PROP_SMTP_AUTH));
        assertEquals("mailer", wizard.ctx.getProperty(SMTPPropertiesPanel.PROP_SMTP_USER));
        assertEquals("pw", wizard.ctx.getProperty(SMTPPropertiesPanel.PROP_SMTP_PASS));
    }

    @Test
    public void portIsCheckedOnlyWithAHostAndAUserIsNeededWithAuthentication() {
        WizardHarness wizard = new WizardHarness();
        SMTPPropertiesPanel panel = wizard.show(panel());
        field(panel, "port").setText("smtp");
        // "smtp" fails the number check and 65536 the range check, since ports stop at 65535.
        assertFalse(wizard.next());
        field(panel, "port").setText("65536");
        assertFalse(wizard.next());
        // With the host cleared, the invalid port is no longer checked. Authentication without a
        // user name then gives the third error.
        field(panel, "host").setText("");
        WizardHarness.<JCheckBox>get(panel, "useAuth").doClick();
        assertTrue(field(panel, "username").isEnabled());
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("ERR_Number"), panel.getResourceText("ERR_Range"),
                panel.getResourceText("ERR_Empty_User")), errors);
        WizardHarness.<JCheckBox>get(panel, "useAuth").doClick();
        // Once authentication is off, Next succeeds even though the host is empty and the port is
        // invalid.
        assertTrue(wizard.next());
    }

    private static JTextField field(SMTPPropertiesPanel panel, String name) {
        return WizardHarness.get(panel, name);
    }

    /**
     * Records error messages instead of opening a dialog.
     */
    private SMTPPropertiesPanel panel() {
        return new SMTPPropertiesPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
