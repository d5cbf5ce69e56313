package com.hp.systinet.setup.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.ifwk.core.text.TextStack;
import com.hp.systinet.setup.WizardHarness;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Drives the server properties panel through a wizard harness with error and warning dialogs
 * replaced by lists. The tests check that the panel's default ports depend on the configured
 * server type. They check how the hostname and web context are validated and normalized, which
 * port errors are reported and in what order, and when the stored URL bases are cleared or kept.
 * The tests also check that a session flag makes the panel show the server's default ports again.
 */
public class ServerPropertiesPanelTest {
    /**
     * Filled by the panel subclass built in panel(), one entry per message that would otherwise be
     * shown in a dialog.
     */
    private final List<String> errors = new ArrayList<String>();
    private final List<String> warnings = new ArrayList<String>();

    @Test
    public void serverPropertiesAreStoredWithTheServersDefaultPorts() {
        WizardHarness wizard = new WizardHarness("shared.as.server=weblogic");
        ServerPropertiesPanel panel = wizard.show(panel());
        // The server type set in the context picks the default ports, here 7001 and 7002.
        assertEquals("7001", field(panel, "httpPort").getText());
        assertEquals("7002", field(panel, "httpsPort").getText());
        // Next stays disabled until a hostname is entered.
        assertFalse(wizard.frame.nextButton.isEnabled());
        field(panel, "hostname").setText("host.example.com");
        // Surrounding spaces and slashes are removed before storing, so " //soa/app/ " becomes
        // soa/app.
        field(panel, "webContext").setText(" //soa/app/ ");
        assertTrue(wizard.frame.nextButton.isEnabled());
        assertTrue(wizard.next());
        assertEquals("host.example.com", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_HOSTNAME));
        assertEquals("7001", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_HTTP_PORT));
        assertEquals("7002", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_HTTPS_PORT));
        assertEquals("soa/app", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_CONTEXT));
        assertEquals("true", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_ENFORCE_HTTPS));
        // A changed setting clears the stored URL bases to an empty string.
        assertEquals("", wizard.ctx.getProperty("shared.urlbases"));
        // A changed context produces exactly one warning and also adds an info message to the
        // shared text stack.
        assertEquals(List.of(panel.getResourceText("WRN_contextChange")), warnings);
        assertTrue(TextStack.getInstance().getMessages().contains(panel.getResourceText("INFO_contextChange")));
    }

    @Test
    public void portsAreCheckedForNumberRangeAndClash() {
        WizardHarness wizard = new WizardHarness("shared.as.server=jboss", "shared.hostname=h",
                "shared.application.context=soa");
        ServerPropertiesPanel panel = wizard.show(panel());
        assertEquals("8080", field(panel, "httpPort").getText());
        field(panel, "httpPort").setText("web");
        // Each failed Next adds one error. "web" is not a number, 0 and 70000 are out of range,
        // and two equal ports clash.
        assertFalse(wizard.next());
        field(panel, "httpPort").setText("0");
        assertFalse(wizard.next());
        field(panel, "httpPort").setText("8080");
        field(panel, "httpsPort").setText("70000");
        assertFalse(wizard.next());
        field(panel, "httpsPort").setText("8080");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("ERR_portNumber"), panel.getResourceText("ERR_portRange"),
                panel.getResourceText("ERR_portRange"), panel.getResourceText("ERR_portSame")), errors);
        // Turning HTTP off disables the HTTP port check, so Next succeeds while both fields hold
        // 8080.
        WizardHarness.<JCheckBox>get(panel, "useHttp").doClick();
        assertTrue(wizard.next());
        assertEquals("", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_HTTP_PORT));
        // Without HTTP the HTTP port is stored empty and HTTPS is not enforced. No warning appears
        // because the context matches the preset value.
        assertEquals("false", wizard.ctx.getProperty(ServerPropertiesPanel.PROP_ENFORCE_HTTPS));
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void unchangedValuesKeepTheUrlBasesAndAServerChangeResetsThePorts() {
        WizardHarness wizard = new WizardHarness("shared.as.server=websphere", "shared.hostname=h",
                "shared.http.port=1080", "shared.https.port=1443", "shared.https.use=true",
                "shared.application.context=soa", "shared.urlbases=kept");
        wizard.show(panel());
        assertTrue(wizard.next());
        // When no value changes, the stored URL bases are kept.
        assertEquals("kept", wizard.ctx.getProperty("shared.urlbases"));

        wizard = new WizardHarness("shared.as.server=websphere", "shared.hostname=h", "shared.http.port=1080",
                "shared.application.context=soa");
        // This session flag makes the panel ignore the stored port 1080 and show the server type's
        // defaults.
        wizard.ctx.setSessionProperty(ServerPropertiesPanel.AS_CHANGED_RESET_PORTS, "true");
        ServerPropertiesPanel panel = wizard.show(panel());
        assertEquals("9080", field(panel, "httpPort").getText());
        assertEquals("9443", field(panel, "httpsPort").getText());
        assertTrue(wizard.next());
        // The flag is removed on Next, so it takes effect only once.
        assertNull(wizard.ctx.getSessionProperty(ServerPropertiesPanel.AS_CHANGED_RESET_PORTS));
    }

    private static JTextField field(ServerPropertiesPanel panel, String name) {
        return WizardHarness.get(panel, name);
    }

    private ServerPropertiesPanel panel() {
        // The anonymous subclass records messages instead of opening dialogs, which keeps the
        // tests headless.
        return new ServerPropertiesPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }

            public void showWarningMessage(String message) {
                warnings.add(message);
            }
        };
    }
}
