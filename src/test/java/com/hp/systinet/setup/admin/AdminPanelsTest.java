/*
 * Drives AdminSetupPanel and SystemEmailSetupPanel through a WizardHarness, filling their private
 * fields by reflection and clicking Next. Each panel is an anonymous subclass whose
 * showErrorMessage records into errors. A test can therefore check which validation message each
 * refused click produced, and that nothing reached the context's stored properties.
 */
package com.hp.systinet.setup.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

public class AdminPanelsTest {
    /**
     * Filled by the panels built in admin() and email(). JUnit makes a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void administratorAccountIsStored() {
        WizardHarness wizard = new WizardHarness("shared.as.server=jboss");
        AdminSetupPanel panel = wizard.show(admin());
        // The username field is expected to start out as "admin", though no username is preset.
        assertEquals("admin", text(panel, "username"));
        WizardHarness.<JPasswordField>get(panel, "password").setText("secret");
        WizardHarness.<JPasswordField>get(panel, "pwdConfirm").setText("secret");
        WizardHarness.<JTextField>get(panel, "email").setText("admin@example.com");
        // The only panel is also the last, so true means validation passed and the wizard
        // finished.
        assertTrue(wizard.next());
        assertEquals("admin", wizard.ctx.getProperty(AdminSetupPanel.PROP_NAME));
        assertEquals("secret", wizard.ctx.getProperty(AdminSetupPanel.PROP_PASSWORD));
        assertEquals("admin@example.com", wizard.ctx.getProperty(AdminSetupPanel.PROP_ADMIN_EMAIL));
    }

    @Test
    public void passwordRowsAreShownOnlyForJBoss() {
        WizardHarness jboss = new WizardHarness("shared.as.server=jboss");
        AdminSetupPanel withPasswords = jboss.show(admin());
        // The jboss preset gives the content panel 8 direct components and the weblogic preset
        // gives 4; the test reads those four extra components as the password rows.
        assertEquals(8, contentOf(withPasswords));
        WizardHarness weblogic = new WizardHarness("shared.as.server=weblogic");
        assertEquals(4, contentOf(weblogic.show(admin())));
    }

    @Test
    public void adminChecksStopAtTheFirstFailure() {
        WizardHarness wizard = new WizardHarness("shared.as.server=jboss");
        AdminSetupPanel panel = wizard.show(admin());
        // Each click below must fail with exactly one message, the first check that fails in the
        // panel's order.
        WizardHarness.<JPasswordField>get(panel, "pwdConfirm").setText("other");
        assertFalse(wizard.next());
        WizardHarness.<JPasswordField>get(panel, "password").setText("");
        WizardHarness.<JPasswordField>get(panel, "pwdConfirm").setText("");
        assertFalse(wizard.next());
        WizardHarness.<JPasswordField>get(panel, "password").setText("p");
        WizardHarness.<JPasswordField>get(panel, "pwdConfirm").setText("p");
        assertFalse(wizard.next());
        WizardHarness.<JTextField>get(panel, "email").setText("not an address");
        assertFalse(wizard.next());
        // At this fifth click the address is still "not an address", yet only the empty-username
        // message is recorded, so the username check comes before the address checks.
        WizardHarness.<JTextField>get(panel, "username").setText("");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("ACP_passwordMismatch"), panel.getResourceText("ACP_adminPasswordEmpty"),
                panel.getResourceText("ACP_adminEmailEmpty"), panel.getResourceText("ACP_adminEmailWrongSyntax"),
                panel.getResourceText("ACP_adminUsernameEmpty")), errors);
        // Every click failed, so the account name was never stored.
        assertNull(wizard.ctx.getProperty(AdminSetupPanel.PROP_NAME));
    }

    @Test
    public void systemSenderIsStored() {
        WizardHarness wizard = new WizardHarness();
        SystemEmailSetupPanel panel = wizard.show(email());
        WizardHarness.<JTextField>get(panel, "email").setText("noreply@example.com");
        assertTrue(wizard.next());
        assertEquals("noreply@example.com", wizard.ctx.getProperty(SystemEmailSetupPanel.PROP_EMAIL));
    }

    @Test
    public void systemSenderMustBeGivenWithValidSyntax() {
        WizardHarness wizard = new WizardHarness();
        SystemEmailSetupPanel panel = wizard.show(email());
        WizardHarness.<JTextField>get(panel, "email").setText("   ");
        assertFalse(wizard.next());
        WizardHarness.<JTextField>get(panel, "email").setText("a@b.com ");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("SM_adminEmailEmpty"), panel.getResourceText("ACP_emailWrongSyntax")),
                errors);
        assertNull(wizard.ctx.getProperty(SystemEmailSetupPanel.PROP_EMAIL));
    }

    private static int contentOf(AdminSetupPanel panel) {
        // Counts only the direct children of the private contentPanel.
        return WizardHarness.<javax.swing.JPanel>get(panel, "contentPanel").getComponentCount();
    }

    private String text(Object panel, String field) {
        return WizardHarness.<JTextField>get(panel, field).getText();
    }

    private AdminSetupPanel admin() {
        // Overrides showErrorMessage so messages land in errors instead of being shown by the
        // panel; email() does the same for the other panel.
        return new AdminSetupPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }

    private SystemEmailSetupPanel email() {
        return new SystemEmailSetupPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
