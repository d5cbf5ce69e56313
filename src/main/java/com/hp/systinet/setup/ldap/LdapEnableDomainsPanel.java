/*
 * Swing wizard panel that edits two lists of LDAP search bases. Enabled ones are shown as name and
 * distinguished-name pairs in a two-column table, and disabled ones as a single column of
 * distinguished names. initialize() builds the layout and creates both table models, which also
 * act as the model helpers that add and delete rows. activate() fills the models from
 * semicolon-separated runtime properties, and next() commits any open cell edit and writes both
 * lists back, in that same form and as an XML fragment. Each table has its own listener object
 * that handles its buttons and selection changes, and, through the Table subclass, the focus loss
 * or hiding of its cell editor, committing the edit into the model.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.io.StringWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Edits the enabled and disabled LDAP search base domains.
 * The enabled domains are shown as name / distinguished name pairs,
 * the disabled domains as a single column of distinguished names.
 */
public class LdapEnableDomainsPanel extends AbstractPanel {
  public static final String KEY_DEFAULT_NAME  = "property.name";
  /**
   * Holds the enabled domains as name=dn pairs, each followed by ';', for example
   * "Main=ou=people,o=acme;". activate() reads it and storeProperties() writes it.
   */
  public final static String PROP_ENABLED            = "uddi.ldap.single.searchbases.enabled";
  /**
   * XML form of the enabled list: an enable element with one domain child per pair, carrying the
   * name and dn attributes defined below.
   */
  public final static String PROP_ENABLED_TEXT       = "uddi.ldap.single.searchbases.enabled.text";
  /**
   * Holds the disabled distinguished names, each followed by ';'.
   */
  public final static String PROP_DISABLED            = "uddi.ldap.single.searchbases.disabled";
  /**
   * XML form of the disabled list: a disable element whose domain children carry only the dn
   * attribute.
   */
  public final static String PROP_DISABLED_TEXT       = "uddi.ldap.single.searchbases.disabled.text";

  /**
   * Element and attribute names used by createEnabledDomains and createDisabledDomains to build
   * the two XML texts.
   */
  public final static String ELEMENT_ENABLE   = "enable";
  public final static String ELEMENT_DISABLE   = "disable";
  public final static String ELEMENT_DOMAIN   = "domain";

  public final static String ATT_NAME   = "name";
  public final static String ATT_DISTINGUISHED_NAME   = "dn";

  private JLabel caption = new JLabel();

  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private JButton disableAddButton = new JButton();
  private JButton disableRemoveButton = new JButton();
  /**
   * Both tables use the inner Table class so that each cell editor gets its table's focus,
   * component and document listeners.
   */
  private JTable valueTable = new Table();
  private JTable disableTable = new Table();
  private JPanel buttonPanel = new JPanel();
  private JPanel disableButtonPanel = new JPanel();
  /**
   * Both scroll panes are replaced in initComponents by panes wrapping the tables, and addNotify
   * colours the replacements.
   */
  private JScrollPane tableScroller = new JScrollPane();
  private JScrollPane disableTableScroller = new JScrollPane();

  /**
   * One listener object per table. Each is registered with that table's selection model and
   * buttons, and, through Table.prepareEditor, with its cell editor.
   */
  private ValueTableListener valueTableListener = new ValueTableListener();
  private DisableTableListener disableTableListener = new DisableTableListener();
  /**
   * Stays null unless setCellValidator is called; nothing in initComponents sets it.
   */
  private CellValidator cellValidator;
  /**
   * Set in initComponents to the same objects as valueModel and disableModel, so row creation and
   * deletion act on the models the tables display.
   */
  private LdapPropertyMappingPanel.ModelHelper valueModelHelper;
  private LdapPropertyMappingPanel.ModelHelper disableModelHelper;
  private ValueMapModel valueModel;
  private SingleValueMapModel disableModel;

  /**
   * The models and helpers are created here, so getModel() and getDisableModel() return null until
   * initialize() has run; activate() relies on that order.
   */
  public void initialize() {
    super.initialize();
    initComponents();
  }

  public String getTitle() {
    return getResourceText("TTL_Ldap_Scenario");
  }

