/*
 * Connection page for dropping an existing database. It builds on the shared connection panel and
 * adds administrator name, administrator password and tablespace fields. fillContentPanel lays out
 * rows by database type: oracle and db2 get the admin and tablespace rows with type defaults,
 * oracle also shows the user row, and mssql shows only user and password. storeProperties saves
 * the admin values only for oracle and db2. next gathers type-specific missing-field messages and
 * passes them to the parent's shared validation, which stores all values when nothing is missing.
 */
package com.hp.systinet.setup.rdbms;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DatabaseDropPropertiesPanel extends DatabasePropertiesPanel {
    /**
     * These three fields are created for every type but placed on the page only for oracle and
     * db2.
     */
    private JTextField dbAdminField;
    private JPasswordField dbAdminPassField;
    private JTextField dbTableSpaceField;

    @Override
    public void initialize() {
        super.initialize();
        dbAdminField = createTextField(true);
        dbAdminPassField = createPasswordField(true);
        dbTableSpaceField = createTextField(true);
    }

    @Override
    protected void fillContentPanel() {
        if (isOracle()) {
            // Each value is read through getPropertyValue, with a type-specific fallback constant
            // for the admin name and tablespace.
            String dbAdmin = getPropertyValue(Constants.DB_ADMIN_PROPERTY, Constants.DB_ADMIN_PROPERTY_DEFAULT_ORACLE);
            String dbAdmPass = getPropertyValue(Constants.DB_ADMINPASS_PROPERTY, Constants.DB_PASS_PROPERTY_DEFAULT);
            String dbTableSpace = getPropertyValue(Constants.DB_TABLESPACE_PROPERTY, Constants.DB_TABLESPACE_PROPERTY_DEFAULT_ORACLE);

            dbAdminField.setText(dbAdmin);
            dbAdminPassField.setText(dbAdmPass);
            dbTableSpaceField.setText(dbTableSpace);

            addConnectionComponents("SETUP_DB_Existing_DBName");
            addRow(dbAdminField, "SETUP_DB_Admin_Name");
            addRow(dbAdminPassField, "SETUP_DB_Admin_Password");
            addRow(dbTableSpaceField, "SETUP_DB_Tablespace_Name2");
            // The oracle layout reuses the inherited user field but not the inherited password
            // field.
            addRow(dbUserField, "SETUP_DB_USER");
        } else if (isMSSQL()) {
            // mssql needs no admin or tablespace values, so those fields stay off the page.
            addConnectionComponents("SETUP_DB_Existing_DBName");
            addRow(dbUserField, "SETUP_DB_Existing_USER");
            addRow(dbPassField, "SETUP_DB_USER_Password");
        } else if (isDB2()) {
            String dbAdmin = getPropertyValue(Constants.DB_ADMIN_PROPERTY, Constants.DB_ADMIN_PROPERTY_DEFAULT_DB2);
            String dbAdmPass = getPropertyValue(Constants.DB_ADMINPASS_PROPERTY, Constants.DB_PASS_PROPERTY_DEFAULT);
            String dbTableSpace = getPropertyValue(Constants.DB_TABLESPACE_PROPERTY, Constants.DB_TABLESPACE_PROPERTY_DEFAULT_DB2);

            dbAdminField.setText(dbAdmin);
            dbAdminPassField.setText(dbAdmPass);
            dbTableSpaceField.setText(dbTableSpace);

            addConnectionComponents("SETUP_DB_Existing_DBName");
            addRow(dbAdminField, "SETUP_DB_Admin_Name");
            addRow(dbAdminPassField, "SETUP_DB_Admin_Password");
            addRow(dbTableSpaceField, "SETUP_DB_Tablespace_Name2");
        }
    }

    @Override
    protected void setCommonInfoLabelText() {
        // The info text key is built from the type, e.g. 'SETUP_DB_Title_drop_db2'.
        commonInfoLabel.setText(getResourceText("SETUP_DB_Title_drop_" + dbType));
    }

    @Override
    protected void storeProperties() {
        super.storeProperties();
        if (isOracle() || isDB2()) {
            setProperty(Constants.DB_ADMIN_PROPERTY, dbAdminField.getText().trim());
            // The admin password is stored as entered, without the trim applied to the name
            // fields.
            setProperty(Constants.DB_ADMINPASS_PROPERTY, new String(dbAdminPassField.getPassword()));
            setProperty(Constants.DB_TABLESPACE_PROPERTY, dbTableSpaceField.getText().trim());
        }
    }

    @Override
    public boolean next() {
        // Messages are appended in field order; the parent puts its own connection-field messages
        // in front and shows everything in one error.
        String errMsg_missedComponentsFill = "";

        String adminField = dbAdminField.getText().trim();
        // The admin name, admin password and tablespace are required for every type except mssql.
        if (adminField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_Admin_Name_bad_value");
        }
        // A password of only whitespace counts as empty here, even though the stored value keeps
        // the spaces.
        String adminPassField = new String(dbAdminPassField.getPassword()).trim();
        if (adminPassField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_Admin_Password_bad_value");
        }
        String tableSpaceField = dbTableSpaceField.getText().trim();
        if (tableSpaceField.length() == 0 && !isMSSQL()) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_Tablespace_Name_Drop_bad_value");
        }
        String userField = dbUserField.getText().trim();
        // The user is required for oracle and mssql, each with its own message; db2 skips this
        // check.
        if ((userField.length() == 0) && isOracle()) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_USER_bad_value");
        }
        if (userField.length() == 0 && isMSSQL()) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_Existing_USER_bad_value");
        }
        String passField = new String(dbPassField.getPassword()).trim();
        if (passField.length() == 0 && isMSSQL()) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_USER_Password_bad_value");
        }
        return super.validateAllFieldsContent(errMsg_missedComponentsFill);
    }
}
