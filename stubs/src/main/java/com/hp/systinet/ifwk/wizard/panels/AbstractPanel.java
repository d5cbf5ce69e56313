// Stand-in for the installer wizard host: the base of every wizard panel.
package com.hp.systinet.ifwk.wizard.panels;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.wizard.WizardFrame;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * A page of the wizard. The host gives it a wizard and a context, calls {@link #initialize()} once,
 * {@link #activate()} each time it is shown, and {@link #next()} or {@link #back()} when the user
 * leaves it. Texts come from the {@code messages} bundle of the panel's package.
 */
public abstract class AbstractPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    private RuntimeContext runtimeContext;
    private WizardFrame parentWizard;

    public AbstractPanel() {
        setLayout(new GridBagLayout());
    }

    public void initialize() {
        if (parentWizard != null) {
            setBackground(parentWizard.getColor("CLR_Content.Background"));
        }
    }

    public boolean activate() {
        return true;
    }

    public boolean next() {
        return true;
    }

    public void back() {
    }

    public abstract String getTitle();

    public RuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    public void setRuntimeContext(RuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public WizardFrame getParentWizard() {
        return parentWizard;
    }

    public void setParentWizard(WizardFrame parentWizard) {
        this.parentWizard = parentWizard;
    }

    public String getResourceText(String key) {
        return ResourceBundle.getBundle(getClass().getPackage().getName() + ".messages").getString(key);
    }

    public String getResourceText(String key, Object[] args) {
        return MessageFormat.format(getResourceText(key), args);
    }

    /** The stored property, else the session property, else def. */
    public String getPropertyValue(String name, String def) {
        String value = runtimeContext.getProperty(name);
        if (value != null) {
            return value;
        }
        Object session = runtimeContext.getSessionProperty(name);
        return session != null ? session.toString() : def;
    }

    /** The stored properties whose names start with prefix, by name. */
    public Map<String, String> getPropertiesStartsWith(String prefix) {
        Map<String, String> result = new TreeMap<String, String>();
        for (String name : runtimeContext.getPropertyNames()) {
            if (name.startsWith(prefix)) {
                result.put(name, runtimeContext.getProperty(name));
            }
        }
        return result;
    }

    /** Enter in the component clicks the wizard's Next button. */
    public void linkEnterKeyToNextButton(JComponent component) {
        linkEnterKeyToNextButton(component, null);
    }

    /** Enter in the component moves focus to target while it is enabled, else clicks Next. */
    public void linkEnterKeyToNextButton(JComponent component, final JComponent target) {
        onEnter(component, new Runnable() {
            public void run() {
                if (target != null && target.isEnabled()) {
                    target.requestFocusInWindow();
                } else if (parentWizard != null && parentWizard.nextButton != null) {
                    parentWizard.nextButton.doClick();
                }
            }
        });
    }

    /** Enter in from moves focus to to. */
    public void linkByEnterKey(JComponent from, final JComponent to) {
        onEnter(from, new Runnable() {
            public void run() {
                to.requestFocusInWindow();
            }
        });
    }

    private void onEnter(JComponent component, final Runnable action) {
        component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "wizard.enter");
        component.getActionMap().put("wizard.enter", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    /** The whole text is selected when the component gains focus. */
    public void autoSelectAll(JComponent component) {
        if (component instanceof JTextComponent) {
            final JTextComponent text = (JTextComponent) component;
            text.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    text.selectAll();
                }
            });
        }
    }

    /** The caret goes to the end of the text when the field gains focus. */
    public void autoGoToEnd(final JTextComponent text) {
        text.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                text.setCaretPosition(text.getDocument().getLength());
            }
        });
    }

    public void focusNextButton() {
        if (parentWizard != null && parentWizard.nextButton != null) {
            parentWizard.nextButton.requestFocusInWindow();
        }
    }

    public void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    public void showWarningMessage(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
    }
}
