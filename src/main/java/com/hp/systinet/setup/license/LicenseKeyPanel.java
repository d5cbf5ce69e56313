/*
 * Asks the user to pick a trial license or to enter a licensee name and key, and stores the choice
 * as two runtime context properties. initialize builds the radio buttons and fields and must run
 * before activate, which fills them from the context and selects trial when no real key is stored.
 * next checks the key first against a format pattern and then against a checker bean from a Spring
 * context. storeProperties writes either the typed values or the trial placeholders back to the
 * context.
 */
package com.hp.systinet.setup.license;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;
import com.hp.systinet.license.validation.LmKeyChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LicenseKeyPanel extends AbstractContentPanel {

    /**
     * Static, so the Spring context is loaded at most once, lazily in initialize, and shared by
     * every instance of this panel.
     */
    private static ApplicationContext applicationContext;
    
    public static final String ISSUED_TO_PROPERTY = "shared.license.licensed.to";
    public static final String KEY_PROPERTY = "shared.license.key";
    
    /**
     * Marker stored as the key for a trial; activate treats it the same as no key at all.
     */
    public static final String TRIAL_LICENSE_KEY = "<TRIAL_LICENSE_KEY>";
    public static final String TRIAL_LICENSE_ISSUED_TO = "trialowner";
    private JRadioButton trial;
    private JRadioButton details;
    private JTextField issuedTo;
    private JTextField key;
    private JLabel licensedToLabel;
    private JLabel keyLabel;
    
    /**
     * Radio clicks flow through here so the name and key inputs are enabled only while the details
     * option is chosen.
     */
    private final ActionListener ENABLE_INPUTS = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            enableInputs(details.isSelected());
        }
    };

    private void enableInputs(boolean details) {
        issuedTo.setEnabled(details);
        licensedToLabel.setEnabled(details);
        key.setEnabled(details);
        keyLabel.setEnabled(details);
    }

    public String getTitle() {
        return getResourceText("LIC_title");
    }

    @Override
    protected int addTitle() {
        int row = super.addTitle();
        add(createResText("LIC_info"), gbcTitle(row++));
        return row;
    }

    @Override
    public void initialize() {
        super.initialize();
        int row = 0;
        
        ButtonGroup group = new ButtonGroup();
        trial = createResRadio("LIC_trial", group);
        details = createResRadio("LIC_details", group);
        
        trial.addActionListener(ENABLE_INPUTS);
        details.addActionListener(ENABLE_INPUTS);
        
        contentPanel.add(trial, gbcRadio(row++));
        contentPanel.add(details, gbcRadio(row++));
        
        issuedTo = createTextField(true);
        key = createTextField(true);
        
        licensedToLabel = createResLabel("LIC_licensedToLabel", issuedTo);
        contentPanel.add(licensedToLabel, gbcIndentedInputLabel(row));
        contentPanel.add(issuedTo, gbcInput(row++));
        
        keyLabel = createResLabel("LIC_keyLabel", key);
        contentPanel.add(keyLabel, gbcIndentedInputLabel(row));
        contentPanel.add(key, gbcInput(row++));
        
        linkEnterKeyToNextButton(trial);
        linkByEnterKey(details, issuedTo);
        linkByEnterKey(issuedTo, key);
        linkEnterKeyToNextButton(key);
        
        if (applicationContext == null) {
            applicationContext = new ClassPathXmlApplicationContext("META-INF/local/lmContext-local.xml");
        }
    }

    @Override
    public boolean activate() {
        // Trial, or no stored key, clears both fields so the placeholder values are never shown to
        // the user.
        String issuedToVal = getRuntimeContext().getProperty(ISSUED_TO_PROPERTY);
        String keyVal = getRuntimeContext().getProperty(KEY_PROPERTY);
        if (keyVal == null || TRIAL_LICENSE_KEY.equals(keyVal)) {
            trial.setSelected(true);
            issuedToVal = "";
            keyVal = "";
        } else {
            details.setSelected(true);
        }
        issuedTo.setText(issuedToVal);
        key.setText(keyVal);
        enableInputs(details.isSelected());
        return true;
    }

    @Override
    public boolean next() {
        if (details.isSelected()) {
            // Trimming and upper-casing before the check lets lower-case input pass the pattern;
            // writing it back makes storeProperties save the normalized key.
            String keyValue = key.getText().trim().toUpperCase();
            key.setText(keyValue);
            if (!checkFormat(keyValue)) {
                key.grabFocus();
                showErrorMessage(getResourceText("LIC_keyError"));
                return false;
            }
            
            // Depends on initialize having loaded applicationContext; format is checked first, so
            // malformed keys never reach the checker.
            LmKeyChecker lmKeyChecker = (LmKeyChecker) applicationContext.getBean("key.checker.key");
            if (!lmKeyChecker.validateKey(issuedTo.getText(), keyValue)) {
                showErrorMessage(getResourceText("LIC_wrongKey"));
                return false;
            }
        }
        return super.next();
    }

    protected void storeProperties() {
        String issuedToVal;
        String keyVal;
        RuntimeContext ctx = getRuntimeContext();
        // Only with details selected are the typed values saved; otherwise the trial placeholders
        // go in, and activate recognizes them on a later visit.
        if (details.isSelected()) {
            issuedToVal = issuedTo.getText();
            keyVal = key.getText();
        } else {
            issuedToVal = TRIAL_LICENSE_ISSUED_TO;
            keyVal = TRIAL_LICENSE_KEY;
        }
        ctx.setProperty(ISSUED_TO_PROPERTY, issuedToVal);
        ctx.setProperty(KEY_PROPERTY, keyVal);
    }
    
    /**
     * Accepts either 45 upper-case letters or digits in a row, or nine groups of five joined by
     * hyphens (5 × 9 + 8 = 53 characters).
     */
    private static final Pattern LIC_KEY_PATTERN = Pattern.compile("^([0-9A-Z]{45})|[0-9A-Z]{5}(\\-[0-9A-Z]{5}){8}$");
    
    protected boolean checkFormat(String licenseKey) {
        return LIC_KEY_PATTERN.matcher(licenseKey).matches();
    }

}
