/*
 * Checks the password encryption wizard page. The enable and disable radio buttons decide whether
 * the passphrase fields are usable and what next() stores under password.encryption.enabled and
 * password.encryption.passphrase. An invalid passphrase makes next() return false. Messages are
 * captured in errors through an overridden showErrorMessage, so their order can be compared.
 */
package com.hp.systinet.setup.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

import org.junit.Test;

public class PasswordEncryptionSetupPanelTest {
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void enablingStoresThePassphrase() {
        WizardHarness wizard = new WizardHarness();
        PasswordEncryptionSetupPanel panel = wizard.show(panel());
        // Encryption starts disabled, so the passphrase field stays inactive until enable is
        // clicked.
        assertFalse(pass(panel, "pass").isEnabled());
        WizardHarness.<JRadioButton>get(panel, "enable").doClick();
        assertTrue(pass(panel, "pass").isEnabled());
        pass(panel, "pass").setText("phrase");
        pass(panel, "confirm").setText("phrase");
        assertTrue(wizard.next());
        assertEquals("true", wizard.ctx.getProperty("password.encryption.enabled"));
        assertEquals("phrase", wizard.ctx.getProperty("password.encryption.passphrase"));
    }

    @Test
    public void passphraseMustMatchBeGivenAndBeAscii() {
        // The stored true enables the fields at once, so every attempt is validated.
        WizardHarness wizard = new WizardHarness("password.encryption.enabled=true");
        PasswordEncryptionSetupPanel panel = wizard.show(panel());
        // Three failures are checked in order. A passphrase with an empty confirmation gives
        // passwordMismatch. Both fields empty gives noPassword. A matching pair containing a
        // non-ASCII letter gives passwordNonAscii.
        pass(panel, "pass").setText("a");
        assertFalse(wizard.next());
        pass(panel, "confirm").setText("");
        pass(panel, "pass").setText("");
        assertFalse(wizard.next());
        pass(panel, "pass").setText("h\u00e9");
        pass(panel, "confirm").setText("h\u00e9");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("SETUP_ERR_passwordMismatch"),
                panel.getResourceText("SETUP_ERR_noPassword"), panel.getResourceText("SETUP_ERR_passwordNonAscii")), errors);
    }

    @Test
    public void disablingClearsThePassphrase() {
        WizardHarness wizard = new WizardHarness("password.encryption.enabled=true", "password.encryption.passphrase=old");
        PasswordEncryptionSetupPanel panel = wizard.show(panel());
        // A stored passphrase is loaded into the confirm field as well.
        assertEquals("old", new String(pass(panel, "confirm").getPassword()));
        // Disabling stores false and removes the passphrase property entirely instead of keeping
        // the old value.
        WizardHarness.<JRadioButton>get(panel, "disable").doClick();
        assertTrue(wizard.next());
        assertEquals("false", wizard.ctx.getProperty("password.encryption.enabled"));
        assertNull(wizard.ctx.getProperty("password.encryption.passphrase"));
    }

    private static JPasswordField pass(PasswordEncryptionSetupPanel panel, String name) {
        return WizardHarness.get(panel, name);
    }

    private PasswordEncryptionSetupPanel panel() {
        return new PasswordEncryptionSetupPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
