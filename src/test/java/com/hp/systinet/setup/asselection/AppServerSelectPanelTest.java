/*
 * Presets a stored server and version, shows AppServerSelectPanel alone, and checks its radio
 * buttons, the stored server and version, and the session flags that a change of server sets.
 */
package com.hp.systinet.setup.asselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import javax.swing.JRadioButton;

import org.junit.Test;

public class AppServerSelectPanelTest {

    @Test
    public void anotherServerIsStoredWithTheResetFlags() {
        WizardHarness wizard = new WizardHarness("shared.as.server=jboss", "shared.as.server.version=430");
        AppServerSelectPanel panel = wizard.show(new AppServerSelectPanel());
        JRadioButton[] buttons = WizardHarness.get(panel, "buttons");
        assertEquals(5, buttons.length);
        // With the jboss preset, the second of the five buttons starts selected.
        assertTrue(buttons[1].isSelected());
        // The button text is the resource text with its '&' characters removed.
        assertEquals(panel.getResourceText("SETUP_ASSELECT_label_websphere").replace("&", ""), buttons[3].getText());
        buttons[3].setSelected(true);
        assertTrue(wizard.next());
        assertEquals("websphere", wizard.ctx.getProperty(AppServerSelectPanel.AS_SERVER_PROPERTY));
        // Choosing another server clears the stored version and sets both reset flags as session
        // properties, not as stored ones.
        assertNull(wizard.ctx.getProperty(AppServerSelectPanel.AS_SERVER_VERSION_PROPERTY));
        assertEquals("true", wizard.ctx.getSessionProperty("runtime.as.server.changed.reset.ports"));
        assertEquals("true", wizard.ctx.getSessionProperty("runtime.as.server.changed.reset.conf"));
    }

    @Test
    public void keepingTheServerSetsNoResetFlag() {
        // The version preset is a single space; keeping the same server leaves no reset flag.
        WizardHarness wizard = new WizardHarness("shared.as.server=weblogic", "shared.as.server.version= ");
        wizard.show(new AppServerSelectPanel());
        assertTrue(wizard.next());
        assertEquals("weblogic", wizard.ctx.getProperty(AppServerSelectPanel.AS_SERVER_PROPERTY));
        assertNull(wizard.ctx.getSessionProperty("runtime.as.server.changed.reset.ports"));
    }
}
