/*
 * Collects the settings for creating a new database. The connection fields come from
 * DatabasePropertiesPanel. Oracle and DB2 add an admin account, tablespace name and data file, DB2
 * adds a buffer pool, and Oracle adds a password confirmation. initialize creates the extra
 * fields, and fillContentPanel prefills them and lays out rows that depend on the database type.
 * activate sets the info text and the confirmation, next checks the fields, and storeProperties
 * writes them back. For MSSQL only the connection, user and password rows are shown, and the extra
 * fields are neither checked nor stored, apart from the confirmation.
 */
package com.hp.systinet.setup.rdbms;

import com.hp.systinet.ifwk.main.Distribution;

import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 (Create) Database properties panel. This panel allows to specify properties
 of a new connection between Platform and database. New properties
 are stored into "shared.db.*" runtime properties.
 <br>
 This panel handles following properties:
 <table>
 <tr><td>{@link #DB_URL_PROPERTY shared.db.url}<td>value of DB URL connect property (maybe not exist). If not given, it will be formatted from other properties</tr>
 <tr><td>{@link #DB_ADDR_PROPERTY shared.db.host}<td>Database host address, part of database url (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_PORT_PROPERTY shared.db.port}<td>Database host port, part of database url (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_NAME_PROPERTY shared.db.dbname}<td>Database name, part of database url   (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_USER_PROPERTY shared.db.username}<td>Database username to connect to existing database as</tr>
 <tr><td>{@link #DB_PASS_PROPERTY shared.db.password}<td>Database password to connect with</tr>
 <tr><td>{@link #DB_PASSCONFIRM_PROPERTY shared.db.password.confirmation}<td>Confirmation of the password</tr>
 <tr><td>{@link #DB_ADMIN_PROPERTY shared.db.admin.username}<td>Admin username</tr>
 <tr><td>{@link #DB_ADMINPASS_PROPERTY shared.db.admin.password}<td>Admin password</tr>
 <tr><td>{@link #DB_TABLESPACE_PROPERTY shared.db.tablespace}<td>underlying tablespace name</tr>
 <tr><td>{@link #DB_DATAFILE_PROPERTY shared.db.datafile}<td>Tablespace location</tr>
 </table>
 */
public class DatabaseCreatePropertiesPanel extends DatabasePropertiesPanel {

    /**
     * Shown as a row only for Oracle; next compares it with dbPassField only when the type is
     * neither DB2 nor MSSQL.
     */
    private JPasswordField dbPassConfirmField; // password confirm

    private JTextField dbAdminField; // admin userName
    private JPasswordField dbAdminPassField; // admin password
    private JTextField dbTableSpaceField; // table space
    private JTextField dbDataFileField; // datafile
    /**
     * Filled, shown, checked and stored only for DB2.
     */
    private JTextField dbBufferPoolField; // db2 bufferpool

    /**
     * Holds the type-specific description under the title; activate sets its text from the current
     * dbType.
     */
    private JTextArea dbInfoLabel;


    /**
     * Adds the info text right after the inherited title rows and returns the next free row, so
     * later rows do not overlap it.
     */
    protected int addTitle() {
        int row = super.addTitle();
        dbInfoLabel = createText();
        add(dbInfoLabel, gbcTitle(row++));
        return row;
    }

    /**
     * The extra fields are created once here; fillContentPanel, activate, next and storeProperties
     * all read them, so they must exist before any of these runs.
     */
    public void initialize() {
        super.initialize();
        dbPassConfirmField = createPasswordField(true);
        dbAdminField = createTextField(true);
        dbAdminPassField = createPasswordField(true);
        dbTableSpaceField = createTextField(true);
        dbDataFileField = createTextField(true);
        dbBufferPoolField = createTextField(true);
    }

    /**
     * creates content of panel, which contains components for setting database parameters.
     */
    protected void fillContentPanel() {

        // Each value comes from the stored property, else from the Oracle default. The data file
        // default depends on Distribution.isWin(), and the admin password defaults to
        // DB_PASS_PROPERTY_DEFAULT.
        if (isOracle()) {
            String dbAdmin = getPropertyValue(Constants.DB_ADMIN_PROPERTY, Constants.DB_ADMIN_PROPERTY_DEFAULT_ORACLE);
            String dbAdmPass = getPropertyValue(Constants.DB_ADMINPASS_PROPERTY, Constants.DB_PASS_PROPERTY_DEFAULT);
            String dbTableSpace = getPropertyValue(Constants.DB_TABLESPACE_PROPERTY, Constants.DB_TABLESPACE_PROPERTY_DEFAULT_ORACLE);
            String dbDataFile = getPropertyValue(Constants.DB_DATAFILE_PROPERTY, 
                (Distribution.isWin()?Constants.DB_DATAFILE_PROPERTY_DEFAULT_ORACLE_WIN : Constants.DB_DATAFILE_PROPERTY_DEFAULT_ORACLE));

            dbAdminField.setText(dbAdmin);
            dbAdminPassField.setText(dbAdmPass);
            dbTableSpaceField.setText(dbTableSpace);
            dbDataFileField.setText(dbDataFile);

            // Rows appear in the order they are added. Oracle labels the user as mandatory and is
            // the only type with a confirmation row.
            addConnectionComponents("SETUP_DB_Existing_DBName");
            addRow(dbAdminField, "SETUP_DB_Admin_Name");
            addRow(dbAdminPassField, "SETUP_DB_Admin_Password");
            addRow(dbTableSpaceField, "SETUP_DB_Tablespace_Name");
            addRow(dbDataFileField, "SETUP_DB_Tablespace_file");
            addRow(dbUserField, "SETUP_DB_USER_Mandatory");
            addRow(dbPassField, "SETUP_DB_USER_Password");
            addRow(dbPassConfirmField, "SETUP_DB_USER_Password_Confirm");
        }
        else if (isMSSQL()) {
            // MSSQL shows no admin, tablespace or data file rows; those fields keep whatever text
            // they have, and next does not check them for MSSQL.
            addConnectionComponents("SETUP_DB_DBName");
            addRow(dbUserField, "SETUP_DB_Existing_USER");
            addRow(dbPassField, "SETUP_DB_USER_Password");
        }
        else if (isDB2()) {
            // Same as the Oracle branch but with DB2 defaults, plus a buffer pool row and no
            // password confirmation row.
            String dbAdmin = getPropertyValue(Constants.DB_ADMIN_PROPERTY, Constants.DB_ADMIN_PROPERTY_DEFAULT_DB2);
            String dbAdmPass = getPropertyValue(Constants.DB_ADMINPASS_PROPERTY, Constants.DB_PASS_PROPERTY_DEFAULT);
            String dbTableSpace = getPropertyValue(Constants.DB_TABLESPACE_PROPERTY, Constants.DB_TABLESPACE_PROPERTY_DEFAULT_DB2);
            String dbDataFile = getPropertyValue(Constants.DB_DATAFILE_PROPERTY, 
                (Distribution.isWin()?Constants.DB_DATAFILE_PROPERTY_DEFAULT_DB2_WIN: Constants.DB_DATAFILE_PROPERTY_DEFAULT_DB2));
            String dbBufferPool = getPropertyValue( Constants.DB_POOL_PROPERTY, Constants.DB_POOL_PROPERTY_DEFAULT);

            dbAdminField.setText(dbAdmin);
            dbAdminPassField.setText(dbAdmPass);
            dbTableSpaceField.setText(dbTableSpace);
            dbDataFileField.setText(dbDataFile);
            dbBufferPoolField.setText(dbBufferPool);

            addConnectionComponents("SETUP_DB_Existing_DBName");
            addRow(dbAdminField, "SETUP_DB_Admin_Name");
            addRow(dbAdminPassField, "SETUP_DB_Admin_Password");
            addRow(dbTableSpaceField, "SETUP_DB_Tablespace_Name");
            addRow(dbDataFileField, "SETUP_DB_Tablespace_file");
            addRow(dbUserField, "SETUP_DB_Existing_USER");
            addRow(dbPassField, "SETUP_DB_USER_Password");
            addRow(dbBufferPoolField, "SETUP_DB_Buffer");

        }
    }

    public boolean activate() {
        super.activate();
        // The key is built from dbType, e.g. SETUP_DB_Title_create_db2.
        dbInfoLabel.setText(getResourceText("SETUP_DB_Title_create_" + dbType));

        // restore confirmed password, or prefill it with the current password
        String dbPassConfirm = (String)getRuntimeContext().getSessionProperty(Constants.DB_PASSCONFIRM_PROPERTY);
        // On the first visit nothing is stored, so the current password is copied; an unchanged
        // password then passes the match check in next.
        if (dbPassConfirm == null) {
            dbPassConfirm = new String(dbPassField.getPassword());
        }
        dbPassConfirmField.setText(dbPassConfirm);
        return true;
    }


    protected void setCommonInfoLabelText() {
        commonInfoLabel.setText(getResourceText("SETUP_DB_Title_create_common"));
    }

    /**
     * The connection fields are stored by the superclass first. The admin password is stored
     * untrimmed, while the text fields are trimmed.
     */
    protected void storeProperties() {
        super.storeProperties(); // store connection properties

        // store confirmed password
        getRuntimeContext().setSessionProperty(Constants.DB_PASSCONFIRM_PROPERTY, new String(dbPassConfirmField.getPassword()));

        if (isOracle()) {
            setProperty(Constants.DB_ADMIN_PROPERTY, dbAdminField.getText().trim());
            setProperty(Constants.DB_ADMINPASS_PROPERTY, new String(dbAdminPassField.getPassword()));
            setProperty(Constants.DB_TABLESPACE_PROPERTY, dbTableSpaceField.getText().trim());
            setProperty(Constants.DB_DATAFILE_PROPERTY, dbDataFileField.getText().trim());

        }
        else if (isDB2()) {
            setProperty(Constants.DB_ADMIN_PROPERTY, dbAdminField.getText().trim());
            setProperty(Constants.DB_ADMINPASS_PROPERTY, new String(dbAdminPassField.getPassword()));
            setProperty(Constants.DB_TABLESPACE_PROPERTY, dbTableSpaceField.getText().trim());
            setProperty(Constants.DB_DATAFILE_PROPERTY, dbDataFileField.getText().trim());
            setProperty(Constants.DB_POOL_PROPERTY, dbBufferPoolField.getText().trim());

        }
    }


    /**
     * Collects one message for each empty required field, so that all of them are reported
     * together. The checks follow the rows each type shows: admin, tablespace and data file are
     * skipped for MSSQL, and the buffer pool is checked only for DB2. The user message key differs
     * for Oracle, and the password is required for every type.
     */
    public boolean next() {
        String errMsg_missedComponentsFill = "";

        String adminField = dbAdminField.getText().trim();
        if (adminField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Admin_Name_bad_value");
        }

        String adminPassField = new String(dbAdminPassField.getPassword()).trim();
        if (adminPassField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Admin_Password_bad_value");
        }

        String tableSpaceField = dbTableSpaceField.getText().trim();
        if (tableSpaceField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Tablespace_Name_bad_value");
        }

        String dataFileField = dbDataFileField.getText().trim();
        if (dataFileField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Tablespace_file_bad_value");
        }

        String userField = dbUserField.getText().trim();
        if (userField.length() == 0 && !isOracle()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Existing_USER_bad_value");
        }
        if (userField.length() == 0 && isOracle()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_USER_Mandatory_bad_value");
        }

        String passField = new String(dbPassField.getPassword()).trim();
        if (passField.length() == 0) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_USER_Password_bad_value");
        }

        String bufferPoolField = dbBufferPoolField.getText().trim();
        if (bufferPoolField.length() == 0 && isDB2()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Buffer_bad_value");
        }

        // If anything is missing, the collected messages go to validateAllFieldsContent and the
        // confirmation check is skipped.
        if (!errMsg_missedComponentsFill.equalsIgnoreCase("")) {
            return super.validateAllFieldsContent(errMsg_missedComponentsFill);
        }

        // Untrimmed values are compared, so for Oracle "abc" and "abc " fail here even though both
        // passed the emptiness checks. Focus moves to the password field.
        if (!isDB2() && !isMSSQL() && !(new String(dbPassField.getPassword()).equals(new String(dbPassConfirmField.getPassword())))) {
            dbPassField.grabFocus();
            showErrorMessage(getResourceText("SETUP_ERR_bad_password"));
            return false;
        }
        // With no missing fields, an empty message is passed, so the final result comes from
        // validateAllFieldsContent.
        return super.validateAllFieldsContent("");
    }

}