  /**
   * Rebuilds both tables from the stored properties each time the panel is activated. A missing
   * property defaults to "", which yields no tokens and so an empty map.
   */
  public boolean activate() {
    java.util.HashMap aprops = new java.util.HashMap();
    String p = getPropertyValue(PROP_ENABLED,"");
    StringTokenizer t = new StringTokenizer(p,";");
    while (t.hasMoreTokens()) {
      String value=t.nextToken();
      // Each token is split at its first '=', so a distinguished name keeps its own '=' signs:
      // "Main=ou=people,o=acme" gives key "Main" and value "ou=people,o=acme". Parsing stops at
      // the first blank token or token without '=', so entries after it are not loaded.
      if (value.trim().length()==0) break;
      int eq=value.indexOf('=');
      if (eq==-1) break;
      String pname=value.substring(0,eq);
      String pval=value.substring(eq+1);
      // The HashMap keeps one entry per name, so a repeated name keeps only its last distinguished
      // name.
      aprops.put(pname,pval);
    }
    getModel().setValues(aprops);

    aprops = new java.util.HashMap();
    p = getPropertyValue(PROP_DISABLED,"");
    t = new StringTokenizer(p,";");
    while (t.hasMoreTokens()) {
      String value=t.nextToken();
      if (value.trim().length()==0) break;
      // The single-column model keeps each distinguished name as a map key, so a repeated name
      // becomes one row. The single-space value is never read back, because storeProperties writes
      // only the keys.
      aprops.put(value," ");
    }
    getDisableModel().setValues(aprops);
    return true;
  }

  private void storeProperties() {
    String stringValues;
    StringBuffer b;

    // Committing any open edit first makes a value still being typed part of what is saved.
    updateFromCellEditor();
    updateDisableFromCellEditor();

    java.util.Map values = getModel().getValues();
    b = new StringBuffer();
    // Pairs are written in the model map's iteration order as key=value followed by ';'. The
    // trailing semicolon gives an empty last token, which StringTokenizer in activate() does not
    // return.
    Iterator i = values.keySet().iterator();
    while (i.hasNext()) {
      String key = (String)i.next();
      String value = (String)values.get(key);
      b.append(key).append("=").append(value).append(";");
    }
    stringValues = b.toString();
    // Each string is set both as a property and as a session property of the runtime context.
    getRuntimeContext().setProperty(PROP_ENABLED,stringValues);
    getRuntimeContext().setSessionProperty(PROP_ENABLED,stringValues);

    try {
      // The XML text is built from the string just stored. If building it throws, the exception is
      // caught and the text properties keep whatever value they had before.
      stringValues = createEnabledDomains(b.toString());
      getRuntimeContext().setProperty(PROP_ENABLED_TEXT,stringValues);
      getRuntimeContext().setSessionProperty(PROP_ENABLED_TEXT,stringValues);
    } catch (TransformerException e) {
    } catch (ParserConfigurationException e) {
    }
    
    b = new StringBuffer();
    // The disabled list is written as one "dn;" per key, in the order getSortedKeys() returns.
    i = getDisableModel().getSortedKeys().iterator();
    while (i.hasNext()) {
      String key = (String)i.next();
      b.append(key).append(";");
    }
    stringValues = b.toString();
    getRuntimeContext().setProperty(PROP_DISABLED,stringValues);
    getRuntimeContext().setSessionProperty(PROP_DISABLED,stringValues);

    try {
      stringValues = createDisabledDomains(b.toString());
      getRuntimeContext().setProperty(PROP_DISABLED_TEXT,stringValues);
      getRuntimeContext().setSessionProperty(PROP_DISABLED_TEXT,stringValues);
    } catch (TransformerException e) {
    } catch (ParserConfigurationException e) {
    }
  }

  /**
   * Always lets the wizard advance, after storing both lists.
   */
  public boolean next() {
    storeProperties();
    return true;
  }

  public LdapPropertyMappingPanel.ModelHelper getModelHelper() {
    return valueModelHelper;
  }

  public LdapPropertyMappingPanel.ModelHelper getDisableModelHelper() {
    return disableModelHelper;
  }

  public void setModelHelper(LdapPropertyMappingPanel.ModelHelper valueModelHelper) {
    this.valueModelHelper = valueModelHelper;
  }

  public void setDisableModelHelper(LdapPropertyMappingPanel.ModelHelper disableModelHelper) {
    this.disableModelHelper = disableModelHelper;
  }

  /**
   * Gets the cellValidator attribute of this panel
   *
   * @return The cellValidator value
   */
  public CellValidator getCellValidator() {
    return cellValidator;
  }

