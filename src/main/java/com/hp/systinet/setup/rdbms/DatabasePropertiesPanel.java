/*
 * Base wizard page for database connection settings; subclasses add their own rows, info text and
 * checks. activate reads the database type and stored values from the runtime context, fills the
 * fields, rebuilds the content panel through fillContentPanel, then chooses the input mode.
 * Connection details are entered either as host, port and name or, where
 * isFullConnectionStringInput holds, as a full connection string. Two radio buttons enable one
 * component group and disable the other. validateAllFieldsContent checks the active mode, merges
 * subclass messages and on success stores every value in both the persistent and session
 * properties.
 */
package com.hp.systinet.setup.rdbms;

import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public abstract class DatabasePropertiesPanel extends AbstractContentPanel {
    /**
     * Visible height of the connection-string area, and the number of grid rows its radio button
     * spans.
     */
    private static final int URL_FIELD_ROWS = 4;

    private JLabel dbTypeLabel;
    /**
     * Info text under the type heading, set by each subclass through setCommonInfoLabelText.
     */
    protected JTextArea commonInfoLabel;

    private JRadioButton byComponentsRadioButton;
    private JRadioButton fullConnectionStringRadioButton;
    /**
     * Index 0 holds the host, port and name rows plus the default-port button; index 1 holds the
     * connection-string pane and area. addConnectionComponents fills both, and it must run before
     * updateInputMode iterates them.
     */
    private List[] inputModeComponentGroups = new ArrayList[2];
    private static final int INPUT_MODE_BY_COMPONENTS = 0;
    private static final int INPUT_MODE_FULL_CONNECTION_STRING = 1;

    private JTextField dbAddressField;
    private JTextField dbPortField;
    private JTextField dbNameField;
    private JTextArea dbUrlField;
    protected JTextField dbUserField;
    protected JPasswordField dbPassField;

    /**
     * Set from DB_TYPE_PROPERTY on each activate. The is* helpers and several resource keys depend
     * on it, so before the first activate none of the type checks match.
     */
    protected String dbType = "";
    /**
     * Next free grid row in contentPanel. activate resets it to 1, and addRow and addRadio advance
     * it.
     */
    protected int rowInContentPanel;


//-------------------------------------------------------------------------------------------------
//  abstract methods, to be implemented in subclasses
//-------------------------------------------------------------------------------------------------

    protected abstract void fillContentPanel();

    /**
     * Called after fillContentPanel once dbType is known, so the text can vary by type.
     */
    protected abstract void setCommonInfoLabelText();

//-------------------------------------------------------------------------------------------------
//  initialization
//-------------------------------------------------------------------------------------------------

    public String getTitle() {
        // The heading comes from addTitle instead of a title string.
        return null;
    }

    @Override
    protected int addTitle() {
        int row = 0;

        // activate replaces this text with the key for the current type.
        dbTypeLabel = createResBoldLabel("SETUP_DB_Title_text_oracle");
        add(dbTypeLabel, gbcTitle(row++));

        commonInfoLabel = createText();
        add(commonInfoLabel, gbcTitle(row++));

        return row;
    }

    @Override
    public void initialize() {
        super.initialize();

        dbAddressField = createTextField(true);
        dbPortField = createTextField(true);
        dbNameField = createTextField(true);
        // Turned into an editable, focusable input, with word-boundary wrapping switched off.
        dbUrlField = createText();
        dbUrlField.setRows(URL_FIELD_ROWS);
        dbUrlField.setEditable(true);
        dbUrlField.setFocusable(true);
        dbUrlField.setWrapStyleWord(false);
        dbUserField = createTextField(true);
        dbPassField = createPasswordField(true);

        ButtonGroup group = new ButtonGroup();
        byComponentsRadioButton = createResRadio("SETUP_DB_INPUT_By_Components", group);
        fullConnectionStringRadioButton = createResRadio("SETUP_DB_INPUT_Full_Connection_String", group);
        // Added once here, not in addRadio, which runs again on every activation.
        ItemListener inputModeListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateInputMode(byComponentsRadioButton.isSelected());
            }
        };
        byComponentsRadioButton.addItemListener(inputModeListener);
        fullConnectionStringRadioButton.addItemListener(inputModeListener);
    }

