/*
 * Lets the user turn password encryption on with a passphrase typed twice, or turn it off, and
 * records the result in the runtime context. initialize creates the controls and must come before
 * activate, which reads the current setting and passphrase from the context and fills both fields.
 * A shared item listener enables the passphrase labels and fields only while encryption is
 * selected. next adds passphrase checks on top of the base result, and storeProperties writes the
 * enabled flag and passphrase, also copying the passphrase into a JVM system property.
 */
package com.hp.systinet.setup.pe;

import com.hp.systinet.ifwk.ant.CheckNonAscii;
import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.core.pe.EncryptedPasswordHelper;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

public class PasswordEncryptionSetupPanel extends AbstractContentPanel {

    private JRadioButton enable;
    private JRadioButton disable;
    private JPasswordField pass;
    private JPasswordField confirm;
    /**
     * Holds the two labels and two password fields that are switched on and off together; the
     * radio buttons are not in it, so they always stay usable.
     */
    private List<JComponent> inputComponents = new ArrayList();

    public String getTitle() {
        return getResourceText("SETUP_PE_Label_main");
    }

    @Override
    protected int addTitle() {
        int row = super.addTitle();
        add(createResText("SETUP_PE_Label_text"), gbcInfo(row++));
        return row;
    }

    @Override
    public void initialize() {
        super.initialize();

        ButtonGroup buttons = new ButtonGroup();
        enable = createResRadio("SETUP_PE_Enable", buttons);
        disable = createResRadio("SETUP_PE_Disable", buttons);

        enable.addItemListener(RADIO_LISTENER);
        disable.addItemListener(RADIO_LISTENER);

        int row = 0;
        contentPanel.add(enable, gbcRadio(row++).setAnchor(GridBagConstraints.NORTHWEST));

        pass = createPasswordField(true);
        JLabel passLabel = createResLabel("SETUP_PE_Passphrase", pass);
        contentPanel.add(passLabel, gbcInputLabel(row));
        contentPanel.add(pass, gbcInput(row++));

        confirm = createPasswordField(true);
        JLabel confirmLabel = createResLabel("SETUP_PE_Confirm", confirm);
        contentPanel.add(confirmLabel, gbcInputLabel(row));
        contentPanel.add(confirm, gbcInput(row++));

        contentPanel.add(disable, gbcRadio(row++));

        inputComponents.add(passLabel);
        inputComponents.add(pass);
        inputComponents.add(confirmLabel);
        inputComponents.add(confirm);

        linkEnterKeyToNextButton(enable, pass);
        linkByEnterKey(pass, confirm);
        linkEnterKeyToNextButton(confirm);
        linkEnterKeyToNextButton(disable);
    }

    @Override
    public boolean activate() {
        boolean enabled = EncryptedPasswordHelper.isEncryptionEnabled(getRuntimeContext());

        // Inputs are enabled to match the stored setting before the matching radio button is
        // selected and focused.
        enableComponents(enabled);

        if (enabled) {
            enable.setSelected(true);
            pass.grabFocus();
        } else {
            disable.setSelected(true);
            enable.grabFocus();
        }

        String passphrase = getRuntimeContext().getProperty("password.encryption.passphrase");

        // A missing passphrase becomes empty text; filling both fields with the same value means
        // next sees them as matching when the user leaves them alone.
        if (passphrase == null) passphrase = "";
        pass.setText(passphrase);
        confirm.setText(passphrase);

        return true;
    }

    private void enableComponents(boolean enabled) {
        for (JComponent source : inputComponents) {
            source.setEnabled(enabled);
        }
    }

    protected void storeProperties() {
        RuntimeContext ctx = getRuntimeContext();

        if (enable.isSelected()) {
            ctx.setProperty("password.encryption.enabled", Boolean.TRUE.toString());

            String passphrase = new String(pass.getPassword());
            ctx.setProperty("password.encryption.passphrase", passphrase);
            // Besides the context, the passphrase is made visible as a system property for the
            // rest of this JVM.
            System.setProperty("password.encryption.passphrase", passphrase);
        } else if (disable.isSelected()) {
            ctx.setProperty("password.encryption.enabled", Boolean.FALSE.toString());
            // Disabling clears the passphrase in the context; if neither button is selected,
            // nothing is written.
            ctx.setProperty("password.encryption.passphrase", null);
        }

    }

    @Override
    public boolean next() {
        // The base result is kept unless a passphrase check fails; checks run only when encryption
        // is chosen.
        boolean result = super.next();

        if (enable.isSelected()) {
            String err = null;
            // Mismatch is tested first, so two empty fields report no passphrase, while one empty
            // and one filled field reports a mismatch.
            if (!Arrays.equals(pass.getPassword(), confirm.getPassword())) {
                err = "SETUP_ERR_passwordMismatch";
            } else if (pass.getPassword().length == 0) {
                err = "SETUP_ERR_noPassword";
            } else if (new CheckNonAscii(new String(pass.getPassword())).eval()) {
                err = "SETUP_ERR_passwordNonAscii";
            }

            if (err != null) {
                pass.grabFocus();
                showErrorMessage(getResourceText(err));
                result = false;
            }
        }
        return result;
    }

    /**
     * Fires on both selection and deselection, and each time it reads the enable button directly,
     * so the input state always follows it.
     */
    final ItemListener RADIO_LISTENER = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            enableComponents(enable.isSelected());
        }
    };


    /**
     * Standalone preview with an empty context, which therefore opens with encryption off and an
     * empty passphrase.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        AbstractPanel panel = new PasswordEncryptionSetupPanel();
        panel.setParentWizard(new WizardFrame());
        panel.setRuntimeContext(new RuntimeContextImpl());
        panel.initialize();
        panel.activate();
        panel.setVisible(true);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(600, 600);
        frame.setVisible(true);
    }
}