  /**
   * Sets the cellValidator attribute of this panel
   *
   * @param cellValidator The new cellValidator value
   */
  public void setCellValidator(CellValidator cellValidator) {
    this.cellValidator = cellValidator;
  }

  /**
   * Only restyles and retitles the existing caption label; it is not added to the layout again.
   */
  public void setCaption(String caption) {
    this.caption.setBackground(getBackground());
    this.caption.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.caption.setForeground(new Color(0, 0, 0));
    this.caption.setText(caption);
  }

  /**
   * A null text hides the button instead of clearing its label, and a '\0' mnemonic keeps the
   * current mnemonic.
   */
  public void setAddButtonText(String text, char mnemonic) {
    if (text != null) {
      this.addButton.setText(text);
    } else {
      this.addButton.setVisible(false);
    }
    if (mnemonic != '\0') {
      this.addButton.setMnemonic(mnemonic);
    }
  }

  /**
   * Same rules as setAddButtonText, applied to the enabled table's remove button.
   */
  public void setRemoveButtonText(String text, char mnemonic) {
    if (text != null) {
      this.removeButton.setText(text);
    } else {
      this.removeButton.setVisible(false);
    }
    if (mnemonic != '\0') {
      this.removeButton.setMnemonic(mnemonic);
    }
  }

  public ValueMapModel getModel() {
    return valueModel;
  }

  public SingleValueMapModel getDisableModel() {
    return disableModel;
  }

  public void setModel(ValueMapModel valueModel) {
    this.valueModel = valueModel;
  }

  public void setDisableModel(SingleValueMapModel disableModel) {
    this.disableModel = disableModel;
  }

  /**
   * Lays out, top to bottom, the caption, the enabled label, the enabled table with its button
   * column, the disabled label, and the disabled table with its button column. It then creates
   * both models and wires the listeners.
   */
  private void initComponents() {
    setLayout(new GridBagLayout());

    this.addButton.setText(getResourceText("LBL_Ldap_Domains_Enable_Add"));
    // Each mnemonic is the first character of its resource text, so these resource strings must
    // not be empty or toCharArray()[0] throws.
    this.addButton.setMnemonic(getResourceText("LBL_Ldap_Domains_Enable_Add_Mnemonic").toCharArray()[0]);
    this.addButton.setBackground(new Color(241, 241, 241));
    this.addButton.setFont(new Font("Dialog", Font.PLAIN, 12));

    this.removeButton.setText(getResourceText("LBL_Ldap_Domains_Enable_Remove"));
    this.removeButton.setMnemonic(getResourceText("LBL_Ldap_Domains_Enable_Remove_Mnemonic").toCharArray()[0]);
    this.removeButton.setBackground(new Color(241, 241, 241));
    this.removeButton.setFont(new Font("Dialog", Font.PLAIN, 12));

    // The disable buttons reuse the enable buttons' labels but read their mnemonics from separate
    // resource keys, so the two pairs can have different shortcuts.
    this.disableAddButton.setText(getResourceText("LBL_Ldap_Domains_Enable_Add"));
    this.disableAddButton.setMnemonic(getResourceText("LBL_Ldap_Domains_Enable_Add_Mnemonic_d").toCharArray()[0]);
    this.disableAddButton.setBackground(new Color(241, 241, 241));
    this.disableAddButton.setFont(new Font("Dialog", Font.PLAIN, 12));

    this.disableRemoveButton.setText(getResourceText("LBL_Ldap_Domains_Enable_Remove"));
    this.disableRemoveButton.setMnemonic(getResourceText("LBL_Ldap_Domains_Enable_Remove_Mnemonic_e").toCharArray()[0]);
    this.disableRemoveButton.setBackground(new Color(241, 241, 241));
    this.disableRemoveButton.setFont(new Font("Dialog", Font.PLAIN, 12));

    setCaption(getResourceText("LBL_Ldap_Domains_text"));
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    add(caption, gc);


    gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(5, 0, 1, 8);
    JLabel enableLabel = new JLabel();
    enableLabel.setBackground(getBackground());
    enableLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    enableLabel.setForeground(new Color(0, 0, 0));
    enableLabel.setText(getResourceText("LBL_Ldap_Domains_Enable"));
    add(enableLabel, gc);


    // Two stacked buttons of equal size with 8 pixels between them.
    buttonPanel.setLayout(new GridLayout(2, 1, 0, 8));
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);
    
