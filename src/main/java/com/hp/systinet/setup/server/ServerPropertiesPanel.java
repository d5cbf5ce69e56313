/*
 * A wizard panel that collects the application server's hostname, HTTP and HTTPS ports, HTTPS
 * enforcement, certificate verification and web context, and keeps them as properties in the
 * runtime context. initialize builds the controls and must run before activate, because activate
 * and updateVisibility use the fields it creates. activate fills the fields from stored
 * properties, or from default ports for the server named by "shared.as.server", and keeps the old
 * values in the old* fields. updateVisibility keeps the dependent controls and the wizard's Next
 * button in step with each edit. storeProperties writes the new values and clears the URL-base
 * properties if anything changed, and next reads the ports back from the context to check them.
 */
package com.hp.systinet.setup.server;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.core.text.TextStack;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ServerPropertiesPanel extends AbstractContentPanel {

    public static final String PROP_HOSTNAME = "shared.hostname"; //NOI18N

    public static final String PROP_HTTP_PORT = "shared.http.port"; //NOI18N

    public static final String PROP_HTTPS_PORT = "shared.https.port"; //NOI18N

    public static final String PROP_ENFORCE_HTTPS = "shared.https.use"; //NOI18N

    public static final String PROP_CONTEXT = "shared.application.context"; //NOI18N

    /**
     * The three URL-base keys are never read here; storeProperties only sets them to "" when any
     * server value changes.
     */
    private static final String PROP_HTTP_URLBASE = "shared.http.urlbase"; //NOI18N

    private static final String PROP_HTTPS_URLBASE = "shared.https.urlbase"; //NOI18N

    private static final String PROP_URLBASES = "shared.urlbases"; //NOI18N


    public static final String PROP_SSL_VERIFYCERT = "platform.certVerification"; //NOI18N
    /**
     * When this property is "true", activate ignores the stored ports and shows the server
     * defaults; storeProperties clears it as a session property afterwards.
     */
    public static final String AS_CHANGED_RESET_PORTS = "runtime.as.server.changed.reset.ports"; //NOI18N

    /**
     * Default ports are keyed by the "shared.as.server" value and filled by the static block
     * through addServer, so both maps always hold the same keys.
     */
    protected static final Map<String, String> DEFAULT_HTTP_PORTS = new HashMap<String, String>();

    protected static final Map<String, String> DEFAULT_HTTPS_PORTS = new HashMap<String, String>();

    private JTextField hostname;

    private JTextField httpPort;

    private JTextField httpsPort;

    private JCheckBox useHttp;

    private JCheckBox useHttps;

    private JCheckBox enforceHttps;

    private JCheckBox verifyCert;

    private JTextField webContext;

    /**
     * The old* fields hold the values activate loaded; storeProperties compares against them, and
     * next also compares oldWebContext.
     */
    private String oldHostname;

    private String oldHttpPort;

    private String oldHttpsPort;

    private String oldEnforceHttps;

    private String oldWebContext;

    /**
     * Puts one server's HTTP and HTTPS defaults into both maps in a single call, so neither map
     * can have a server the other lacks.
     */
    private static void addServer(String server, String http, String https) {
        DEFAULT_HTTP_PORTS.put(server, http);
        DEFAULT_HTTPS_PORTS.put(server, https);
    }

    public void initialize() {
        super.initialize();

        int row = 0;

        // One listener is shared by the hostname and web-context fields, so the Next button's
        // state follows typing in either of them.
        DocumentListener visibilityUpdater = new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                updateVisibility();
            }

            public void removeUpdate(DocumentEvent e) {
                updateVisibility();
            }

            public void changedUpdate(DocumentEvent e) {
                updateVisibility();
            }
        };

        hostname = createTextField(true);
        hostname.getDocument().addDocumentListener(visibilityUpdater);
        contentPanel.add(createResLabel("LBL_hostname", hostname), gbcInputLabel(row)); //NOI18N
        contentPanel.add(hostname, gbcInput(row++).setGridWidth(2));

        contentPanel.add(createResLabel("LBL_portNumbers"), gbcInputLabel(row)); //NOI18N

        useHttp = createCheckBox("LBL_http", //NOI18N
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateVisibility();
            }
        });
        contentPanel.add(useHttp, gbcIndentedInputLabel(row));
        httpPort = createTextField(true);
        contentPanel.add(httpPort, gbcInput(row++).setWeightX(20));

        // A blank label fills the label column, so the HTTPS checkbox lines up under the HTTP one.
        contentPanel.add(createLabel(" "), gbcInputLabel(row)); //NOI18N
        useHttps = createCheckBox("LBL_https", //NOI18N
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateVisibility();
            }
        });
        contentPanel.add(useHttps, gbcIndentedInputLabel(row));
        httpsPort = createTextField(true);
        contentPanel.add(httpsPort, gbcInput(row++).setWeightX(20));

        // enforceHttps and verifyCert have no listener; their state is only read when the
        // properties are stored.
        enforceHttps = createCheckBox("LBL_enforceHTTPSInfo", null); //NOI18N
        contentPanel.add(createResLabel("LBL_enforceHTTPS", enforceHttps), gbcInputLabel(row)); //NOI18N
        contentPanel.add(enforceHttps, gbcInput(row++).setGridWidth(2));

        verifyCert = createCheckBox("LBL_verifyCertInfo", null); //NOI18N
        contentPanel.add(createResLabel("LBL_verifyCert", verifyCert), gbcInputLabel(row)); //NOI18N
        contentPanel.add(verifyCert, gbcInput(row++).setGridWidth(2));

        webContext = createTextField(true);
        webContext.getDocument().addDocumentListener(visibilityUpdater);
        contentPanel.add(createResLabel("LBL_webContext", webContext), gbcInputLabel(row)); //NOI18N
        // The row is not advanced here because this is the last row.
        contentPanel.add(webContext, gbcInput(row).setGridWidth(2));

        linkEnterKeyToNextButton(hostname);
    }

    /**
     * A port field is enabled only while its protocol checkbox is ticked. Enforcing HTTPS needs
     * both protocols, so with only one ticked that checkbox is disabled and cleared. Next is
     * enabled only with at least one protocol, a non-blank hostname and a context that is not
     * empty after normalizing. For example, a context of "///" normalizes to "" and keeps Next
     * disabled.
     */
    public void updateVisibility() {
        boolean https = useHttps.isSelected();
        boolean http = useHttp.isSelected();
        httpPort.setEnabled(http);
        httpsPort.setEnabled(https);
        enforceHttps.setEnabled(https && http);
        if (!https || !http) {
            enforceHttps.setSelected(false);
        }

        getParentWizard().nextButton.setEnabled((http || https) &&
                normalizeContext(webContext.getText()).length() > 0 &&
                hostname.getText().trim().length() > 0);
    }

    /**
     * Trims whitespace, then drops every leading and trailing '/' and keeps inner ones. "
     * /ctx/app/ " becomes "ctx/app". In "/" the trailing loop stops at start, so the result is ""
     * and not an invalid range.
     */
    static String normalizeContext(String context) {
        int len;
        int start = 0;

        context = context.trim();
        len = context.length();

        //match leading '/'s
        while (start < len && context.charAt(start) == '/') {
            start++;
        }

        //match trailing '/'s
        while (start < len && context.charAt(len - 1) == '/') {
            len--;
        }
        return context.substring(start, len);
    }

    public String getTitle() {
        return getResourceText("TTL_serverProps"); //NOI18N
    }

    /**
     * Adds the usage text below the inherited title and returns the next free row.
     */
    protected int addTitle() {
        int row = super.addTitle();
        add(createResText("LBL_usage"), gbcTitle(row++)); //NOI18N
        return row;
    }

    /**
     * Returns the map's port for the server, or def when the server is null or not listed.
     */
    protected String getDefault(String server, Map<String, String> map,
            String def) {
        String value = map.get(server);
        return (value == null ? def : value);
    }

    /**
     * A port counts as set only when it is non-blank, and the reset flag marks both as unset.
     * Unset ports show the server default. If neither port is set, both protocols are ticked.
     * Example: stored HTTP "7001" and HTTPS "" on weblogic give HTTP ticked with 7001 and HTTPS
     * unticked showing 7002.
     */
    public boolean activate() {
        oldHostname = getPropertyValue(PROP_HOSTNAME, null);
        hostname.setText(oldHostname != null ? oldHostname : "localhost"); //NOI18N

        oldHttpPort = getPropertyValue(PROP_HTTP_PORT, null);
        boolean oldHttpPortSet = oldHttpPort != null && oldHttpPort.trim().length() > 0;
        oldHttpsPort = getPropertyValue(PROP_HTTPS_PORT, null);
        boolean oldHttpsPortSet = oldHttpsPort != null && oldHttpsPort.trim().length() > 0;

        if (Boolean.TRUE.toString().equals(getPropertyValue(AS_CHANGED_RESET_PORTS, null))) {
            oldHttpsPortSet = false;
            oldHttpPortSet = false;
        }

        String server = getRuntimeContext().getProperty("shared.as.server");
        httpPort.setText(oldHttpPortSet ? oldHttpPort : getDefault(server, DEFAULT_HTTP_PORTS, "8080")); //NOI18N
        httpsPort.setText(oldHttpsPortSet ? oldHttpsPort : getDefault(server, DEFAULT_HTTPS_PORTS, "8443")); //NOI18N

        if (!oldHttpPortSet && !oldHttpsPortSet) {
            oldHttpPortSet = true;
            oldHttpsPortSet = true;
        }
        useHttp.setSelected(oldHttpPortSet);
        useHttps.setSelected(oldHttpsPortSet);

        oldWebContext = getPropertyValue(PROP_CONTEXT, null);
        webContext.setText(oldWebContext);

        // A missing enforcement property counts as "true", but updateVisibility below clears the
        // box unless both protocols are ticked.
        oldEnforceHttps = getPropertyValue(PROP_ENFORCE_HTTPS, "true");
        enforceHttps.setSelected("true".equals(oldEnforceHttps));

        loadSslVerifyCertificate();

        hostname.grabFocus();
        // Runs last so the enabled states and the Next button reflect all the loaded values.
        updateVisibility();
        return true;
    }

    protected void storeProperties() {
        RuntimeContext ctx = getRuntimeContext();

        String newHostname = hostname.getText().trim();
        // A disabled protocol gives a null port here, which is stored as "" below.
        String newHttpPort = useHttp.isSelected() ? httpPort.getText().trim() : null;
        String newHttpsPort = useHttps.isSelected() ? httpsPort.getText().trim() : null;
        // Enforcement is stored as "true" only when HTTPS is used and the box is ticked.
        String newEnforceHttps = useHttps.isSelected() && enforceHttps.isSelected() ? "true" : "false";

        String newWebContext = normalizeContext(webContext.getText());

        ctx.setProperty(PROP_HOSTNAME, newHostname);
        ctx.setProperty(PROP_HTTP_PORT, newHttpPort == null ? "" : newHttpPort);
        ctx.setProperty(PROP_HTTPS_PORT, newHttpsPort == null ? "" : newHttpsPort);
        ctx.setProperty(PROP_ENFORCE_HTTPS, newEnforceHttps);
        ctx.setProperty(PROP_CONTEXT, newWebContext);
        saveSslVerifyCertificate();

        // Any change in hostname, ports, context or enforcement sets all three URL-base properties
        // to "".
        if (!equals(oldHostname, newHostname) || !equals(oldHttpPort, newHttpPort) || !equals(oldHttpsPort, newHttpsPort) || !equals(oldWebContext, newWebContext) || !equals(oldEnforceHttps, newEnforceHttps)) {
            ctx.setProperty(PROP_HTTP_URLBASE, ""); //NOI18N
            ctx.setProperty(PROP_HTTPS_URLBASE, ""); //NOI18N
            ctx.setProperty(PROP_URLBASES, ""); //NOI18N
        }
        // Clearing the reset flag lets the next activate show the stored ports again.
        getRuntimeContext().setSessionProperty(AS_CHANGED_RESET_PORTS, null); //NOI18N

    }

    /**
     * Null-safe string equality, where two nulls count as equal.
     */
    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Checks run only if super.next() succeeds, and ports are read back from the context.
     * Integer.valueOf throws NumberFormatException on empty, null or non-numeric text, and the
     * valid range is 1 to 65535. nHttpPort stays -1 when HTTP is off, so the same-port check can
     * only match when both are on, e.g. 8443 and 8443.
     */
    public boolean next() {
        boolean result = super.next();
        if (result) {
            RuntimeContext ctx = getRuntimeContext();
            int nHttpPort = -1;
            if (useHttp.isSelected()) {
                try {
                    nHttpPort = Integer.valueOf(ctx.getProperty(PROP_HTTP_PORT)).intValue();
                } catch (NumberFormatException e) {
                    httpPort.grabFocus();
                    showErrorMessage(getResourceText("ERR_portNumber")); //NOI18N
                    return false;
                }
                if (nHttpPort < 1 || nHttpPort > 65535) {
                    httpPort.grabFocus();
                    showErrorMessage(getResourceText("ERR_portRange")); //NOI18N
                    return false;
                }
            }
            if (useHttps.isSelected()) {
                int nHttpsPort;
                try {
                    nHttpsPort = Integer.valueOf(ctx.getProperty(PROP_HTTPS_PORT)).intValue();
                } catch (NumberFormatException e) {
                    httpsPort.grabFocus();
                    showErrorMessage(getResourceText("ERR_portNumber")); //NOI18N
                    return false;
                }
                if (nHttpsPort < 1 || nHttpsPort > 65535) {
                    httpsPort.grabFocus();
                    showErrorMessage(getResourceText("ERR_portRange")); //NOI18N
                    return false;
                }

                if (nHttpPort == nHttpsPort) {
                    showErrorMessage(getResourceText("ERR_portSame")); //NOI18N
                    return false;
                }
            }

            // A changed context always gives a warning and does not block Next. For any server
            // other than "jboss" it also adds an info message to TextStack.
            if (!equals(oldWebContext, ctx.getProperty(PROP_CONTEXT))) {
                if (!"jboss".equals(ctx.getProperty("shared.as.server"))) { //NOI18N
                    TextStack.getInstance().addMessage(getResourceText("INFO_contextChange")); //NOI18N
                }
                showWarningMessage(getResourceText("WRN_contextChange")); //NOI18N
            }
        }

        return result;
    }

    /**
     * Set by loadSslVerifyCertificate, so that saveSslVerifyCertificate writes the property only
     * when the effective choice changes.
     */
    private boolean previousSslVerifySelected = true;

    static {
        // The defaults for these three servers; any other server falls back to 8080 and 8443
        // through getDefault.
        addServer("jboss", "8080", "8443"); //NOI18N
        addServer("weblogic", "7001", "7002"); //NOI18N
        addServer("websphere", "9080", "9443"); //NOI18N
    }

    /**
     * A missing value counts as "skipped". Any value other than "false" or "skipped", such as
     * "composite", ticks the box.
     */
    private void loadSslVerifyCertificate() {
        String value = getPropertyValue(PROP_SSL_VERIFYCERT, "skipped"); //NOI18N
        previousSslVerifySelected = !"false".equals(value) && !"skipped".equals(value); //NOI18N
        verifyCert.setSelected(previousSslVerifySelected);
    }

    /**
     * Verification counts only while HTTPS is ticked. Example: the property was "composite" and
     * the user unticks HTTPS, so selected becomes false and "skipped" is written.
     */
    private void saveSslVerifyCertificate() {
        boolean selected = verifyCert.isSelected() && useHttps.isSelected();
        if (previousSslVerifySelected != selected) {
            getRuntimeContext().setProperty(PROP_SSL_VERIFYCERT, selected ? "composite" : "skipped"); //NOI18N
        }
    }

    /**
     * Shows the panel in a frame with a fresh context and a plain JButton as Next, which
     * updateVisibility needs. "OAS" is not in the default maps, so the ports show 8080 and 8443.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        ServerPropertiesPanel panel = new ServerPropertiesPanel();
        panel.setParentWizard(new WizardFrame());
        panel.getParentWizard().nextButton = new JButton();
        panel.setRuntimeContext(new RuntimeContextImpl());
        panel.getRuntimeContext().setProperty("shared.as.server", "OAS");
        panel.initialize();
        panel.activate();
        panel.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(600, 600);
        frame.setVisible(true);
    }
}
