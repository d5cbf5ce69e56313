/*
 * Exercises the license key wizard page through WizardHarness. The default trial choice must store
 * the trial owner and trial key constants. The details choice must reject keys the page cannot
 * accept, with next() returning false and nothing stored. The page is built with showErrorMessage
 * overridden to append to errors, so the expected messages and their order can be compared.
 */
package com.hp.systinet.setup.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class LicenseKeyPanelTest {
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void trialStoresTheTrialOwnerAndMarker() {
        WizardHarness wizard = new WizardHarness();
        LicenseKeyPanel panel = wizard.show(panel());
        assertTrue(WizardHarness.<JRadioButton>get(panel, "trial").isSelected());
        // Trial is preselected, and the key field is disabled while it is.
        assertFalse(field(panel, "key").isEnabled());
        assertTrue(wizard.next());
        assertEquals(LicenseKeyPanel.TRIAL_LICENSE_ISSUED_TO, wizard.ctx.getProperty(LicenseKeyPanel.ISSUED_TO_PROPERTY));
        assertEquals(LicenseKeyPanel.TRIAL_LICENSE_KEY, wizard.ctx.getProperty(LicenseKeyPanel.KEY_PROPERTY));
    }

    @Test
    public void aMalformedKeyIsRejectedAndAWellFormedOneIsRefusedByTheValidator() {
        WizardHarness wizard = new WizardHarness();
        LicenseKeyPanel panel = wizard.show(panel());
        WizardHarness.<JRadioButton>get(panel, "details").doClick();
        field(panel, "issuedTo").setText("Example Inc.");
        // Too short to be a key, so the format check reports LIC_keyError.
        field(panel, "key").setText("abc-def");
        assertFalse(wizard.next());
        // Five groups of five characters, with padding and lower case. The page trims and
        // upper-cases the field text before checking; the key then passes the format check but the
        // validator refuses it with LIC_wrongKey.
        field(panel, "key").setText(" abcde-12345-abcde-12345-abcde-12345-abcde-12345-abcde ");
        assertFalse(wizard.next());
        assertEquals("ABCDE-12345-ABCDE-12345-ABCDE-12345-ABCDE-12345-ABCDE", field(panel, "key").getText());
        // The same characters without dashes also pass the format check and reach the validator,
        // which again answers LIC_wrongKey.
        field(panel, "key").setText("ABCDE12345ABCDE12345ABCDE12345ABCDE12345ABCDE");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("LIC_keyError"), panel.getResourceText("LIC_wrongKey"),
                panel.getResourceText("LIC_wrongKey")), errors);
        // After three failed attempts neither the key nor the owner is stored.
        assertNull(wizard.ctx.getProperty(LicenseKeyPanel.KEY_PROPERTY));
        assertNull(wizard.ctx.getProperty(LicenseKeyPanel.ISSUED_TO_PROPERTY));
    }

    private static JTextField field(LicenseKeyPanel panel, String name) {
        return WizardHarness.get(panel, name);
    }

    private LicenseKeyPanel panel() {
        return new LicenseKeyPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
