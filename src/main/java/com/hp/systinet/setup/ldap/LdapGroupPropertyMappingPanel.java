/*
 * A wizard page that edits a two-column table mapping group property names to LDAP values and
 * stores each row as a property under the "shared.um.group.ldap" prefix. activate() loads the
 * existing properties into a ValueMapModel. next() checks the rows and writes them back, then
 * nulls the properties whose rows were removed. initComponents() makes one ValueMapModel serve as
 * the table model, the panel's model and the ModelHelper that creates, deletes and checks rows. A
 * single GuiAdapter receives button, selection, editor focus, editor visibility and key-text
 * events and routes them to the add, remove, commit and validation helpers. initialize() must run
 * before activate(), because the model is created there.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

/**
 * Maps group properties to LDAP properties.
 */
public class LdapGroupPropertyMappingPanel extends AbstractPanel {
    /**
     * Prefix of the property keys under which the group mapping is stored.
     */
    public static final String PROP_MAPPING_PREFIX = "shared.um.group.ldap";

    private JTextArea caption = new JTextArea();
    private JLabel errorLabel = new JLabel();

    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();

    /**
     * The Table subclass attaches guiAdapter to each cell editor as editing starts.
     */
    private JTable valueTable = new Table();
    private JPanel buttonPanel = new JPanel();

    private JScrollPane tableScroller = new JScrollPane();

    /**
     * One listener object handles every event, which lets prepareEditor remove it and then add it
     * again without piling up duplicates.
     */
    private GuiAdapter guiAdapter = new GuiAdapter();


    /**
     * Optional. When it is null no live validation happens and errors go to errorLabel.
     */
    private CellValidator cellValidator;
    private LdapPropertyMappingPanel.ModelHelper modelHelper;
    private ValueMapModel model;

    /**
     * Set in initComponents from the validator's own display. When it is non-null, reportError
     * sends messages to the validator instead of to errorLabel.
     */
    private JComponent customErrComponent;
    
    // To get rid of properties containing recently deleted values
    private Map<String, String> recentValues = new HashMap<>();

    public String getTitle() {
        return getResourceText("TTL_Ldap_Group_Property");
    }


    /**
     * Loads every property under PROP_MAPPING_PREFIX into the table, with the prefix cut off. For
     * example, "shared.um.group.ldapName" becomes the row key "name". The "member" row is then
     * pinned as a fixed key, added when no property holds it.
     */
    public boolean activate() {
        
        Map<String, String> values = new HashMap<>();
        //load the map from properties and put it to the form
        Map<String, String> mappingProps = getPropertiesStartsWith(PROP_MAPPING_PREFIX);
        for(String key : mappingProps.keySet()) {
            // A property key equal to the bare prefix would leave an empty name here, and the
            // following charAt(0) would then throw.
            String newKey = key.substring(PROP_MAPPING_PREFIX.length());
            newKey = Character.toLowerCase(newKey.charAt(0)) + newKey.substring(1);
            values.put(newKey, mappingProps.get(key));
        }
        getModel().setValues(values);
        
        getModel().addFixedKey("member");

        // Snapshot of the loaded keys. storeProperties removes each key still in the table, and
        // whatever is left is treated as deleted.
        recentValues.clear();
        recentValues.putAll(values);
        
        return true;
    }


