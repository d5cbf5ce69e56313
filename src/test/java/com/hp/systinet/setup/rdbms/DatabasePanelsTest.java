/*
 * Tests the database wizard pages: the action choice, the type choice, the driver path, and the
 * connection pages for create, create schema, drop, drop schema and configure. Each test seeds a
 * WizardHarness with shared.db properties, plus a session property where needed. It then shows a
 * page, fills its fields and checks what next() stores or which messages it reports. Main keeps
 * the install mode across tests, so it is reset after each one. Connection pages come from page(),
 * which routes showErrorMessage into errors.
 */
package com.hp.systinet.setup.rdbms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.ifwk.main.Main;
import com.hp.systinet.setup.WizardHarness;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class DatabasePanelsTest {
    private final List<String> errors = new ArrayList<String>();

    @After
    public void leaveInstallMode() {
        // Tests that switch install mode on rely on this reset, so later tests start outside
        // install mode.
        Main.setInstallMode(false);
    }

    @Test
    public void chosenActionIsStored() {
        WizardHarness wizard = new WizardHarness("shared.db.type=oracle");
        // The custom scenario adds the drop action to the offered list.
        wizard.ctx.setSessionProperty("setup.scenario.name", "custom");
        DatabaseActionsPanel panel = wizard.show(new DatabaseActionsPanel());
        JRadioButton[] buttons = WizardHarness.get(panel, "buttons");
        // The first action is selected by default. In this list, index 2 is stored as drop.
        assertTrue(buttons[0].isSelected());
        buttons[2].setSelected(true);
        assertTrue(wizard.next());
        assertEquals("drop", wizard.ctx.getProperty(DatabaseActionsPanel.DB_ACTION_PROPERTY));
    }

    @Test
    public void actionsAreOfferedByModeAndScenarioWithTheTitleByType() {
        // Counts of offered actions. Install mode without a scenario gives 2; install mode with
        // custom gives 3. Outside install mode without a scenario gives 3; outside install mode
        // with custom on mssql gives 5.
        assertEquals(2, visibleActions(true, null, "oracle"));
        assertEquals(3, visibleActions(true, "custom", "oracle"));
        assertEquals(3, visibleActions(false, null, "oracle"));
        assertEquals(5, visibleActions(false, "custom", "mssql"));

        // In install mode with mssql, the title is built from the install and database labels. The
        // stored drop action selects button 1, so an action's index depends on which actions are
        // offered.
        Main.setInstallMode(true);
        WizardHarness wizard = new WizardHarness("shared.db.type=mssql", "shared.db.action=drop");
        DatabaseActionsPanel panel = wizard.show(new DatabaseActionsPanel());
        assertEquals(panel.getResourceText("SETUP_DBACTIONS_Label_text", new Object[] {
            panel.getResourceText("SETUP_DBACTIONS_Label_install"), panel.getResourceText("SETUP_DBACTIONS_Label_database")}),
                WizardHarness.<JTextArea>get(panel, "title").getText());
        assertTrue(WizardHarness.<JRadioButton[]>get(panel, "buttons")[1].isSelected());
    }

    private int visibleActions(boolean install, String scenario, String type) {
        Main.setInstallMode(install);
        WizardHarness wizard = new WizardHarness("shared.db.type=" + type);
        wizard.ctx.setSessionProperty("setup.scenario.name", scenario);
        DatabaseActionsPanel panel = wizard.show(new DatabaseActionsPanel());
        // The count assumes contentPanel holds one leading component and then two per action. For
        // example, 7 components give (7 - 1) / 2 = 3 actions.
        return (WizardHarness.<JPanel>get(panel, "contentPanel").getComponentCount() - 1) / 2;
    }

    @Test
    public void aChangedTypeIsStoredFlaggedAndClearsTheDriverClass() {
        WizardHarness wizard = new WizardHarness("shared.db.action=create", "shared.db.type=oracle",
                "shared.db.driver.class=oracle.jdbc.OracleDriver");
        DatabaseSelectPanel panel = wizard.show(new DatabaseSelectPanel());
        // Button 2 stands for db2. Moving from oracle stores db2, sets the session change flag and
        // clears the stored driver class.
        WizardHarness.<JRadioButton[]>get(panel, "buttons")[2].setSelected(true);
        assertTrue(wizard.next());
        assertEquals("db2", wizard.ctx.getProperty("shared.db.type"));
        assertEquals("true", wizard.ctx.getSessionProperty(DatabaseSelectPanel.DB_CHANGED_PROPERTY));
        assertNull(wizard.ctx.getProperty("shared.db.driver.class"));

        // When the type stays the same, next() removes an earlier change flag from the session and
        // keeps the driver class x.
        wizard = new WizardHarness("shared.db.action=configure", "shared.db.type=db2", "shared.db.driver.class=x");
        wizard.ctx.setSessionProperty(DatabaseSelectPanel.DB_CHANGED_PROPERTY, "true");
        wizard.show(new DatabaseSelectPanel());
        assertTrue(wizard.next());
        assertNull(wizard.ctx.getSessionProperty(DatabaseSelectPanel.DB_CHANGED_PROPERTY));
        assertEquals("x", wizard.ctx.getProperty("shared.db.driver.class"));
    }

    @Test
    public void driverPathIsStored() {
        WizardHarness wizard = new WizardHarness("shared.db.driver.path=/old.jar");
        DatabaseDriverPanel panel = wizard.show(new DatabaseDriverPanel());
        assertEquals("/old.jar", panel.getSelectedPath());
        // Several paths are kept as one comma-separated string and stored unchanged.
        panel.setSelectedPath("/drivers/a.jar,/drivers/b.zip");
        assertTrue(wizard.next());
        assertEquals("/drivers/a.jar,/drivers/b.zip", wizard.ctx.getProperty(DatabaseDriverPanel.DRIVER_PATH_PROPERTY));
    }

    @Test
    public void createPagesStoreTheRowsOfTheirType() {
        WizardHarness wizard = new WizardHarness("shared.db.type=oracle");
        // The oracle page uses admin system, tablespace platformnode and the oracle datafile
        // default, and stores no pool property.
        DatabaseCreatePropertiesPanel oracle = wizard.show(page(DatabaseCreatePropertiesPanel.class));
        assertEquals("system", field(oracle, "dbAdminField").getText());
        fill(oracle, "db", "1521", "orcl");
        field(oracle, "dbAdminPassField").setText("manager");
        assertTrue(wizard.next());
        assertEquals("system", wizard.ctx.getProperty(Constants.DB_ADMIN_PROPERTY));
        assertEquals("platformnode", wizard.ctx.getProperty(Constants.DB_TABLESPACE_PROPERTY));
        assertEquals(Constants.DB_DATAFILE_PROPERTY_DEFAULT_ORACLE, wizard.ctx.getProperty(Constants.DB_DATAFILE_PROPERTY));
        assertNull(wizard.ctx.getProperty(Constants.DB_POOL_PROPERTY));

        // For db2 the admin defaults to sa, and the pool property platformpool is stored.
        wizard = new WizardHarness("shared.db.type=db2");
        DatabaseCreatePropertiesPanel db2 = wizard.show(page(DatabaseCreatePropertiesPanel.class));
        fill(db2, "db", "50000", "sample");
        field(db2, "dbAdminPassField").setText("pw");
        assertTrue(wizard.next());
        assertEquals("sa", wizard.ctx.getProperty(Constants.DB_ADMIN_PROPERTY));
        assertEquals("platformpool", wizard.ctx.getProperty(Constants.DB_POOL_PROPERTY));

        wizard = new WizardHarness("shared.db.type=mssql");
        DatabaseCreatePropertiesPanel mssql = wizard.show(page(DatabaseCreatePropertiesPanel.class));
        // The mssql page has 11 components in contentPanel and stores no admin property. No
        // messages are expected for any of the three types.
        assertEquals(11, WizardHarness.<JPanel>get(mssql, "contentPanel").getComponentCount());
        fill(mssql, "db", "1433", "soa");
        assertTrue(wizard.next());
        assertNull(wizard.ctx.getProperty(Constants.DB_ADMIN_PROPERTY));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void createPageNamesEveryMissingFieldAndChecksTheOracleConfirmation() {
        WizardHarness wizard = new WizardHarness("shared.db.type=oracle");
        DatabaseCreatePropertiesPanel panel = wizard.show(page(DatabaseCreatePropertiesPanel.class));
        // A blank tablespace counts as missing. Because fill is not called, host, database name,
        // admin password, tablespace, user and user password are empty. One message lists each of
        // their problems after the summary heading, in that order.
        field(panel, "dbTableSpaceField").setText(" ");
        assertFalse(wizard.next());
        assertEquals(panel.getResourceText("SETUP_DB_Summarize_problems_with_field_content")
                + panel.getResourceText("SETUP_DB_SERVER_Host_bad_value")
                + panel.getResourceText("SETUP_DB_Existing_DBName_bad_value")
                + panel.getResourceText("SETUP_DB_Admin_Password_bad_value")
                + panel.getResourceText("SETUP_DB_Tablespace_Name_bad_value")
                + panel.getResourceText("SETUP_DB_USER_Mandatory_bad_value")
                + panel.getResourceText("SETUP_DB_USER_Password_bad_value"), errors.remove(0));
        // With every field filled, a confirmation that differs fails only with
        // SETUP_ERR_bad_password, and the URL is not stored.
        fill(panel, "db", "1521", "orcl");
        field(panel, "dbTableSpaceField").setText("ts");
        field(panel, "dbAdminPassField").setText("pw");
        field(panel, "dbPassConfirmField").setText("other");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("SETUP_ERR_bad_password")), errors);
        assertNull(wizard.ctx.getProperty(Constants.DB_URL_PROPERTY));
    }

    @Test
    public void portIsCheckedForPresenceNumberAndRange() {
        WizardHarness wizard = new WizardHarness("shared.db.type=mssql");
        DatabaseConfigurePropertiesPanel panel = wizard.show(page(DatabaseConfigurePropertiesPanel.class));
        String prefix = panel.getResourceText("SETUP_DB_Summarize_problems_with_field_content");
        // Each port fails in turn, and every message starts with the summary heading. Empty gives
        // bad_value and 1x gives not_number. 0 and 65536 both give bad_number.
        for (String port : new String[] {"", "1x", "0", "65536"}) {
            fill(panel, "db", port, "soa");
            assertFalse(wizard.next());
        }
        assertEquals(List.of(prefix + panel.getResourceText("SETUP_DB_SERVER_Port_bad_value"),
                prefix + panel.getResourceText("SETUP_DB_SERVER_Port_not_number"),
                prefix + panel.getResourceText("SETUP_DB_SERVER_Port_bad_number"),
                prefix + panel.getResourceText("SETUP_DB_SERVER_Port_bad_number")), errors);
    }

    @Test
    public void everyConnectionPageComposesTheUrlOfEachType() throws Exception {
        // Each row holds a type, its default port, and the URL expected from host db, that port
        // and database name name.
        String[][] types = {
            {"oracle", "1521", "jdbc:oracle:thin:@db:1521/name"},
            {"mssql", "1433", "jdbc:sqlserver://db:1433;DatabaseName=name;SelectMethod=cursor"},
            {"db2", "50000", "jdbc:db2://db:50000/name"}};
        List<Class<? extends DatabasePropertiesPanel>> pages = List.of(DatabaseCreatePropertiesPanel.class, DatabaseCreateSchemaPropertiesPanel.class,
            DatabaseDropPropertiesPanel.class, DatabaseDropSchemaPropertiesPanel.class, DatabaseConfigurePropertiesPanel.class);
        for (Class<? extends DatabasePropertiesPanel> page : pages) {
            for (String[] type : types) {
                WizardHarness wizard = new WizardHarness("shared.db.type=" + type[0]);
                DatabasePropertiesPanel panel = wizard.show(page(page));
                // The message argument names the page and type, so a failure shows which pair
                // broke. Every page must show the type's default port.
                assertEquals(page + " " + type[0], type[1], field(panel, "dbPortField").getText());
                fill(panel, "db", type[1], "name");
                assertTrue(page + " " + type[0] + " " + errors, wizard.next());
                assertEquals(type[2], wizard.ctx.getProperty(Constants.DB_URL_PROPERTY));
                // Besides the URL, the host is kept as a session property.
                assertEquals("db", wizard.ctx.getSessionProperty(Constants.DB_ADDR_PROPERTY));
            }
        }
    }

    @Test
    public void oracleTakesAFullUrlInsteadOfItsParts() {
        // A stored oracle URL selects full connection string mode and disables the host field. The
        // typed URL is stored verbatim, and no host value is set.
        WizardHarness wizard = new WizardHarness("shared.db.type=oracle", "shared.db.url=jdbc:oracle:thin:@old:1521/x");
        DatabaseConfigurePropertiesPanel panel = wizard.show(page(DatabaseConfigurePropertiesPanel.class));
        JRadioButton full = WizardHarness.get(panel, "fullConnectionStringRadioButton");
        assertTrue(full.isSelected());
        assertFalse(field(panel, "dbAddressField").isEnabled());
        WizardHarness.<JTextArea>get(panel, "dbUrlField").setText("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=rac)))");
        field(panel, "dbUserField").setText("u");
        field(panel, "dbPassField").setText("p");
        assertTrue(wizard.next());
        assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=rac)))", wizard.ctx.getProperty(Constants.DB_URL_PROPERTY));
        assertNull(wizard.ctx.getProperty(Constants.DB_ADDR_PROPERTY));
    }

    @Test
    public void afterATypeChangeThePortAndUrlFallBackToTheNewDefaults() {
        // The stored port and URL belong to oracle while the type is now db2. With the change flag
        // set, the page ignores them and shows the db2 default 50000 and a db2 URL built from the
        // stored host and name; next() then clears the flag.
        WizardHarness wizard = new WizardHarness("shared.db.type=db2", "shared.db.host=db", "shared.db.port=1521",
                "shared.db.dbname=n", "shared.db.url=jdbc:oracle:thin:@db:1521/n");
        wizard.ctx.setSessionProperty("rdbm.type.changed", "true");
        DatabaseDropSchemaPropertiesPanel panel = wizard.show(page(DatabaseDropSchemaPropertiesPanel.class));
        assertEquals("50000", field(panel, "dbPortField").getText());
        assertEquals("jdbc:db2://db:50000/n", WizardHarness.<JTextArea>get(panel, "dbUrlField").getText());
        field(panel, "dbUserField").setText("u");
        field(panel, "dbPassField").setText("p");
        assertTrue(wizard.next());
        assertNull(wizard.ctx.getSessionProperty("rdbm.type.changed"));
    }

    private static JTextField field(Object panel, String name) {
        return WizardHarness.get(panel, name);
    }

    /** Fills every empty text field with "x", then the connection parts. */
    private static void fill(DatabasePropertiesPanel panel, String host, String port, String name) {
        // Walks up to Object because the text fields are declared on the real page classes, not on
        // the anonymous subclass page() creates. isAssignableFrom also matches password fields.
        // Fields with a non-empty default, such as admin system, keep it.
        for (Class<?> c = panel.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (JTextField.class.isAssignableFrom(f.getType()) && field(panel, f.getName()).getText().isEmpty()) {
                    field(panel, f.getName()).setText("x");
                }
            }
        }
        // These overwrite the x placed in the connection fields, so the composed URL uses the
        // given parts.
        field(panel, "dbAddressField").setText(host);
        field(panel, "dbPortField").setText(port);
        field(panel, "dbNameField").setText(name);
    }

    /** The page, its error messages captured. */
    @SuppressWarnings("unchecked")
    private <T extends DatabasePropertiesPanel> T page(Class<T> type) {
        // Each branch builds an anonymous subclass of the requested page that records
        // showErrorMessage into errors. Any type not matched above gets the configure page.
        if (type == DatabaseCreatePropertiesPanel.class) {
            return (T) new DatabaseCreatePropertiesPanel() {
                public void showErrorMessage(String message) {
                    errors.add(message);
                }
            };
        } else if (type == DatabaseCreateSchemaPropertiesPanel.class) {
            return (T) new DatabaseCreateSchemaPropertiesPanel() {
                public void showErrorMessage(String message) {
                    errors.add(message);
                }
            };
        } else if (type == DatabaseDropPropertiesPanel.class) {
            return (T) new DatabaseDropPropertiesPanel() {
                public void showErrorMessage(String message) {
                    errors.add(message);
                }
            };
        } else if (type == DatabaseDropSchemaPropertiesPanel.class) {
            return (T) new DatabaseDropSchemaPropertiesPanel() {
                public void showErrorMessage(String message) {
                    errors.add(message);
                }
            };
        }
        return (T) new DatabaseConfigurePropertiesPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