//-------------------------------------------------------------------------------------------------
//  data loading and saving
//-------------------------------------------------------------------------------------------------

    @Override
    public boolean activate() {

        // Read fresh each time, so a type chosen on an earlier page changes labels, defaults and
        // layout here.
        dbType = getRuntimeContext().getProperty(Constants.DB_TYPE_PROPERTY);

        String dbAddress = getPropertyValue(Constants.DB_ADDR_PROPERTY, null);
        // The port falls back to the session property when the persistent one is absent.
        String dbPort = getRuntimeContext().getProperty(Constants.DB_PORT_PROPERTY);
        if (dbPort == null) {
            dbPort = (String) getRuntimeContext().getSessionProperty(Constants.DB_PORT_PROPERTY);
        }
        String dbName = getPropertyValue(Constants.DB_NAME_PROPERTY, null);
        // storeProperties nulls the host, port and name in connection-string mode, so any stored
        // component, even only the port, means the last save was by components.
        boolean componentsStored = dbAddress != null || dbPort != null || dbName != null;
        String dbUrl = getPropertyValue(Constants.DB_URL_PROPERTY, null);
        // Example: oracle with a stored URL and no stored host, port or name opens in
        // connection-string mode. Any other type opens by components.
        boolean editFullConnectionString = !componentsStored && dbUrl != null && isFullConnectionStringInput();
        if (dbAddress == null) {
            dbAddress = "";
        }
        if (dbPort == null) {
            dbPort = getDefaultDBPort();
        }
        if (dbName == null) {
            dbName = "";
        }
        // After a database change, the stored port and URL are dropped: the session port is
        // cleared, the type default is used and the URL is rebuilt below. The flag is cleared only
        // by a successful validation.
        if (getRuntimeContext().getSessionProperty(DatabaseSelectPanel.DB_CHANGED_PROPERTY) != null) {
            getRuntimeContext().setSessionProperty(Constants.DB_PORT_PROPERTY, null);
            dbPort = getDefaultDBPort();
            dbUrl = null;
        }
        if (dbUrl == null) {
            // For example, oracle with 'host', '1234' and 'NAME' gives
            // 'jdbc:oracle:thin:@host:1234/NAME'.
            dbUrl = composeConnectionString(dbAddress, dbPort, dbName);
        }


        String dbUser = getPropertyValue(Constants.DB_USER_PROPERTY, "");
        String dbPass = getPropertyValue(Constants.DB_PASS_PROPERTY, "");

        dbTypeLabel.setText(getResourceText("SETUP_DB_Title_text_" + dbType));
        dbAddressField.setText(dbAddress);
        dbNameField.setText(dbName);
        dbPortField.setText(dbPort);
        dbUrlField.setText(dbUrl);
        dbUserField.setText(dbUser);
        dbPassField.setText(dbPass);

        // The content is rebuilt from scratch on every activation. Rows start at 1 because
        // addConnectionComponents may put a bold label in row 0.
        rowInContentPanel = 1;
        contentPanel.removeAll();
        fillContentPanel();
        setCommonInfoLabelText();

        // Selecting a button fires the item listener only on a change. The direct call below
        // covers the case where the chosen button was already selected.
        if (editFullConnectionString) {
            fullConnectionStringRadioButton.setSelected(true);
        } else {
            byComponentsRadioButton.setSelected(true);
        }
        updateInputMode(byComponentsRadioButton.isSelected());
        return true;
    }

    protected void storeProperties() {
        // In connection-string mode the component properties are nulled, which makes activate
        // treat the URL as the source next time. In components mode the URL is recomposed from the
        // trimmed components, so the two stay consistent.
        boolean storeComponents = byComponentsRadioButton.isSelected();
        if (storeComponents) {
            setProperty(Constants.DB_ADDR_PROPERTY, dbAddressField.getText().trim());
            setProperty(Constants.DB_PORT_PROPERTY, dbPortField.getText().trim());
            setProperty(Constants.DB_NAME_PROPERTY, dbNameField.getText().trim());
            dbUrlField.setText(composeConnectionString(dbAddressField.getText().trim(), dbPortField.getText().trim(), dbNameField.getText().trim()));
        } else {
            setProperty(Constants.DB_ADDR_PROPERTY, null);
            setProperty(Constants.DB_PORT_PROPERTY, null);
            setProperty(Constants.DB_NAME_PROPERTY, null);
        }
        setProperty(Constants.DB_URL_PROPERTY, dbUrlField.getText().trim());
        // The user is trimmed, but the password is stored as typed. Both go to the persistent and
        // session stores.
        getRuntimeContext().setProperty(Constants.DB_USER_PROPERTY, dbUserField.getText().trim());
        getRuntimeContext().setSessionProperty(Constants.DB_USER_PROPERTY, dbUserField.getText().trim());
        String dbPassword = new String(dbPassField.getPassword());
        getRuntimeContext().setProperty(Constants.DB_PASS_PROPERTY, dbPassword);
        getRuntimeContext().setSessionProperty(Constants.DB_PASS_PROPERTY, dbPassword);
    }

