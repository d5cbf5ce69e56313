package com.hp.systinet.setup.rdbms;

/**
 (Configure) Database properties panel. This panel allows to change
 properties of an existing connection between Platform and database
 (this is useful when you change the database scheme or its password etc).
 New properties are stored into "shared" properties.
 <br>
 This panel handles following properties:
 <table>
 <tr><td>{@link #DB_URL_PROPERTY shared.db.url}<td>value of DB URL connect property (maybe not exist). If not given, it will be formatted from other properties</tr>
 <tr><td>{@link #DB_ADDR_PROPERTY shared.db.host}<td>Database host address, part of database url (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_PORT_PROPERTY shared.db.port}<td>Database host port, part of database url (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_NAME_PROPERTY shared.db.dbname}<td>Database name, part of database url   (see {@link #DB_URL_PROPERTY})</tr>
 <tr><td>{@link #DB_USER_PROPERTY shared.db.username}<td>Database username to connect to existing database as</tr>
 <tr><td>{@link #DB_PASS_PROPERTY shared.db.password}<td>Database password to connect to existing database with</tr>
 </table>
 */
public class DatabaseConfigurePropertiesPanel extends DatabasePropertiesPanel {


    /**
     * creates content of panel, which contains components for setting database parameters.
     */
    protected void fillContentPanel() {
        // Configure asks only for connection and user credentials, with no admin, tablespace or
        // confirmation fields.
        addConnectionComponents("SETUP_DB_Existing_DBName");
        addUserPasswordComponents();
    }

    protected void setCommonInfoLabelText() {
        commonInfoLabel.setText(getResourceText("SETUP_DB_Title_configure_" + dbType));
    }

    /**
     * Blocks moving on when the user name or password is blank after trimming; all messages are
     * joined and shown together.
     */
    public boolean next() {
        String errMsg_missedComponentsFill = "";

        String userField = dbUserField.getText().trim();
        if (userField.length() == 0) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_Existing_USER_bad_value");
        }
        // Trimming here only tests for emptiness, so a password of spaces alone counts as missing.
        String passField = new String(dbPassField.getPassword()).trim();
        if (passField.length() == 0) {
            errMsg_missedComponentsFill = errMsg_missedComponentsFill + getResourceText("SETUP_DB_USER_Password_bad_value");
        }

        return super.validateAllFieldsContent(errMsg_missedComponentsFill);
    }

}