    /**
     * A first pass checks every row before anything is written. One empty key or value shows an
     * error, disables Next and returns false, and no property changes. Example: a row
     * "description" with an empty value stops here with the ValueEmpty message naming
     * "description".
     */
    private boolean storeProperties() {
        Map<String, String> values = getModel().getValues();
        //check the values in the form
        for(Iterator<String> i = values.keySet().iterator(); i.hasNext();) {
            String key = i.next();
            String value = values.get(key);
            // Rejecting empty keys here also guarantees that the later charAt(0) calls have a
            // character to read.
            if(key.length() < 1) {
                showErrorMessage(getResourceText("LBL_Ldap_Group_Mapping_NameEmpty"));
                getParentWizard().disableNextStep();
                return false;
            }
            if(value.length() < 1) {
                showErrorMessage(getResourceText("LBL_Ldap_Group_Mapping_ValueEmpty", new Object[] {key}));
                getParentWizard().disableNextStep();
                return false;
            }
        }

        // Put the enabled properties
        for(String key : values.keySet()) {
            // If it comes to the update, so it still exists; loaded keys start in lower case, and a
            // key that differs only there names the same property.
            recentValues.remove(Character.toLowerCase(key.charAt(0)) + key.substring(1));

            String value = values.get(key);
            
            // The first character is upper-cased before the prefix is added. For example, "name"
            // is written as "shared.um.group.ldapName".
            char firstCharacter = key.charAt(0);
            String newKey = PROP_MAPPING_PREFIX + Character.toUpperCase(firstCharacter) + key.substring(1);
            getRuntimeContext().setProperty(newKey, value);
            getRuntimeContext().setSessionProperty(newKey, value);
        }

        // Remove the disabled properties
        for(String key : recentValues.keySet()) {
            // The keys left over were loaded by activate() but no longer appear in the table.
            // Example: "name" and "description" were loaded and the "description" row was deleted,
            // so "shared.um.group.ldapDescription" is written with null.
            char firstCharacter = key.charAt(0);
            String newKey = PROP_MAPPING_PREFIX + Character.toUpperCase(firstCharacter) + key.substring(1);
            getRuntimeContext().setProperty(newKey, null);
            getRuntimeContext().setSessionProperty(newKey, null);
        }

        return true;

    }

    /**
     * A false result from validation keeps the wizard on this page.
     */
    public boolean next() {
        return storeProperties();
    }


    public LdapPropertyMappingPanel.ModelHelper getModelHelper() {
        return modelHelper;
    }


    public void setModelHelper(LdapPropertyMappingPanel.ModelHelper modelHelper) {
        this.modelHelper = modelHelper;
    }


    public CellValidator getCellValidator() {
        return cellValidator;
    }


    public void setCellValidator(CellValidator cellValidator) {
        this.cellValidator = cellValidator;
    }


    /**
     * The background is read from the panel when this is called, so the caption matches whatever
     * background the panel has at that point.
     */
    public void setCaption(String caption) {
        this.caption.setBackground(getBackground());
        this.caption.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        this.caption.setForeground(new java.awt.Color(0, 0, 0));
        this.caption.setText(caption);
        this.caption.setLineWrap(true);
        this.caption.setWrapStyleWord(true);
    }


    /**
     * A null text hides the button instead of clearing its label. A mnemonic of 0 leaves the
     * current mnemonic unchanged.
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
     * Same rules as setAddButtonText, applied to the Remove button.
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


    public void initialize() {
        super.initialize();
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        addButton.setText(getResourceText("LBL_Ldap_Group_Mapping_Add"));
        // The mnemonic is the first character of the resource text, so an empty resource string
        // would throw here.
        addButton.setMnemonic(getResourceText("LBL_Ldap_Group_Mapping_Add_Mnemonic").toCharArray()[0]);
        addButton.setBackground(new Color(241, 241, 241));
        addButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        removeButton.setText(getResourceText("LBL_Ldap_Group_Mapping_Remove"));
        removeButton.setMnemonic(getResourceText("LBL_Ldap_Group_Mapping_Remove_Mnemonic").toCharArray()[0]);
        removeButton.setBackground(new Color(241, 241, 241));
        removeButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        setCaption(getResourceText("LBL_Ldap_Group_Property_Usage"));

        GridBagConstraints gc = new GridBagConstraints();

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
        titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        titleLabel.setForeground(new java.awt.Color(0, 0, 0));
        titleLabel.setText(getResourceText("TTL_Ldap_Group_Property"));
        add(titleLabel, gc);
        
        // The two buttons are stacked in a two-row grid with an 8-pixel vertical gap.
        buttonPanel.setLayout(new GridLayout(2, 1, 0, 8));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);

        gc = new GridBagConstraints();
        // Column 1 puts the buttons to the right of the title and table. The panel spans two rows,
        // and a top inset of 22 pushes it down.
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
        // A new scroll pane wrapping the table replaces the one from the field initializer, and
        // addNotify styles this new one.
        tableScroller = new JScrollPane(valueTable);
        add(tableScroller, gc);

        gc = new GridBagConstraints();

        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 3;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = new Insets(0, 0, 8, 8);

        // A validator supplied before initialize() may provide its own error display, which
        // reportError then hands the messages to. Otherwise the red errorLabel is used.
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

        // The header labels and the template for new key names come from the user-mapping resource
        // keys.
        ValueMapModel valueModel = new ValueMapModel();
        valueModel.setHeaderLabels(getResourceText("LBL_Ldap_User_Mapping_label1"),
                getResourceText("LBL_Ldap_User_Mapping_label2"));
        valueModel.setKeyNameTemplate(getResourceText("LBL_Ldap_User_Mapping_NewName"));
        valueTable.setModel(valueModel);
        setModel(valueModel);
        // Because one object is the table model, the panel model and the helper, cell edits and
        // add or remove actions all change the same data that storeProperties reads.
        setModelHelper(valueModel);

        // Each selection change re-evaluates whether Remove can be enabled.
        valueTable.getSelectionModel().addListSelectionListener(guiAdapter);
        addButton.addActionListener(guiAdapter);
        removeButton.addActionListener(guiAdapter);
    }


    /**
     * Runs once the panel has a parent. It copies the parent's background onto the panel, the
     * button panel, the scroll viewport and the table inside it, so the page blends with its
     * container.
     */
    public void addNotify() {
        super.addNotify();
        setBackground(getParent().getBackground());
        buttonPanel.setBackground(getBackground());
        tableScroller.getViewport().setBackground(getBackground());
        tableScroller.getViewport().getView().setBackground(getBackground());
    }