//-------------------------------------------------------------------------------------------------
//  validation
//-------------------------------------------------------------------------------------------------

    @Override
    public boolean next() {
        // Runs the shared checks with no extra subclass messages.
        return validateAllFieldsContent("");
    }

    /**
     * Subclasses call this from next with their own appended messages. A non-empty combined
     * message shows one error and returns false; otherwise the properties are stored and it
     * returns true.
     */
    public boolean validateAllFieldsContent(String errMsg_missedComponentsFill) {
        String errMsg_missedComponentsFillFirst = "";

        boolean storeComponents = byComponentsRadioButton.isSelected();

        // Only oracle has a connection-string check. Every other type, and oracle by components,
        // checks host, port and name.
        if (isOracle() && !storeComponents) {
            String urlField = dbUrlField.getText().trim();
            if (urlField.length() == 0) {
                errMsg_missedComponentsFillFirst += getResourceText("SETUP_DB_INPUT_Full_Connection_String_bad_value");
            }
        } else {
            String addrField = dbAddressField.getText().trim();
            if (addrField.length() == 0) {
                errMsg_missedComponentsFillFirst += getResourceText("SETUP_DB_SERVER_Host_bad_value");
            }
            String portField = dbPortField.getText().trim();
            if (portField.length() == 0) {
                errMsg_missedComponentsFillFirst += getResourceText("SETUP_DB_SERVER_Port_bad_value");
            } else if (!portField.matches("^\\d+$")) {
                errMsg_missedComponentsFillFirst += getResourceText("SETUP_DB_SERVER_Port_not_number");
            } else {
                // Valid ports are 1 to 65535; more than nine digits would overflow int and is out of range.
                int pn = portField.length() > 9 ? 0 : Integer.parseInt(portField);
                // Zero, such as '0' or '000', and values above 65535 share one message: '70000'
                // fails, while '00080' parses as 80 and passes.
                if (pn == 0 || pn > 65535) {
                    errMsg_missedComponentsFillFirst += getResourceText("SETUP_DB_SERVER_Port_bad_number");
                }
            }
            String nameField = dbNameField.getText().trim();
            if (nameField.length() == 0) {
                errMsg_missedComponentsFillFirst += getResourceText("SETUP_DB_Existing_DBName_bad_value");
            }
        }

        errMsg_missedComponentsFillFirst += errMsg_missedComponentsFill;
        // A message from either source blocks the step.
        if (!errMsg_missedComponentsFillFirst.equalsIgnoreCase("")) {
            showErrorMessage(getResourceText("SETUP_DB_Summarize_problems_with_field_content") + errMsg_missedComponentsFillFirst);
            return false;
        }
        storeProperties();
        // Cleared only after storing, so activate keeps resetting the port and URL until this page
        // is passed.
        getRuntimeContext().setSessionProperty(DatabaseSelectPanel.DB_CHANGED_PROPERTY, null);
        return true;
    }

    /**
     * Decides whether the connection-string option is offered; here only for oracle, and
     * subclasses can override it.
     */
    protected boolean isFullConnectionStringInput() {
        return isOracle();
    }