    disableButtonPanel.setLayout(new GridLayout(2, 1, 0, 8));
    disableButtonPanel.add(disableAddButton);
    disableButtonPanel.add(disableRemoveButton);
    
    gc = new GridBagConstraints();
    gc.gridx = 1;
    gc.anchor = GridBagConstraints.NORTH;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    // The button column sits in grid column 1, to the right of the tables in column 0, and spans
    // two grid rows.
    gc.gridheight = 2;
    gc.insets = new Insets(22, 0, 8, 8);
    add(buttonPanel, gc);


    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 2;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.weighty = 1; // table absorbs vertical and horizontal space
    gc.insets = new Insets(0, 0, 8, 8);
    tableScroller = new JScrollPane(valueTable);
    add(tableScroller, gc);

    gc = new GridBagConstraints();
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(5, 0, 1, 8);
    gc.gridx = 0;
    gc.gridy = 3;
    JLabel disableLabel = new JLabel();
    disableLabel.setBackground(getBackground());
    disableLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    disableLabel.setForeground(new Color(0, 0, 0));
    disableLabel.setText(getResourceText("LBL_Ldap_Domains_Disable"));
    add(disableLabel, gc);


    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 4;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.weighty = 1; // table absorbs vertical and horizontal space
    gc.insets = new Insets(0, 0, 8, 8);
    disableTableScroller = new JScrollPane(disableTable);
    add(disableTableScroller, gc);


    gc = new GridBagConstraints();
    gc.gridx = 1;
    gc.gridy = 4;
    gc.anchor = GridBagConstraints.NORTH;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 2;
    gc.insets = new Insets(2, 0, 8, 8);
    add(disableButtonPanel, gc);


    // Whole rows are not shown as selected, but clicks still update the row selection model that
    // updateButtons and performRemove read.
    valueTable.setRowSelectionAllowed(false);
    valueTable.setShowHorizontalLines(true);
    valueTable.setShowVerticalLines(true);
    valueTable.getTableHeader().setVisible(true);
    ValueMapModel newValueModel = new ValueMapModel();
    newValueModel.setHeaderLabels(getResourceText("LBL_Ldap_Domains_Enable_label1"),
                                  getResourceText("LBL_Ldap_Domains_Enable_label2"));
    newValueModel.setKeyNameTemplate(getResourceText("LBL_Ldap_Domains_Enable_NewName"));
    valueTable.setModel(newValueModel);


    // The same ValueMapModel instance is both the table model and the helper that performAdd,
    // performRemove and updateButtons call.
    setModel(newValueModel);
    setModelHelper(newValueModel);

    valueTable.getSelectionModel().addListSelectionListener(valueTableListener);

    disableTable.setRowSelectionAllowed(false);
    disableTable.setShowHorizontalLines(true);
    disableTable.setShowVerticalLines(true);
    disableTable.getTableHeader().setVisible(true);
    SingleValueMapModel newDisableModel = new SingleValueMapModel();
    newDisableModel.setHeaderLabels(getResourceText("LBL_Ldap_Domains_Enable_label2") );
    // Unlike the other labels, the disabled model's key template is a fixed English string, not a
    // resource text.
    newDisableModel.setKeyNameTemplate("Distinguished name");
    disableTable.setModel(newDisableModel);
    setDisableModel(newDisableModel);
    setDisableModelHelper(newDisableModel);

    disableTable.getSelectionModel().addListSelectionListener(disableTableListener);

