/*
 * Shows JBossDeployPanel with location and configuration presets and types into its private text
 * fields. It then checks what Next stores, when Next is enabled, which error the panel reports,
 * and how a session reset flag overrides the preset configuration.
 */
package com.hp.systinet.setup.assetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class JBossDeployPanelTest {
    /**
     * Collects messages from the showErrorMessage override in panel(); it is new for each test
     * instance.
     */
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void locationAndConfigurationAreStored() {
        WizardHarness wizard = new WizardHarness(JBossDeployPanel.PROP_JBOSS_LOCATION + "=/opt/jboss",
                JBossDeployPanel.PROP_JBOSS_CONFIGURATION + "=all");
        JBossDeployPanel panel = wizard.show(panel());
        assertEquals("/opt/jboss", field(panel, "jbossPathField").getText());
        // The edited configuration, not the preset "all", is what Next must store.
        field(panel, "jbossConfigurationField").setText("production");
        assertTrue(wizard.next());
        assertEquals("/opt/jboss", wizard.ctx.getProperty(JBossDeployPanel.PROP_JBOSS_LOCATION));
        assertEquals("production", wizard.ctx.getProperty(JBossDeployPanel.PROP_JBOSS_CONFIGURATION));
    }

    @Test
    public void nextIsDisabledWhileTheLocationIsEmptyAndNonAsciiIsRefused() {
        WizardHarness wizard = new WizardHarness(JBossDeployPanel.PROP_JBOSS_LOCATION + "=");
        JBossDeployPanel panel = wizard.show(panel());
        // An empty location keeps Next disabled, and any typed text enables it. A non-ASCII path
        // is refused only when clicked, with one message and no property stored.
        assertFalse(wizard.frame.nextButton.isEnabled());
        field(panel, "jbossPathField").setText("/opt/j\u00f6ss");
        assertTrue(wizard.frame.nextButton.isEnabled());
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("ERR_AS_locationNonAscii")), errors);
        assertNull(wizard.ctx.getProperty(JBossDeployPanel.PROP_JBOSS_CONFIGURATION));
    }

    @Test
    public void aServerChangeResetsTheConfigurationToDefault() {
        WizardHarness wizard = new WizardHarness(JBossDeployPanel.PROP_JBOSS_LOCATION + "=/opt/jboss",
                JBossDeployPanel.PROP_JBOSS_CONFIGURATION + "=all");
        // With AS_CHANGED_RESET_CONF set to "true", the field shows "default" instead of the
        // stored "all". A successful Next then removes the flag.
        wizard.ctx.setSessionProperty(JBossDeployPanel.AS_CHANGED_RESET_CONF, "true");
        JBossDeployPanel panel = wizard.show(panel());
        assertEquals("default", field(panel, "jbossConfigurationField").getText());
        assertTrue(wizard.next());
        assertNull(wizard.ctx.getSessionProperty(JBossDeployPanel.AS_CHANGED_RESET_CONF));
    }

    private static JTextField field(JBossDeployPanel panel, String name) {
        return WizardHarness.get(panel, name);
    }

    private JBossDeployPanel panel() {
        return new JBossDeployPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
