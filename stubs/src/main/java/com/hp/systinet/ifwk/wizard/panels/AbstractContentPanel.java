// Stand-in for the installer wizard host: a panel with title rows above a content area.
package com.hp.systinet.ifwk.wizard.panels;

import com.hp.systinet.ifwk.util.GridBagConstraintsExt;
import com.hp.systinet.ifwk.util.MnemonicDecoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The title rows from {@link #addTitle()} sit above {@link #contentPanel}, where subclasses put
 * their rows: labels in column 0, inputs after them. {@link #next()} stores the properties.
 */
public abstract class AbstractContentPanel extends AbstractPanel {
    private static final long serialVersionUID = 1L;

    private static final Font PLAIN = new Font("Dialog", Font.PLAIN, 12);
    private static final Font BOLD = new Font("Dialog", Font.BOLD, 12);

    protected JPanel contentPanel;

    public void initialize() {
        super.initialize();
        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBackground(getBackground());
        GridBagConstraintsExt c = gbc(0, addTitle(), 0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeightX(1).setWeightY(1);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(contentPanel, c);
    }

    /** Adds the title rows and returns the first free row: by default the bold title in row 0. */
    protected int addTitle() {
        JLabel title = createLabel(getTitle());
        title.setFont(BOLD);
        add(title, gbcTitle(0));
        return 1;
    }

    public boolean next() {
        storeProperties();
        return true;
    }

    protected abstract void storeProperties();

    // ----- components -----

    /** Gives the component the panel's background, font and label colour. */
    protected void makeUp(JComponent component) {
        component.setBackground(getBackground());
        component.setFont(PLAIN);
        Color foreground = getParentWizard() == null ? Color.BLACK : getParentWizard().getColor("CLR_Label.Foreground");
        component.setForeground(foreground);
    }

    protected JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        makeUp(label);
        return label;
    }

    protected JLabel createResLabel(String key) {
        return createResLabel(key, null);
    }

    /** A label with the key's text; its mnemonic moves focus to labelFor. */
    protected JLabel createResLabel(String key, JComponent labelFor) {
        JLabel label = createLabel(null);
        label.setLabelFor(labelFor);
        setResText(label, getResourceText(key));
        return label;
    }

    protected JLabel createResBoldLabel(String key) {
        return createResBoldLabel(key, null);
    }

    protected JLabel createResBoldLabel(String key, JComponent labelFor) {
        JLabel label = createResLabel(key, labelFor);
        label.setFont(BOLD);
        return label;
    }

    /** A read-only wrapping text area that looks like a label. */
    protected JTextArea createText() {
        JTextArea text = new JTextArea();
        makeUp(text);
        text.setEditable(false);
        text.setFocusable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        return text;
    }

    protected JTextArea createResText(String key) {
        JTextArea text = createText();
        text.setText(getResourceText(key));
        return text;
    }

    /** A text field; with autoSelect its text is selected when it gains focus. */
    protected JTextField createTextField(boolean autoSelect) {
        JTextField field = new JTextField();
        field.setFont(PLAIN);
        if (autoSelect) {
            autoSelectAll(field);
        }
        return field;
    }

    protected JPasswordField createPasswordField(boolean autoSelect) {
        JPasswordField field = new JPasswordField();
        if (autoSelect) {
            autoSelectAll(field);
        }
        return field;
    }

    protected JCheckBox createCheckBox(String key, ActionListener listener) {
        JCheckBox box = new JCheckBox();
        makeUp(box);
        setResText(box, getResourceText(key));
        if (listener != null) {
            box.addActionListener(listener);
        }
        return box;
    }

    protected JRadioButton createRadio(ButtonGroup group) {
        JRadioButton radio = new JRadioButton();
        makeUp(radio);
        radio.setFont(BOLD);
        group.add(radio);
        return radio;
    }

    protected JRadioButton createResRadio(String key, ButtonGroup group) {
        JRadioButton radio = createRadio(group);
        setResText(radio, getResourceText(key));
        return radio;
    }

    protected JButton createResButton(String key, ActionListener listener) {
        JButton button = new JButton();
        button.setFont(PLAIN);
        setResText(button, getResourceText(key));
        button.addActionListener(listener);
        return button;
    }

    protected JList createList(DefaultListModel model) {
        JList list = new JList(model);
        list.setFont(PLAIN);
        return list;
    }

    protected void updateResText(String key, JComponent component) {
        setResText(component, getResourceText(key));
    }

    protected void updateResText(String key, JComponent component, Object[] args) {
        setResText(component, MessageFormat.format(getResourceText(key), args));
    }

    /** Sets a text in which '&' marks the mnemonic. */
    private void setResText(JComponent component, String text) {
        MnemonicDecoder decoder = new MnemonicDecoder(text);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setText(decoder.getNakedLabel());
            ((AbstractButton) component).setMnemonic(decoder.getMnemonic());
        } else if (component instanceof JLabel) {
            ((JLabel) component).setText(decoder.getNakedLabel());
            ((JLabel) component).setDisplayedMnemonic(decoder.getMnemonic());
        } else if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(decoder.getNakedLabel());
        }
    }

    // ----- constraints: column 0 holds labels and radios, inputs follow in the same row -----

    private static GridBagConstraintsExt gbc(int x, int row, int top, int left) {
        GridBagConstraintsExt c = new GridBagConstraintsExt();
        c.gridx = x;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(top, left, 0, 0);
        return c;
    }

    /** A full-width row of the title area. */
    protected GridBagConstraintsExt gbcTitle(int row) {
        GridBagConstraintsExt c = gbc(0, row, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeightX(1);
        c.insets = new Insets(0, 0, 11, 0);
        return c;
    }

    protected GridBagConstraintsExt gbcInfo(int row) {
        return gbcTitle(row);
    }

    protected GridBagConstraintsExt gbcInputLabel(int row) {
        return gbc(0, row, 1, 0);
    }

    protected GridBagConstraintsExt gbcIndentedInputLabel(int row) {
        return gbc(GridBagConstraints.RELATIVE, row, 1, 11);
    }

    protected GridBagConstraintsExt gbcInput(int row) {
        return gbc(GridBagConstraints.RELATIVE, row, 1, 11).setFill(GridBagConstraints.HORIZONTAL).setWeightX(1);
    }

    protected GridBagConstraintsExt gbcInput(int row, int height) {
        return gbcInput(row).setGridHeight(height);
    }

    protected GridBagConstraintsExt gbcButton(int row) {
        return gbc(0, row, 1, 11);
    }

    protected GridBagConstraintsExt gbcRadio(int row) {
        return gbc(0, row, 3, 0);
    }

    protected GridBagConstraintsExt gbcRow(int row) {
        return gbc(GridBagConstraints.RELATIVE, row, 0, 0);
    }

    protected GridBagConstraintsExt gbcRowInsets(int row, int top, int left) {
        return gbc(0, row, top, left).setFill(GridBagConstraints.HORIZONTAL).setWeightX(1);
    }

    protected GridBagConstraintsExt gbcColRowInsets(int col, int row, int top, int left) {
        return gbc(col, row, top, left);
    }
}
