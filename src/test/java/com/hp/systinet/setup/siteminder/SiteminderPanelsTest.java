/*
 * Checks the selection panel and the properties panel for a login integration. It runs the
 * selection panel from a child JVM's main method and also drives both panels in process through a
 * wizard harness. The tests check which properties are stored, how one option turns another off,
 * and when Next is enabled or rejected with an error.
 */
package com.hp.systinet.setup.siteminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.ChildJvm;
import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class SiteminderPanelsTest {
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void mainShowsThePanelAndPrintsTheStoredPropertiesOnFinish() throws Exception {
        // The arguments preset one property and name the panel to show; the child JVM is expected
        // to print every stored property, sorted, when it finishes.
        ChildJvm run = ChildJvm.run(Collections.<String>emptyList(), ChildJvm.class.getName(),
                "preset.name=kept", "SiteminderSelectionPanel");
        assertEquals(run.output, 0, run.exitCode);
        // The preset value survives. The panel stores its defaults, with the feature off and user
        // name validation on.
        assertEquals("preset.name=kept\nshared.siteminder.enabled=false\nshared.usernameValidation.enabled=true\n",
                run.output);
    }

    @Test
    public void enablingSiteminderTurnsUserNameValidationOff() {
        WizardHarness wizard = new WizardHarness();
        SiteminderSelectionPanel panel = wizard.show(new SiteminderSelectionPanel());
        // Turning the feature on makes the panel store user name validation as false.
        WizardHarness.<JCheckBox>get(panel, "enable").setSelected(true);
        assertTrue(wizard.next());
        assertEquals("true", wizard.ctx.getProperty(SiteminderSelectionPanel.PROP_ENABLED));
        assertEquals("false", wizard.ctx.getProperty(SiteminderSelectionPanel.PROP_USERNAME_VALIDATION));
    }

    @Test
    public void propertiesAreStoredWithCookiesOrHeadersAndAHeaderName() {
        WizardHarness wizard = new WizardHarness(SiteminderPropertiesPanel.PROP_HEADER_NAME + "=userName");
        SiteminderPropertiesPanel panel = wizard.show(panel());
        // A preset header name is shown in the field.
        assertEquals("userName", WizardHarness.<JTextField>get(panel, "headerName").getText());
        // Clicking toggles headers on, while cookies end up stored as false.
        WizardHarness.<JCheckBox>get(panel, "headers").doClick();
        assertTrue(wizard.next());
        assertEquals("false", wizard.ctx.getProperty(SiteminderPropertiesPanel.PROP_COOKIES));
        assertEquals("true", wizard.ctx.getProperty(SiteminderPropertiesPanel.PROP_HEADERS));
        assertEquals("userName", wizard.ctx.getProperty(SiteminderPropertiesPanel.PROP_HEADER_NAME));
    }

    @Test
    public void nextNeedsCookiesOrHeadersAndAHeaderName() {
        WizardHarness wizard = new WizardHarness();
        SiteminderPropertiesPanel panel = wizard.show(panel());
        // Next is enabled only while cookies or headers are checked.
        assertFalse(wizard.frame.nextButton.isEnabled());
        WizardHarness.<JCheckBox>get(panel, "cookies").doClick();
        assertTrue(wizard.frame.nextButton.isEnabled());
        WizardHarness.<JCheckBox>get(panel, "cookies").doClick();
        assertFalse(wizard.frame.nextButton.isEnabled());

        WizardHarness.<JCheckBox>get(panel, "cookies").doClick();
        WizardHarness.<JTextField>get(panel, "headerName").setText("  ");
        // A header name made only of spaces passes the enabling check but is rejected on Next with
        // one error.
        assertFalse(wizard.next());
        assertEquals(Collections.singletonList(panel.getResourceText("SPP_errHeaderNameEmpty")), errors);
        // A rejected Next stores nothing.
        assertEquals(null, wizard.ctx.getProperty(SiteminderPropertiesPanel.PROP_COOKIES));
    }

    private SiteminderPropertiesPanel panel() {
        return new SiteminderPropertiesPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