    private class Table extends JTable {
        /**
         * The editor component is reused across cells, so each listener is removed before it is
         * added again to avoid duplicates. The cast assumes every editor is a JTextField. Only the
         * key column, 0, gets live validation while typing.
         */
        public Component prepareEditor(TableCellEditor editor, int row, int column) {
            Component c = super.prepareEditor(editor, row, column);
            c.removeFocusListener(guiAdapter);
            c.addFocusListener(guiAdapter);
            c.removeComponentListener(guiAdapter);
            c.addComponentListener(guiAdapter);
            JTextField tf = (JTextField) c;
            tf.getDocument().removeDocumentListener(guiAdapter);
            if (column == 0)
                tf.getDocument().addDocumentListener(guiAdapter);
            return c;
        }


        /**
         * When the table consumes a key binding, for example one that starts editing a cell, focus
         * is moved into the editor so the following keystrokes reach its text field.
         */
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            boolean ret = super.processKeyBinding(ks, e, condition, pressed);
            // getEditorComponent() is null when no cell is being edited, and instanceof is false
            // for null, so no focus request is made then.
            if (ret && getEditorComponent() instanceof JComponent) {
                getEditorComponent().requestFocus();
            }
            return ret;
        }
    }


    /**
     * createItem returns the index of the new row. That row and column 0 are selected and the key
     * cell is opened for editing. Selecting the whole editor text means typing replaces the
     * template name.
     */
    private void performAdd() {
        // Add a new item into model
        int index = getModelHelper().createItem();
        // Change selection to the new item
        ListSelectionModel rowSel = valueTable.getSelectionModel();
        TableColumnModel colSel = valueTable.getColumnModel();
        rowSel.setSelectionInterval(index, index);
        colSel.getSelectionModel().setSelectionInterval(0, 0);
        // Focus the editor and prepare it
        valueTable.editCellAt(index, 0);
        Component c = valueTable.getEditorComponent();
        // editCellAt can refuse, for example on a cell that cannot be edited, and then no editor
        // exists to focus.
        if (c == null)
            return;
        if (c instanceof JTextField) {
            c.requestFocus();
            ((JTextField) c).selectAll();
        } else {
            c.requestFocus();
        }
    }


    /**
     * The selected indexes are read now, but the deletion is posted to a later event, so events
     * already queued run before the rows go away.
     */
    private void performRemove() {
        final int[] indexes = valueTable.getSelectedRows();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getModelHelper().deleteItems(indexes);
            }
        });
    }


    /**
     * Called when the editor loses focus or is hidden. It ends the edit and passes the editor's
     * text to the model.
     */
    private void updateFromCellEditor() {
        if (!valueTable.isEditing())
            return;
        CellEditor ce = valueTable.getCellEditor();
        ce.stopCellEditing();
        String val = (String) ce.getCellEditorValue();
        // The write happens only for a non-null value while the table reports an editing row and
        // column of 0 or more.
        if (val != null && valueTable.getEditingRow() >= 0 &&
                valueTable.getEditingColumn() >= 0)
            getModel().setValueAt(val, valueTable.getEditingRow(), valueTable.getEditingColumn());
    }


    /**
     * A null message means no error. With the default label it clears the text, and with a custom
     * display the null is passed on to the validator.
     */
    protected void reportError(String e) {
        if (customErrComponent != null)
            getCellValidator().reportError(e);
        else if (null == e)
            errorLabel.setText("");
        else
            errorLabel.setText(e);
    }


    /**
     * Without a validator every edit counts as valid, so the error display is cleared on each
     * change.
     */
    private String validateCell(int row, int col, String v) {
        if (getCellValidator() == null)
            return null;
        return getCellValidator().cellValueChanged(row, col, v);
    }


    /**
     * Remove is enabled only when the helper accepts every selected row. An empty selection leaves
     * the loop unrun, so the button stays enabled.
     */
    private void updateButtons() {
        int[] rows = valueTable.getSelectedRows();
        boolean enable = true;
        for (int i = 0; enable && i < rows.length; i++) {
            if (!getModelHelper().canRemoveItem(rows[i]))
                enable = false;
        }
        removeButton.setEnabled(enable);
    }


    public interface CellValidator {
        // Creates JComponent that can display error messages
        // when cell validation fails
        // If null, default error handling is provided.
        JComponent createDisplay();

        /**
         * Receives each result of cellValueChanged, including null, when the validator supplied
         * its own display.
         */
        void reportError(String message);

        // Return error string if input cannot be selected
        // The response means following:
        // For null no error occured and errorComponent is clean
        // For Strings errorComponent will contain String
        //        until next modifying action.
        String cellValueChanged(int row, int col, Object newVal);
    }


    private class GuiAdapter
            implements ActionListener,
            FocusListener,
            DocumentListener,
            KeyListener,
            ComponentListener,
            ListSelectionListener {
        /**
         * Hiding the editor component also commits its text, the same as losing focus.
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


        public void keyPressed(KeyEvent e) {
            if (e.getKeyChar() == '\0')
                return;
            // A printable key opens the selected cell for editing, and the event is passed along
            // so the editor gets the typed character. Non-editable cells are left alone.
            if (!Character.isISOControl(e.getKeyChar())) {
                int col = valueTable.getSelectedColumn();
                int row = valueTable.getSelectedRow();
                if (!getModel().isCellEditable(row, col))
                    return;
                valueTable.editCellAt(row, col, e);
                valueTable.getEditorComponent().requestFocus();
            }
        }


        public void keyTyped(KeyEvent e) {
            valueTable.getEditorComponent().requestFocus();
        }


        public void keyReleased(KeyEvent e) {
        }


        /**
         * Attribute changes, insertions and removals all re-validate the key text, so each edit in
         * column 0 refreshes the error display.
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
            if (o == addButton)
                performAdd();
            else if (o == removeButton)
                performRemove();
        }


        public void focusLost(FocusEvent e) {
            updateFromCellEditor();
        }


        public void focusGained(FocusEvent e) {
        }


        public void valueChanged(ListSelectionEvent e) {
            updateButtons();
        }


        /**
         * Validates the full current text of the key editor against the row and column being
         * edited. The result, an error message or null, goes straight to reportError.
         */
        private void keyNameChanged(Document doc) {
            int row = valueTable.getEditingRow();
            int col = valueTable.getEditingColumn();

            try {
                reportError(validateCell(row, col, doc.getText(0, doc.getLength())));
            }
            catch (BadLocationException ex) {
                // it cannot occur
            }
        }
    }

// used for testing
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        LdapGroupPropertyMappingPanel panel = new LdapGroupPropertyMappingPanel();
        panel.setParentWizard(new WizardFrame());
        panel.initialize();
        panel.setVisible(true);
        // When the frame is shown, addNotify copies the content pane's background onto the panel.
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setSize(500, 500);
        frame.setVisible(true);
    }
}
