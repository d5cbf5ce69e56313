/*
 * Drives the repository import panel through a wizard harness and checks what it writes to the
 * runtime context. The tests check which import option is preselected and when Next is enabled.
 * They also check that a custom path, demo data or the default choice leaves the path and
 * demo-data properties as expected after Next or Back.
 */
package com.hp.systinet.setup.repositoryimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;
import com.hp.systinet.setup.extensions.AddExtensionsPanel;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class RepositoryImportPanelTest {

    @Test
    public void aCustomPathIsStored() {
        WizardHarness wizard = new WizardHarness();
        RepositoryImportPanel panel = wizard.show(new RepositoryImportPanel());
        assertTrue(radio(panel, "defaultType").isSelected());
        assertEquals("Import custom data", radio(panel, "customType").getText());
        radio(panel, "customType").doClick();
        // Choosing custom data with an empty path disables Next until a path is typed.
        assertFalse(wizard.frame.nextButton.isEnabled());
        WizardHarness.<JTextField>get(panel, "targetField").setText("/data/image.zip");
        assertTrue(wizard.frame.nextButton.isEnabled());
        assertTrue(wizard.next());
        assertEquals("/data/image.zip", wizard.ctx.getProperty(RepositoryImportPanel.PROP_IMPORT_PATH));
        // Storing a custom path leaves the demo-data property unset.
        assertNull(wizard.ctx.getProperty(RepositoryImportPanel.PROP_IMPORT_DEMO_DATA));
    }

    @Test
    public void demoDataWinsOverAPathAndBackStoresTheChoice() {
        // Both properties are preset, to check which one the panel shows when both exist.
        WizardHarness wizard = new WizardHarness(RepositoryImportPanel.PROP_IMPORT_PATH + "=/old",
                RepositoryImportPanel.PROP_IMPORT_DEMO_DATA + "=true");
        // The extensions panel comes first, so Next is needed to reach the import panel.
        wizard.show(new AddExtensionsPanel(), new RepositoryImportPanel());
        wizard.next();
        RepositoryImportPanel panel = (RepositoryImportPanel) wizard.frame.getCurrentPanel();
        // The demo-data flag wins over the preset path.
        assertTrue(radio(panel, "demoDataType").isSelected());
        radio(panel, "customType").doClick();
        // A path made only of spaces counts as empty and keeps Next disabled.
        WizardHarness.<JTextField>get(panel, "targetField").setText("   ");
        assertFalse(wizard.frame.nextButton.isEnabled());
        radio(panel, "defaultType").doClick();
        wizard.back();
        // Going back after choosing the default removes both properties, so Back stores the choice
        // just like Next.
        assertNull(wizard.ctx.getProperty(RepositoryImportPanel.PROP_IMPORT_PATH));
        assertNull(wizard.ctx.getProperty(RepositoryImportPanel.PROP_IMPORT_DEMO_DATA));
    }

    private static JRadioButton radio(RepositoryImportPanel panel, String name) {
        return WizardHarness.get(panel, name);
    }
}
