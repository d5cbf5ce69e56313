/*
 * Connection page for dropping a schema: it shows the shared connection fields labelled with
 * SETUP_DB_DBName2, then the user and password rows, and requires a user and a password for every
 * database type before delegating to the shared validation.
 */
package com.hp.systinet.setup.rdbms;

/**
 * Page for 'Drop schema' properties.
 *
 */
public class DatabaseDropSchemaPropertiesPanel extends DatabasePropertiesPanel {

    @Override
    protected void fillContentPanel() {

        addConnectionComponents("SETUP_DB_DBName2");
        addUserPasswordComponents();
    }

    @Override
    protected void setCommonInfoLabelText() {
        commonInfoLabel.setText(getResourceText("SETUP_DB_Title_dropSchema_" + dbType));
    }

    @Override
    public boolean next() {
        String errMsg_missedComponentsFill = "";

        String userField = dbUserField.getText().trim();
        // Trimmed first, so whitespace-only values count as empty.
        if (userField.length() == 0) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_Existing_USER_bad_value");
        }
        String passField = new String(dbPassField.getPassword()).trim();
        if (passField.length() == 0) {
            errMsg_missedComponentsFill += getResourceText("SETUP_DB_USER_Password_bad_value");
        }
        return super.validateAllFieldsContent(errMsg_missedComponentsFill);
    }
}
