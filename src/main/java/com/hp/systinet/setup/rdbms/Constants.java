/*
 * Holds the property keys under which the database setup panels read and write their settings in
 * the runtime context, with default values for some keys. Some defaults differ by database type,
 * and the data file defaults also differ by operating system. The panels read a key with
 * getPropertyValue, fall back to the matching default, and later write the edited value back under
 * the same key.
 */
package com.hp.systinet.setup.rdbms;

public class Constants {
    public static final String DB_ADDR_PROPERTY = "shared.db.host";
    public static final String DB_ADDR_PROPERTY_DEFAULT = "";
    public static final String DB_PORT_PROPERTY = "shared.db.port";
    public static final String DB_PORT_PROPERTY_DEFAULT_ORACLE = "1521";
    public static final String DB_PORT_PROPERTY_DEFAULT_MSSQL = "1433";
    public static final String DB_PORT_PROPERTY_DEFAULT_DB2 = "50000";
    public static final String DB_NAME_PROPERTY = "shared.db.dbname";
    public static final String DB_NAME_PROPERTY_DEFAULT = "";
    public static final String DB_URL_PROPERTY = "shared.db.url";
    public static final String DB_USER_PROPERTY = "shared.db.username";
    public static final String DB_USER_PROPERTY_DEFAULT = "";
    public static final String DB_PASS_PROPERTY = "shared.db.password";
    /**
     * No admin password default exists, so DatabaseCreatePropertiesPanel falls back to this value
     * for the admin password field as well.
     */
    public static final String DB_PASS_PROPERTY_DEFAULT = "";
    /**
     * DatabaseCreatePropertiesPanel keeps this key among the session properties rather than the
     * runtime properties, and activate looks for it there to restore the confirmation field.
     */
    public static final String DB_PASSCONFIRM_PROPERTY = "shared.db.password.confirmation";
    public static final String DB_ADMIN_PROPERTY = "shared.db.admin.username";
    public static final String DB_ADMIN_PROPERTY_DEFAULT_ORACLE = "system";
    public static final String DB_ADMIN_PROPERTY_DEFAULT_DB2 = "sa";
    public static final String DB_ADMINPASS_PROPERTY = "shared.db.admin.password";
    public static final String DB_TABLESPACE_PROPERTY = "shared.db.tablespace";
    public static final String DB_TABLESPACE_PROPERTY_DEFAULT_ORACLE = "platformnode";
    public static final String DB_TABLESPACE_PROPERTY_DEFAULT_DB2 = "platformuserspace";
    public static final String DB_DATAFILE_PROPERTY = "shared.db.datafile";
    /**
     * The _WIN variants are chosen when Distribution.isWin() is true; otherwise the
     * slash-separated path is used, for both Oracle and DB2.
     */
    public static final String DB_DATAFILE_PROPERTY_DEFAULT_ORACLE = "/usr/local/Oracle/oradata/platform/platformnode.dbf";
    public static final String DB_DATAFILE_PROPERTY_DEFAULT_ORACLE_WIN = "c:\\Oracle\\oradata\\platform\\platformnode.dbf";
    public static final String DB_DATAFILE_PROPERTY_DEFAULT_DB2 = "/usr/local/db2/data/platformuserspace";
    public static final String DB_DATAFILE_PROPERTY_DEFAULT_DB2_WIN = "c:\\db2\\data\\platformuserspace";
    public static final String DB_POOL_PROPERTY = "shared.db.pool";
    public static final String DB_POOL_PROPERTY_DEFAULT = "platformpool";
    /**
     * DatabaseActionsPanel compares this value with "mssql" to choose "database" wording; any
     * other value, null included, gives "tablespace" wording.
     */
    public static final String DB_TYPE_PROPERTY = "shared.db.type";
    public static final String DB_DRIVER_CLASS_PROPERTY = "shared.db.driver.class";
}
