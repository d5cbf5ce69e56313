package com.hp.systinet.setup.rdbms;

import javax.swing.JTextField;

/**
 (Create schema) Database schema properties panel. This panel allows to specify
 properties of a new connection between Platform and database new database schema.
 <br>
 This panel handles following properties:
 <table>
 <tr><td>{@link #DB_URL_PROPERTY shared.db.url}<td>value of DB URL connect property (maybe not exist). If not given, it will be formatted from other properties</tr>
 <tr><td>{@link #DB_ADDR_PROPERTY shared.db.host}<td>Database host address, part of database url (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_PORT_PROPERTY shared.db.port}<td>Database host port, part of database url (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_NAME_PROPERTY shared.db.dbname}<td>Database name, part of database url   (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_USER_PROPERTY shared.db.username}<td>Database schema username to connect to existing database as</tr>
 <tr><td>{@link #DB_PASS_PROPERTY shared.db.password}<td>Database schema password to connect with</tr>
 <tr><td>{@link #DB_TABLESPACE_PROPERTY shared.db.tablespace}<td> DB2 only, underlying db2 tablespace name</tr>
 </table>
 */
public class DatabaseCreateSchemaPropertiesPanel extends DatabasePropertiesPanel {
    /**
     * Created at construction rather than in initialize(), and added to the panel only for DB2.
     */
    private JTextField dbTableSpaceField = new JTextField();


    /**
     * creates content of panel, which contains components for setting database parameters.
     */
    protected void fillContentPanel() {
        addConnectionComponents("SETUP_DB_Existing_DBName");
        addUserPasswordComponents();

        // Only DB2 asks for a tablespace when creating a schema; other types use connection and
        // user fields alone.
        if ("db2".equals(dbType)) {
            String dbTableSpace = getPropertyValue(Constants.DB_TABLESPACE_PROPERTY, Constants.DB_TABLESPACE_PROPERTY_DEFAULT_DB2);
            dbTableSpaceField.setText(dbTableSpace);
            addRow(dbTableSpaceField, "SETUP_DB_Tablespace_Name2");
        }
    }

    protected void setCommonInfoLabelText() {
        commonInfoLabel.setText(getResourceText("SETUP_DB_Title_createSchema_" + dbType));
    }

    protected void storeProperties() {
        super.storeProperties(); // store connection properties
        // For other types the tablespace property is left as it was.
        if ("db2".equals(dbType)) {
            setProperty(Constants.DB_TABLESPACE_PROPERTY, dbTableSpaceField.getText().trim());
        }
    }

    /**
     * User and password are always required; the tablespace is required only for DB2, where its
     * field is shown.
     */
    public boolean next() {
        String errMsg_missedComponentsFill = "";

        String userField = dbUserField.getText().trim();
        if (userField.length() == 0) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Existing_USER_bad_value");
        }
        String passField = new String(dbPassField.getPassword()).trim();
        if (passField.length() == 0) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_USER_Password_bad_value");
        }

        String tableSpaceField = dbTableSpaceField.getText().trim();
        // The field keeps its default text for non-DB2 types, but isDB2() still restricts the
        // check to DB2.
        if (tableSpaceField.length() == 0 && isDB2()) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Tablespace_Name_Drop_bad_value");
        }
        
        return super.validateAllFieldsContent(errMsg_missedComponentsFill);
   }

}
