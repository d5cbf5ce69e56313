/*
 * Shows AddExtensionsPanel or AddUpdatesPanel with a preset file list and changes the list through
 * its private model, JList and Remove button. It then checks the single comma-separated property
 * that Next stores.
 */
package com.hp.systinet.setup.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class AddJarsPanelsTest {

    @Test
    public void extensionsAreReadBackWithoutDuplicatesAndStoredCommaSeparated() {
        // Items split on commas and semicolons with surrounding spaces dropped, the empty item
        // skipped and the second /lib/a.jar ignored. That leaves a, b and c, in that order.
        WizardHarness wizard = new WizardHarness(AddExtensionsPanel.INSTALL_EXTENSIONS_PROPERTY
                + "=/lib/a.jar, /lib/b.jar;/lib/a.jar,,/lib/c.jar");
        AddExtensionsPanel panel = wizard.show(new AddExtensionsPanel());
        DefaultListModel<?> items = WizardHarness.get(panel, "fileItems");
        assertEquals(3, items.size());
        // Indices 0 and 2 are a.jar and c.jar, so removing them leaves only b.jar.
        list(panel).setSelectedIndices(new int[] {0, 2});
        button(panel, panel.getResourceText("BTN_TXT_remove").replace("&", "")).doClick();
        assertTrue(wizard.next());
        assertEquals("/lib/b.jar", wizard.ctx.getProperty(AddExtensionsPanel.INSTALL_EXTENSIONS_PROPERTY));
    }

    @Test
    public void updatesAreKeptUnderTheirOwnProperty() {
        WizardHarness wizard = new WizardHarness(AddUpdatesPanel.INSTALL_UPDATES_PROPERTY + "=/u/1.jar;/u/2.jar");
        AddUpdatesPanel panel = wizard.show(new AddUpdatesPanel());
        // addFiles appends only 3.jar, since 1.jar is already listed; the updates panel never
        // touches the extensions property.
        panel.addFiles("/u/3.jar,/u/1.jar", WizardHarness.get(panel, "fileItems"));
        assertTrue(wizard.next());
        assertEquals("/u/1.jar,/u/2.jar,/u/3.jar", wizard.ctx.getProperty(AddUpdatesPanel.INSTALL_UPDATES_PROPERTY));
        assertEquals(null, wizard.ctx.getProperty(AddExtensionsPanel.INSTALL_EXTENSIONS_PROPERTY));
    }

    private static JList<?> list(AddJarsPanel panel) {
        // Returns the view of the first scroll pane among the content panel's direct children.
        for (Component c : WizardHarness.<JPanel>get(panel, "contentPanel").getComponents()) {
            if (c instanceof JScrollPane) {
                return (JList<?>) ((JScrollPane) c).getViewport().getView();
            }
        }
        throw new AssertionError("no list");
    }

    private static JButton button(AddJarsPanel panel, String text) {
        for (Component c : WizardHarness.<JPanel>get(panel, "contentPanel").getComponents()) {
            // The text must match exactly, so callers strip the '&' from the resource text first.
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