    // Each button pair is registered only with its own table's listener.
    addButton.addActionListener(valueTableListener);
    removeButton.addActionListener(valueTableListener);
    disableAddButton.addActionListener(disableTableListener);
    disableRemoveButton.addActionListener(disableTableListener);

  }

  /**
   * Takes the parent's background once the panel has been added to a container, when getParent()
   * is set. Both viewports and the tables they show get the same colour.
   */
  public void addNotify() {
    super.addNotify();
    setBackground(getParent().getBackground());
    buttonPanel.setBackground(getBackground());
    tableScroller.getViewport().setBackground(getBackground());
    tableScroller.getViewport().getView().setBackground(getBackground());
    disableTableScroller.getViewport().setBackground(getBackground());
    disableTableScroller.getViewport().getView().setBackground(getBackground());
  }

  /**
   * Editors get the listener of their own table, so a focus loss or hide commits the edit through
   * updateFromCellEditor() or updateDisableFromCellEditor().
   */
  private class Table extends JTable {
    /**
     * Runs each time editing starts and hooks the table's listener onto the editor, so focus loss
     * or hiding commits the edit. The editor component is cast to JTextField, so only text editors
     * are supported.
     */
    public java.awt.Component prepareEditor(javax.swing.table.TableCellEditor editor, int row, int column) {
      java.awt.Component c = super.prepareEditor(editor, row, column);
      var listener = this == disableTable ? disableTableListener : valueTableListener;
      // Removing each listener before adding it again keeps repeated edits from registering it
      // more than once.
      c.removeFocusListener(listener);
      c.addFocusListener(listener);
      c.removeComponentListener(listener);
      c.addComponentListener(listener);
      JTextField tf = (JTextField)c;
      tf.getDocument().removeDocumentListener(listener);
      // The document listener is removed every time but added back only for column 0, so it
      // reports changes only while a cell in the first column is being edited.
      if (column == 0)
        tf.getDocument().addDocumentListener(listener);
      return c;
    }

    /**
     * When a key binding has been handled and an editor is open, focus moves to that editor so the
     * following keystrokes go into its text field.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      boolean ret = super.processKeyBinding(ks, e, condition, pressed);
      if (ret) {
        if (getEditorComponent() instanceof JComponent) {
          ((JComponent)getEditorComponent()).requestFocus();
        }
      }
      return ret;
    }
  }

  /**
   * createItem returns the new row's index. Selecting that row and column 0 and starting an edit
   * there lets the user type at once, and selectAll makes the first keystroke replace the cell's
   * text. If editCellAt starts no editor, getEditorComponent is null and the method returns.
   */
  private void performAdd() {
    int index = getModelHelper().createItem();
    ListSelectionModel rowSel = valueTable.getSelectionModel();
    TableColumnModel colSel = valueTable.getColumnModel();
    rowSel.setSelectionInterval(index, index);
    colSel.getSelectionModel().setSelectionInterval(0, 0);
    valueTable.editCellAt(index, 0);
    java.awt.Component c = valueTable.getEditorComponent();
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

  /**
   * Same steps as performAdd, on the disabled table and its model helper.
   */
  private void performDisableAdd() {
    int index = getDisableModelHelper().createItem();
    ListSelectionModel rowSel = disableTable.getSelectionModel();
    TableColumnModel colSel = disableTable.getColumnModel();
    rowSel.setSelectionInterval(index, index);
    colSel.getSelectionModel().setSelectionInterval(0, 0);
    disableTable.editCellAt(index, 0);
    java.awt.Component c = disableTable.getEditorComponent();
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

  /**
   * The selected rows are captured now and deleted in a later event. The deletion therefore uses
   * the rows selected at click time and runs after the events already queued.
   */
  private void performRemove() {
    final int[] indexes = valueTable.getSelectedRows();
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          getModelHelper().deleteItems(indexes);
        }
      }
    );
  }

  private void performDisableRemove() {
    final int[] indexes = disableTable.getSelectedRows();
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          getDisableModelHelper().deleteItems(indexes);
        }
      }
    );
  }

  /**
   * Commits an open edit of the enabled table into its model; it returns at once when no cell is
   * being edited.
   */
  private void updateFromCellEditor() {
    if (!valueTable.isEditing()) {
      return;
    }
    javax.swing.CellEditor ce = valueTable.getCellEditor();
    // When stopCellEditing succeeds, JTable's editingStopped writes the value and removes the
    // editor, which sets the editing row to -1. The setValueAt below therefore runs only if the
    // editor refused to stop and the table is still editing.
    ce.stopCellEditing();
    String val = (String)ce.getCellEditorValue();
    if (val != null && valueTable.getEditingRow() >= 0 && valueTable.getEditingColumn() >= 0) {
      getModel().setValueAt(val, valueTable.getEditingRow(), valueTable.getEditingColumn());
    }
  }

  /**
   * Same as updateFromCellEditor, for the disabled table and its model.
   */
  private void updateDisableFromCellEditor() {
    if (!disableTable.isEditing()) {
      return;
    }
    javax.swing.CellEditor ce = disableTable.getCellEditor();
    ce.stopCellEditing();
    String val = (String)ce.getCellEditorValue();
    if (val != null && disableTable.getEditingRow() >= 0 && disableTable.getEditingColumn() >= 0) {
      getDisableModel().setValueAt(val, disableTable.getEditingRow(), disableTable.getEditingColumn());
    }
  }

  private String validateCell(int row, int col, String v) {
    if (getCellValidator() == null) {
      return null;
    }
    return getCellValidator().cellValueChanged(row, col, v);
  }

  /**
   * Enables the remove button only if every selected row may be removed; the loop stops at the
   * first row that may not. With no selection the loop never runs and the button stays enabled.
   * For example, rows {0, 2} where canRemoveItem(2) is false disable it.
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

  /**
   * Same rule as updateButtons, for the disabled table's remove button.
   */
  private void updateDisableButtons() {
    int[] rows = disableTable.getSelectedRows();
    boolean enable = true;
    for (int i = 0; enable && i < rows.length; i++) {
      if (!getDisableModelHelper().canRemoveItem(rows[i])) {
        enable = false;
      }
    }
    disableRemoveButton.setEnabled(enable);
  }

  /**
   * Serializes the element with the default identity transformer, then cuts everything up to and
   * including the first "?>" and trims the rest. This drops the XML declaration, so only the
   * element's markup is returned.
   */
  private String toString(org.w3c.dom.Element element) throws TransformerException {
    Source source = new DOMSource(element);
    StringWriter sw=new StringWriter();
    StreamResult result=new StreamResult(sw);

    Transformer t = TransformerFactory.newInstance().newTransformer();

    t.transform(source,result);

    String res=sw.toString();
    int endInstr=res.indexOf("?>");
    res=res.substring(endInstr+2).trim();
    return res;
  }

  /**
   * Reads the "dn;dn;" string back through ValueMapSerializer. It writes one domain element per
   * entry under a disable root, each with only a dn attribute, in getValueOrder() order.
   */
  private String createDisabledDomains(String serializedDomains) throws TransformerException,javax.xml.parsers.ParserConfigurationException {
    ValueMapSerializer ser=new ValueMapSerializer();
    ser.readListFrom(serializedDomains);

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document d=builder.newDocument();

    Element root=d.createElement(ELEMENT_DISABLE);
    d.appendChild(root);
    
    Iterator it=ser.getValueOrder().iterator();
    while (it.hasNext()) {
      String mapValue=(String)it.next();

      Element e=d.createElement(ELEMENT_DOMAIN);
      e.setAttribute(ATT_DISTINGUISHED_NAME,mapValue);
      root.appendChild(e);
    }

    return toString(root);
  }
  
  /**
   * Reads the "name=dn;" string back through ValueMapSerializer. It writes one domain element per
   * map entry under an enable root, each with name and dn attributes, in the iteration order of
   * getValues().
   */
  private String createEnabledDomains(String serializedDomains) throws TransformerException,javax.xml.parsers.ParserConfigurationException {
    ValueMapSerializer ser=new ValueMapSerializer();
    ser.readMapFrom(serializedDomains);

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document d=builder.newDocument();

    Element root=d.createElement(ELEMENT_ENABLE);
    d.appendChild(root);
    
    Iterator it=ser.getValues().entrySet().iterator();
    while (it.hasNext()) {
      java.util.Map.Entry en=(java.util.Map.Entry)it.next();
      String mapKey=(String)en.getKey();
      String mapValue=(String)en.getValue();

      Element e=d.createElement(ELEMENT_DOMAIN);
      e.setAttribute(ATT_NAME,mapKey);
      e.setAttribute(ATT_DISTINGUISHED_NAME,mapValue);
      root.appendChild(e);
    }

    return toString(root);
  }
  
  /**
   * Handles the enabled table's buttons, selection changes and cell-editor events. One instance is
   * shared by the add and remove buttons, the selection model and every editor that
   * Table.prepareEditor prepares.
   */
  private class ValueTableListener implements ActionListener, FocusListener, DocumentListener, KeyListener, ComponentListener, ListSelectionListener {
    /**
     * Hiding the editor component commits its value, as focus loss does.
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
     * Starts editing the selected cell when a printable key is pressed. Keys whose char equals
     * VK_UNDEFINED, control characters and non-editable cells are ignored, and the key event is
     * passed on to editCellAt.
     */
    public void keyPressed(KeyEvent e) {
      if (e.getKeyChar() == KeyEvent.VK_UNDEFINED) {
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
     * All three document events route to keyNameChanged, so inserts, removals and attribute
     * changes are treated alike.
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

    /**
     * Dispatches on the source button. The branches for the disable buttons run only if this
     * listener is registered with them; initComponents registers them with disableTableListener.
     */
    public void actionPerformed(ActionEvent e) {
      Object o = e.getSource();
      if (o == addButton) {
        performAdd();
      } else if (o == removeButton) {
        performRemove();
      } else if (o == disableAddButton) {
        performDisableAdd();
      } else if (o == disableRemoveButton) {
        performDisableRemove();
      }
    }

    /**
     * Losing focus commits the edit, so a value that was typed and then left is stored in the
     * model.
     */
    public void focusLost(FocusEvent e) {
      updateFromCellEditor();
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Each selection change re-checks whether the remove button may be enabled.
     */
    public void valueChanged(ListSelectionEvent e) {
      updateButtons();
    }

    /**
     * The key name changed
     *
     * @param doc The edited document
     */
    private void keyNameChanged(javax.swing.text.Document doc) {
      int row = valueTable.getEditingRow();
      int col = valueTable.getEditingColumn();
    }
  }

  /**
   * This mirrors ValueTableListener for the disabled table, acting on disableTable and
   * getDisableModel().
   */
  private class DisableTableListener implements ActionListener, FocusListener, DocumentListener, KeyListener, ComponentListener, ListSelectionListener {
    /**
     * Hiding the disabled table's editor commits its value into the disabled model.
     */
    public void componentHidden(ComponentEvent e) {
      updateDisableFromCellEditor();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Same rules as ValueTableListener.keyPressed, applied to the disabled table and its model.
     */
    public void keyPressed(KeyEvent e) {
      if (e.getKeyChar() == KeyEvent.VK_UNDEFINED) {
        return;
      }
      if (Character.isISOControl(e.getKeyChar())) {
        return;
      }
      int col = disableTable.getSelectedColumn();
      int row = disableTable.getSelectedRow();
      if (!getDisableModel().isCellEditable(row, col)) {
        return;
      }
      disableTable.editCellAt(row, col, e);
      disableTable.getEditorComponent().requestFocus();
    }

    public void keyTyped(KeyEvent e) {
      disableTable.getEditorComponent().requestFocus();
    }

    public void keyReleased(KeyEvent e) {
    }

    public void changedUpdate(DocumentEvent e) {
      keyNameChanged(e.getDocument());
    }

    public void insertUpdate(DocumentEvent e) {
      keyNameChanged(e.getDocument());
    }

    public void removeUpdate(DocumentEvent e) {
      keyNameChanged(e.getDocument());
    }

    /**
     * Handles only the disabled table's two buttons.
     */
    public void actionPerformed(ActionEvent e) {
      Object o = e.getSource();
      if (o == disableAddButton) {
        performDisableAdd();
      } else if (o == disableRemoveButton) {
        performDisableRemove();
      }
    }

    /**
     * Commits the disabled table's open edit when its editor loses focus.
     */
    public void focusLost(FocusEvent e) {
      updateDisableFromCellEditor();
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Each selection change re-checks the disabled table's remove button.
     */
    public void valueChanged(ListSelectionEvent e) {
      updateDisableButtons();
    }

    /**
     * The key name changed
     *
     * @param doc The edited document
     */
    private void keyNameChanged(javax.swing.text.Document doc) {
      int row = disableTable.getEditingRow();
      int col = disableTable.getEditingColumn();
    }
  }

  /**
   * Shows the panel alone in a 500 by 500 frame. initialize() must run before the panel is added,
   * so the tables and models exist. Neither activate() nor next() is called, so nothing is loaded
   * from or stored to properties.
   */
  public static void main(String[] args) {
    javax.swing.JFrame frame = new javax.swing.JFrame();
    LdapEnableDomainsPanel panel = new LdapEnableDomainsPanel();
    panel.initialize();
    panel.setVisible(true);
    frame.getContentPane().add(panel, BorderLayout.CENTER);
    frame.setSize(500, 500);
    frame.setVisible(true);
  }

    /**
     * Validates and reports on edited table cells.
     */
    public interface CellValidator {
      /**
       * Creates the display component.
       *
       * @return The display value
       */
      javax.swing.JComponent createDisplay();

      /**
       * Error occurred
       *
       * @param errorMessage The new error value
       */
     void reportError(String errorMessage);

      /**
       * The value of a cell changed
       *
       * @param row
       * @param col
       * @param newText
       */
     String cellValueChanged(int row, int col, Object newText);

    }
}
