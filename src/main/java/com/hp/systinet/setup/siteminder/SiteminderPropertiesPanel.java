/*
 * A wizard panel that sets whether Siteminder identity comes from cookies and from headers, and
 * the header field that carries the login name, all kept in "shared.siteminder.*" properties.
 * activate loads the three values from the runtime context. updateVisibility allows Next only
 * while at least one checkbox is ticked. next rejects a blank header name before calling
 * super.next(), and storeProperties writes the checkbox states as "true" or "false" and the
 * trimmed name.
 */
package com.hp.systinet.setup.siteminder;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Wizard panel for properties of the Siteminder.
 *
 */
public class SiteminderPropertiesPanel extends AbstractContentPanel {

    public static final String PROP_COOKIES = "shared.siteminder.useCookie"; //NOI18N

    public static final String PROP_HEADERS = "shared.siteminder.useHeader"; //NOI18N

    public static final String PROP_HEADER_NAME = "shared.siteminder.loginNameField"; //NOI18N

    private JCheckBox cookies;

    private JCheckBox headers;

    private JTextField headerName;

    public String getTitle() {
        return getResourceText("SSP_propTitle"); //NOI18N
    }

    /**
     * Both checkboxes trigger updateVisibility, so the Next button follows each click.
     */
    public void initialize() {
        super.initialize();

        int row = 0;

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateVisibility();
            }
        };

        cookies = createCheckBox("SPP_useCookies", listener); //NOI18N
        contentPanel.add(cookies, gbcButton(row++));
        headers = createCheckBox("SPP_useHeaders", listener); //NOI18N
        contentPanel.add(headers, gbcButton(row++));

        cookies.addActionListener(listener);
        headers.addActionListener(listener);

        headerName = createTextField(true);
        contentPanel.add(createResLabel("SPP_headerName", headerName), gbcInputLabel(row)); //NOI18N
        contentPanel.add(headerName, gbcInput(row));

        // Pressing Enter on the header field or either checkbox moves to the Next button.
        linkEnterKeyToNextButton(headerName);
        linkEnterKeyToNextButton(cookies);
        linkEnterKeyToNextButton(headers);
    }

    public boolean activate() {
        RuntimeContext ctx = getRuntimeContext();
        headerName.setText(ctx.getProperty(PROP_HEADER_NAME));
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
        // missing properties leave the boxes unticked.
        cookies.setSelected(Boolean.parseBoolean(ctx.getProperty(PROP_COOKIES)));
        headers.setSelected(Boolean.parseBoolean(ctx.getProperty(PROP_HEADERS)));
        updateVisibility();
        cookies.grabFocus();
        return true;
    }

    protected void updateVisibility() {
        // Next is enabled when either checkbox is ticked; the header name is checked only in next.
        getParentWizard().setNextEnabled(cookies.isSelected() || headers.isSelected());
    }

    /**
     * The header name is required whichever checkboxes are ticked; a blank name shows an error,
     * focuses the field and stays on the panel.
     */
    public boolean next() {
        String name = headerName.getText().trim();
        if (name.length() == 0) {
            showErrorMessage(getResourceText("SPP_errHeaderNameEmpty")); //NOI18N
            headerName.grabFocus();
            return false;
        }
        return super.next();
    }

    protected void storeProperties() {
        RuntimeContext ctx = getRuntimeContext();
        ctx.setProperty(PROP_COOKIES, Boolean.toString(cookies.isSelected()));
        ctx.setProperty(PROP_HEADERS, Boolean.toString(headers.isSelected()));
        ctx.setProperty(PROP_HEADER_NAME, headerName.getText().trim());
    }

    /**
     * Preloads the header name "userName", so the preview shows a filled field.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        SiteminderPropertiesPanel panel = new SiteminderPropertiesPanel();
        panel.setParentWizard(new WizardFrame());
        panel.getParentWizard().nextButton = new JButton();
        panel.setRuntimeContext(new RuntimeContextImpl());
        panel.getRuntimeContext().setProperty(PROP_HEADER_NAME, "userName");
        panel.initialize();
        panel.activate();
        panel.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(600, 600);
        frame.setVisible(true);
    }
}