//-------------------------------------------------------------------------------------------------
//  content builders
//-------------------------------------------------------------------------------------------------

    protected void addConnectionComponents(String dbNameLabelKey) {
        // When the option is offered, the component rows are indented two steps under their radio
        // button, at 11 units per step in addRow.
        int componentsIndent = isFullConnectionStringInput() ? 2 : 0;

        // by components

        List<JComponent> group = new ArrayList<JComponent>();
        // A new list on every call, so components from an earlier activation drop out of the
        // toggling.
        inputModeComponentGroups[INPUT_MODE_BY_COMPONENTS] = group;

        if (isFullConnectionStringInput()) {
            contentPanel.add(createResBoldLabel("SETUP_DB_SPECIFY_CONNECTION_Label_text"), gbcRadio(0).setGridWidth(2));
            // With no companion component, the radio spans three columns on its own row.
            addRadio(byComponentsRadioButton, null, 1);
        }
        addRow(dbAddressField, "SETUP_DB_SERVER_Host", componentsIndent, null, group);
        // A new button is made on each rebuild; it resets the port field to the type default.
        JButton btn = createResButton("SETUP_DB_Default_Port", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dbPortField.setText(getDefaultDBPort());
            }
        });
        addRow(dbPortField, "SETUP_DB_SERVER_Port", componentsIndent, btn, group);
        addRow(dbNameField, dbNameLabelKey, componentsIndent, null, group);

        // full connection string

        group = new ArrayList<JComponent>();
        // Stays empty unless the option is offered, leaving updateInputMode nothing to toggle in
        // this group.
        inputModeComponentGroups[INPUT_MODE_FULL_CONNECTION_STRING] = group;

        if (isFullConnectionStringInput()) {
            dbUrlField.setRows(URL_FIELD_ROWS);
            // Enabling the pane also enables its direct children, such as the viewport. The area
            // itself is added to the group separately.
            JScrollPane dbUrlScrollPane = new JScrollPane(dbUrlField) {
                @Override
                public void setEnabled(boolean enabled) {
                    for (Component child : getComponents()) child.setEnabled(enabled);
                    super.setEnabled(enabled);
                }
            };

            addRadio(fullConnectionStringRadioButton, dbUrlScrollPane, URL_FIELD_ROWS);
            // Uses the text field's border so the area matches the other inputs.
            dbUrlScrollPane.setBorder(dbPortField.getBorder());
            dbUrlScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            group.add(dbUrlScrollPane);
            group.add(dbUrlField);
        }
    }

    protected void addUserPasswordComponents() {
        addRow(dbUserField, "SETUP_DB_Existing_USER");
        addRow(dbPassField, "SETUP_DB_USER_Password");
    }

