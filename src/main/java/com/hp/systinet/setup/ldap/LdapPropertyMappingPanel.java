/*
 * Shows a wizard step that edits a two-column table of name/value pairs, kept as properties whose
 * names start with PROP_MAPPING_PREFIX, and writes them back when the user moves on. initialize
 * builds the widgets and installs one ValueMapModel as table model, model and ModelHelper.
 * activate loads the stored properties into that model and remembers them in recentValues. next
 * checks every row, writes each pair, and sets to null the properties that were loaded but are no
 * longer in the table. GuiAdapter handles the button, selection, focus and document events,
 * committing the cell editor when it loses focus and validating the first column while it is
 * typed, through an optional CellValidator.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class LdapPropertyMappingPanel extends AbstractPanel {

    /**
     * The prefix is joined directly to each key, whose first letter is upper-cased, with no
     * separator between them.
     */
    public static final String PROP_MAPPING_PREFIX = "shared.um.account.ldap";

    private JTextArea caption = new JTextArea();
    private JLabel errorLabel = new JLabel();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JTable valueTable = new Table();
    private JPanel buttonPanel = new JPanel();
    private JScrollPane tableScroller = new JScrollPane();

    /**
     * One listener object is shared by the two buttons, the table selection model, and the focus,
     * component and document events of each cell editor.
     */
    private GuiAdapter guiAdapter = new GuiAdapter();

    /**
     * Optional. It must be set before initialize, because initComponents asks it for its error
     * display only then, while validateCell consults it on every edit in the first column.
     */
    private CellValidator cellValidator;
    private ModelHelper modelHelper;
    /**
     * initComponents sets model and modelHelper to the same ValueMapModel. The table edits that
     * model, and activate and storeProperties read and write it.
     */
    private ValueMapModel model;

    /**
     * Non-null only when the validator supplies its own display. That display then replaces
     * errorLabel, and reportError forwards every message to the validator.
     */
    private JComponent customErrComponent;
    /**
     * Values as loaded by the last activate. storeProperties removes every key still in the table
     * (first letter lower-cased), and the keys that remain are cleared from the properties.
     */
    private Map<String, String> recentValues = new HashMap<String, String>();

    public String getTitle() {
        return getResourceText("TTL_Ldap_User");
    }

    /**
     * Loads every property under the prefix into the table with the prefix stripped. For example,
     * "shared.um.account.ldapEmail" becomes key "email", the name storeProperties capitalises again.
     */
    public boolean activate() {
        Map<String, String> values = new HashMap<String, String>();

        Map<String, String> mappingProps = getPropertiesStartsWith(PROP_MAPPING_PREFIX);

        for (String key : mappingProps.keySet()) {
            String newKey = key.substring(PROP_MAPPING_PREFIX.length());
            newKey = Character.toLowerCase(newKey.charAt(0)) + newKey.substring(1);
            values.put(newKey, mappingProps.get(key));
        }

        getModel().setValues(values);
        getModel().addFixedKey("loginName");
        // Clearing first drops the keys left over from an earlier visit to this step before the
        // fresh snapshot is taken.
        recentValues.clear();
        recentValues.putAll(values);
        return true;
    }

    /**
     * Returns false and leaves every property untouched when any row has an empty name or value;
     * in that case it shows an error naming the problem and disables the wizard's next step.
     * Otherwise it writes all pairs to the runtime and session stores, then nulls the stale ones.
     */
    private boolean storeProperties() {

        Map<String, String> values = getModel().getValues();

        // Skip storing when some of the atributes aren't set
        Iterator<String> i = values.keySet().iterator();
        // Checks every pair before writing any, so a failed step never stores part of the table.
        // The first empty name or empty value found ends the method.
        while (i.hasNext()) {
            String key = i.next();
            String value = values.get(key);
            if (key.length() < 1) {
                showErrorMessage(getResourceText("LBL_Ldap_Group_Mapping_NameEmpty"));
                getParentWizard().disableNextStep();
                return false;
            }
            if (value.length() < 1) {
                showErrorMessage(getResourceText("LBL_Ldap_Group_Mapping_ValueEmpty", new Object[] {key}));
                getParentWizard().disableNextStep();
                return false;
            }
        }
        // Store properties
        for (String key : values.keySet()) {
            // Loaded keys start in lower case, and a key that differs only there names the same
            // property.
            recentValues.remove(Character.toLowerCase(key.charAt(0)) + key.substring(1));
            String value = values.get(key);
            char firstCharacter = key.charAt(0);
            // Example: key "email" with value "mail" is stored as shared.um.account.ldapEmail =
            // mail, in both the runtime and the session stores.
            String newKey = PROP_MAPPING_PREFIX + Character.toUpperCase(firstCharacter) + key.substring(1);
            getRuntimeContext().setProperty(newKey, value);
            getRuntimeContext().setSessionProperty(newKey, value);
        }

        // Keys left here were loaded by activate but are gone from the table, so their properties
        // are set to null in both stores. Example: loginName and email are loaded, the user
        // removes email and adds phone. loginName and phone are written, email stays here, and
        // shared.um.account.ldapEmail is set to null.
        for (String key : recentValues.keySet()) {
            char firstCharacter = key.charAt(0);
            String newKey = PROP_MAPPING_PREFIX + Character.toUpperCase(firstCharacter) + key.substring(1);
            getRuntimeContext().setProperty(newKey, null);
            getRuntimeContext().setSessionProperty(newKey, null);
        }
        return true;
    }

    /**
     * Moving forward is allowed only when storeProperties succeeds. back is not overridden in this
     * class, so this class stores nothing when going back.
     */
    public boolean next() {
        return storeProperties();
    }

    public ModelHelper getModelHelper() {
        return modelHelper;
    }

    public void setModelHelper(ModelHelper modelHelper) {
        this.modelHelper = modelHelper;
    }

    public CellValidator getCellValidator() {
        return cellValidator;
    }

    public void setCellValidator(CellValidator cellValidator) {
        this.cellValidator = cellValidator;
    }

    /**
     * Gives the caption the panel's current background and a plain black font, and wraps its text
     * at word boundaries.
     */
    public void setCaption(String caption) {
        this.caption.setBackground(getBackground());
        this.caption.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.caption.setForeground(new Color(0, 0, 0));
        this.caption.setText(caption);
        this.caption.setLineWrap(true);
        this.caption.setWrapStyleWord(true);
    }

    /**
     * A null text hides the button rather than clearing its label. A mnemonic of 0 keeps the one
     * already set.
     */
    public void setAddButtonText(String text, char mnemonic) {
        if (text != null) {
            addButton.setText(text);
        } else {
            addButton.setVisible(false);
        }
        if (mnemonic != 0) {
            addButton.setMnemonic(mnemonic);
        }
    }

    /**
     * Same rules as setAddButtonText, applied to the remove button.
     */
    public void setRemoveButtonText(String text, char mnemonic) {
        if (text != null) {
            removeButton.setText(text);
        } else {
            removeButton.setVisible(false);
        }
        if (mnemonic != 0) {
            removeButton.setMnemonic(mnemonic);
        }
    }

    public ValueMapModel getModel() {
        return model;
    }

    public void setModel(ValueMapModel model) {
        this.model = model;
    }

    /**
     * super.initialize runs first, then the widgets are built. Any setCellValidator call must come
     * before this one.
     */
    public void initialize() {
        super.initialize();
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        addButton.setText(getResourceText("LBL_Ldap_User_Mapping_Add"));
        // The mnemonic is the first character of the resource text, so that text must not be
        // empty.
        addButton.setMnemonic(getResourceText("LBL_Ldap_User_Mapping_Add_Mnemonic").toCharArray()[0]);
        addButton.setBackground(new Color(241, 241, 241));
        addButton.setFont(new Font("Dialog", Font.PLAIN, 12));

        removeButton.setText(getResourceText("LBL_Ldap_User_Mapping_Remove"));
        removeButton.setMnemonic(getResourceText("LBL_Ldap_User_Mapping_Remove_Mnemonic").toCharArray()[0]);
        removeButton.setBackground(new Color(241, 241, 241));
        removeButton.setFont(new Font("Dialog", Font.PLAIN, 12));

        setCaption(getResourceText("LBL_Ldap_User_Usage"));
        GridBagConstraints gc;

        // The caption spans the whole first row and the title label starts the next one.
        // buttonPanel sits in column 1 across two rows, beside the title and the table. The table
        // at row 2 takes all extra space through its weights, and the error display spans row 3.
        gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(caption, gc);


        gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(5, 0, 1, 8);
        JLabel titleLabel = new JLabel();

        titleLabel.setBackground(getBackground());
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        titleLabel.setForeground(new Color(0, 0, 0));
        titleLabel.setText(getResourceText("TTL_Ldap_User"));
        add(titleLabel, gc);

        // Two rows and one column with an 8-pixel gap: add above remove.
        buttonPanel.setLayout(new GridLayout(2, 1, 0, 8));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);

        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.anchor = GridBagConstraints.NORTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 2;
        gc.insets = new Insets(22, 0, 8, 8);
        add(buttonPanel, gc);


        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 2;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.insets = new Insets(0, 0, 8, 8);

        tableScroller = new JScrollPane(valueTable);

        add(tableScroller, gc);

        gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 3;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = new Insets(0, 0, 8, 8);

        // A validator with its own display replaces errorLabel. If there is no validator, or
        // createDisplay returns null, errorLabel is used instead.
        if (getCellValidator() != null)
            customErrComponent = getCellValidator().createDisplay();

        if (customErrComponent == null) {
            errorLabel.setText("");
            errorLabel.setForeground(Color.red);
            add(errorLabel, gc);
        } else {
            add(customErrComponent, gc);
        }

        valueTable.setRowSelectionAllowed(false);
        valueTable.setShowHorizontalLines(true);
        valueTable.setShowVerticalLines(true);
        valueTable.getTableHeader().setVisible(true);

        // This one ValueMapModel is the table model, the model read by activate and
        // storeProperties, and the ModelHelper behind the add and remove buttons.
        ValueMapModel valueModel = new ValueMapModel();
        valueModel.setHeaderLabels(getResourceText("LBL_Ldap_User_Mapping_label1"),
                                   getResourceText("LBL_Ldap_User_Mapping_label2"));
        valueModel.setKeyNameTemplate(getResourceText("LBL_Ldap_User_Mapping_NewName"));
        valueTable.setModel(valueModel);
        this.setModel(valueModel);
        this.setModelHelper(valueModel);

        // Selection changes run updateButtons, which enables remove only for rows the helper
        // allows to be removed.
        valueTable.getSelectionModel().addListSelectionListener(guiAdapter);

        addButton.addActionListener(guiAdapter);
        removeButton.addActionListener(guiAdapter);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Runs when the panel is added to a container. The panel, the button panel, the scroll
        // viewport and the table then take the parent's background, which is available from this
        // point.
        setBackground(getParent().getBackground());

        buttonPanel.setBackground(getBackground());

        tableScroller.getViewport().setBackground(getBackground());
        tableScroller.getViewport().getView().setBackground(getBackground());

    }

    /**
     * Table that wires GuiAdapter into each cell editor as it is prepared, and keeps focus on the
     * editor after a key binding starts an edit.
     */
    private class Table extends JTable {
        @Override
        public Component prepareEditor(TableCellEditor editor, int row, int column) {
            Component c = super.prepareEditor(editor, row, column);
            // Removes the listeners before adding them, so that reusing the same editor does not
            // register duplicates.
            c.removeFocusListener(guiAdapter);
            c.addFocusListener(guiAdapter);
            c.removeComponentListener(guiAdapter);
            c.addComponentListener(guiAdapter);
            // The editor component is cast to JTextField, so the table's editors must be text
            // fields. The document listener is removed for every column and added back only for
            // column 0, so only first-column edits are validated while typing.
            JTextField tf = (JTextField)c;
            tf.getDocument().removeDocumentListener(guiAdapter);
            if (column == 0) {
                tf.getDocument().addDocumentListener(guiAdapter);
            }
            return c;
        }

        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            boolean ret = super.processKeyBinding(ks, e, condition, pressed);
            // When a key binding was handled and an editor is now showing, focus moves into it.
            // Later keystrokes then reach the text field, and leaving it fires focusLost, which
            // commits the value.
            if (ret && getEditorComponent() instanceof JComponent) {
                getEditorComponent().requestFocus();
            }
            return ret;
        }
    }

    /**
     * Asks the ModelHelper for a new row, selects its first cell and starts editing it. The editor
     * gets focus and, when it is a text field, all its text is selected so typing replaces it. If
     * editCellAt starts no editor, the method stops after making the selection.
     */
    private void performAdd() {
        int index = getModelHelper().createItem();
        ListSelectionModel rowSel = valueTable.getSelectionModel();
        TableColumnModel colSel = valueTable.getColumnModel();
        rowSel.setSelectionInterval(index, index);
        colSel.getSelectionModel().setSelectionInterval(0,0);

        valueTable.editCellAt(index, 0);
        Component c = valueTable.getEditorComponent();
        if (c == null) {
            return;
        }
        if (c instanceof JTextField) {
            c.requestFocus();
            ((JTextField)c).selectAll();
        } else {
            c.requestFocus();
        }

    }

    private void performRemove() {
        // The indexes are captured at the click. The deletion runs later on the event queue, after
        // the events already pending there.
        final int[] indexes = valueTable.getSelectedRows();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getModelHelper().deleteItems(indexes);
            }
        });
    }

    /**
     * Commits an active edit, and does nothing when no cell is being edited. stopCellEditing ends
     * the edit, and the editor value, cast to String, is written into the model only while the
     * table still reports a non-negative editing row and column.
     */
    private void updateFromCellEditor() {
        if (!valueTable.isEditing()) {
            return;
        }

        CellEditor ce = valueTable.getCellEditor();

        ce.stopCellEditing();
        String val = (String) ce.getCellEditorValue();

        if (val != null) {
            if (valueTable.getEditingRow() >= 0
                    && valueTable.getEditingColumn() >= 0) {
                getModel().setValueAt(val, valueTable.getEditingRow(),
                        valueTable.getEditingColumn());
            }
        }
    }

    /**
     * A validator's own display gets the message; otherwise a null message clears the error label.
     */
    protected void reportError(String e) {
        if (customErrComponent != null) {
            getCellValidator().reportError(e);
        } else if (null == e) {
            errorLabel.setText("");
        } else {
            errorLabel.setText(e);
        }
    }

    /**
     * Returns the validator's message for the new value, or null when there is no validator.
     * reportError treats null as no error and clears the label.
     */
    private String validateCell(int row, int col, String v) {
        if (getCellValidator() == null) {
            return null;
        }

        return getCellValidator().cellValueChanged(row, col, v);
    }

    /**
     * Remove is enabled only when every selected row passes canRemoveItem; with no row selected
     * the loop does not run and the button stays enabled. Example: rows 1 and 3 are selected and
     * row 3 is not removable, so the loop stops there and the button is disabled.
     */
    private void updateButtons() {
        int[] rows = valueTable.getSelectedRows();
        boolean enable = true;

        for (int i = 0; enable && i < rows.length; i++) {
            if (!getModelHelper().canRemoveItem(rows[i])) {
                enable = false;
            }
        }

        removeButton.setEnabled(enable);
    }

    private class GuiAdapter
            implements ActionListener, FocusListener, DocumentListener,
            KeyListener, ComponentListener,
            ListSelectionListener {

        /**
         * Commits any active edit when the editor component is hidden.
         */
        public void componentHidden(ComponentEvent e) {
            updateFromCellEditor();
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentResized(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
        }

        /**
         * Ignores keys with no character and control characters. Otherwise, if the model allows
         * it, starts editing the selected cell with this key event and moves focus into the
         * editor.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyChar() == '\0') {
                return;
            }
            if (Character.isISOControl(e.getKeyChar())) {
                return;
            }

            int col = valueTable.getSelectedColumn();
            int row = valueTable.getSelectedRow();

            if (!getModel().isCellEditable(row, col)) {
                return;
            }

            valueTable.editCellAt(row, col, e);
            valueTable.getEditorComponent().requestFocus();
        }

        public void keyTyped(KeyEvent e) {
            valueTable.getEditorComponent().requestFocus();
        }

        public void keyReleased(KeyEvent e) {
        }


        /**
         * All three kinds of document change validate the full text of the edited cell, so the
         * error appears and clears as the user types.
         */
        public void changedUpdate(DocumentEvent e) {
            keyNameChanged(e.getDocument());
        }

        public void insertUpdate(DocumentEvent e) {
            keyNameChanged(e.getDocument());
        }

        public void removeUpdate(DocumentEvent e) {
            keyNameChanged(e.getDocument());
        }

        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();

            if (o == addButton) {
                performAdd();
            } else if (o == removeButton) {
                performRemove();
            }
        }

        /**
         * Leaving an editor commits its value to the model.
         */
        public void focusLost(FocusEvent e) {
            updateFromCellEditor();
        }

        public void focusGained(FocusEvent e) {

        }

        public void valueChanged(ListSelectionEvent e) {
            updateButtons();
        }

        /**
         * Validates the whole text of the cell being edited; the range 0 to getLength covers the
         * full document.
         */
        private void keyNameChanged(Document doc) {
            int row = valueTable.getEditingRow();
            int col = valueTable.getEditingColumn();

            try {
                reportError(validateCell(row, col,
                        doc.getText(0, doc.getLength())));
            } catch (BadLocationException ex) {
            }
        }
    }

    /**
     * createDisplay may return a component that replaces the built-in error label, or null.
     * reportError receives every message while that component is in use. cellValueChanged returns
     * an error message for the edited value, or null when there is none.
     */
    public static interface CellValidator {
        public JComponent createDisplay();

        public void reportError(String e);

        public String cellValueChanged(int row, int col, Object value);
    }

    /**
     * createItem returns the index of the new row, which performAdd then selects and edits.
     * canRemoveItem decides whether the remove button is enabled. deleteItems receives the
     * selected row indexes.
     */
    public static interface ModelHelper {
        public int createItem();

        public boolean canRemoveItem(int row);

        public void deleteItems(int[] rows);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the panel in a 500 by 500 frame with a WizardFrame set as parent, so
        // getParentWizard is not null.
        final JFrame frame = new JFrame();
        final LdapPropertyMappingPanel panel = new LdapPropertyMappingPanel();
        WizardFrame wizardFrame = new WizardFrame();
        panel.setParentWizard(wizardFrame);
        panel.initialize();
        panel.setVisible(true);
        frame.getContentPane().add(panel, "Center");
        frame.setSize(500, 500);
        frame.setVisible(true);
    }

}
