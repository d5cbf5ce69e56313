/*
 * A wizard panel with one checkbox that turns Siteminder on or off. activate reads the enabled
 * property, treating a missing value as false. storeProperties writes that flag and the opposite
 * value to the username-validation property, so after storing the two are always opposite.
 */
package com.hp.systinet.setup.siteminder;

import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Wizard panel for enabling Siteminder.
 *
 */
public class SiteminderSelectionPanel extends AbstractContentPanel {

    public static final String PROP_ENABLED = "shared.siteminder.enabled"; //NOI18N

    /**
     * Never set on its own here; storeProperties always writes it as the inverse of the enable
     * checkbox.
     */
    public static final String PROP_USERNAME_VALIDATION = "shared.usernameValidation.enabled"; //NOI18N

    private JCheckBox enable;

    public String getTitle() {
        return getResourceText("SSP_selectionTitle"); //NOI18N
    }

    /**
     * Adds the usage text below the inherited title and returns the next free row.
     */
    protected int addTitle() {
        int row = super.addTitle();
        add(createResText("SSP_selectionUsage"), gbcTitle(row++)); //NOI18N
        return row;
    }

    public void initialize() {
        super.initialize();

        int row = 0;

        enable = createCheckBox("SSP_selectionEnable", null); //NOI18N
        contentPanel.add(enable, gbcIndentedInputLabel(row));

        // Pressing Enter on the checkbox moves to the Next button.
        linkEnterKeyToNextButton(enable);
    }

    public boolean activate() {
        // Boolean.parseBoolean gives false for a missing property, so Siteminder starts disabled
        // unless it is stored as "true".
        enable.setSelected(Boolean.parseBoolean(getRuntimeContext().getProperty(PROP_ENABLED)));
        enable.grabFocus();
        return true;
    }

    protected void storeProperties() {
        getRuntimeContext().setProperty(PROP_ENABLED, Boolean.toString(enable.isSelected()));
        getRuntimeContext().setProperty(PROP_USERNAME_VALIDATION,
                                        Boolean.toString(!enable.isSelected()));
    }

    /**
     * Shows the panel with an empty runtime context, so the checkbox starts unticked.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        SiteminderSelectionPanel panel = new SiteminderSelectionPanel();
        panel.setParentWizard(new WizardFrame());
        panel.getParentWizard().nextButton = new JButton();
        panel.setRuntimeContext(new RuntimeContextImpl());
        panel.initialize();
        panel.activate();
        panel.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(600, 600);
        frame.setVisible(true);
    }
}