//-------------------------------------------------------------------------------------------------
//  helper methods
//-------------------------------------------------------------------------------------------------

    private String getDefaultDBPort() {
        if (isOracle()) {
            return Constants.DB_PORT_PROPERTY_DEFAULT_ORACLE;
        } else if (isDB2()) {
            return Constants.DB_PORT_PROPERTY_DEFAULT_DB2;
        } else if (isMSSQL()) {
            return Constants.DB_PORT_PROPERTY_DEFAULT_MSSQL;
        } else {
            return "";
        }
    }

    private String composeConnectionString(String dbAddress, String dbPort, String dbName) {
        if (isOracle()) {
            return "jdbc:oracle:thin:@" + dbAddress + ':' + dbPort + '/' + dbName;
        } else if (isDB2()) {
            return "jdbc:db2://" + dbAddress + ':' + dbPort + '/' + dbName;
        } else if (isMSSQL()) {
            return "jdbc:sqlserver://" + dbAddress + ':' + dbPort + ";DatabaseName=" + dbName + ";SelectMethod=cursor";
        } else {
            return "";
        }
    }

    /**
     * Writes to both the persistent and the session properties, so later reads from either store
     * see the same value.
     */
    protected void setProperty(String name, String value) {
        getRuntimeContext().setProperty(name, value);
        getRuntimeContext().setSessionProperty(name, value);
    }

    protected boolean isOracle() {
        // The literal goes first, so a null type yields false here and in the other type checks.
        return "oracle".equals(dbType);
    }

    protected boolean isDB2() {
        return "db2".equals(dbType);
    }

    protected boolean isMSSQL() {
        return "mssql".equals(dbType);
    }

//-------------------------------------------------------------------------------------------------
//  complex components group handling
//-------------------------------------------------------------------------------------------------

    private void addRadio(JRadioButton button, JComponent other, final int rows) {
        // The radio spans rows grid rows. With a companion, the companion fills two columns beside
        // it, and rows - 1 filler labels advance the counter; e.g. rows 4 moves the counter by 1 +
        // 3 = 4, so later rows start below the block.
        contentPanel.add(button, gbcRadio(rowInContentPanel++).setGridHeight(rows).setGridWidth(other != null ? 1 : 3).setAnchor(GridBagConstraints.NORTHWEST));  // we need radiobuttons aligned left vertically
        if (other != null) {
            contentPanel.add(other, gbcInput(rowInContentPanel - 1).setGridWidth(2).setGridHeight(rows).setWeightY(10.0).setFill(GridBagConstraints.BOTH));
            for (int i = 0; i < rows - 1; i++) {
                contentPanel.add(createLabel(" "), gbcRow(rowInContentPanel++).setGridX(0));
            }
        }
    }

    protected void addRow(JComponent component, String key) {
        addRow(component, key, 0, null, null);
    }

    /**
     * The label is indented by 11 units per indent step. The component spans two columns unless a
     * companion takes the second. The label, component and companion all join the group when one
     * is given.
     */
    private void addRow(JComponent component, String key, int indent, JComponent other, List<JComponent> group) {
        autoSelectAll(component);
        JLabel label = createResLabel(key, component);
        contentPanel.add(label, gbcInputLabel(rowInContentPanel).setInsets(1, 11 * indent));
        if (group != null) {
            group.add(label);
        }
        contentPanel.add(component, gbcInput(rowInContentPanel).setGridWidth(other != null ? 1 : 2));
        if (group != null) {
            group.add(component);
        }
        if (other != null) {
            contentPanel.add(other, gbcInput(rowInContentPanel));
            if (group != null) {
                group.add(other);
            }
        }
        rowInContentPanel++;
    }

    private void updateInputMode(boolean byComponents) {
        for (int i = 0; i < inputModeComponentGroups.length; i++) {
            // Group 0 is enabled only in components mode and group 1 only in connection-string
            // mode. With byComponents false, the host, port and name rows are disabled and the URL
            // area enabled.
            boolean enable = byComponents && i == INPUT_MODE_BY_COMPONENTS || !byComponents && i != INPUT_MODE_BY_COMPONENTS;
            for (Object o : inputModeComponentGroups[i]) {
                JComponent component = (JComponent) o;
                component.setEnabled(enable);
            }
        }
    }

}
