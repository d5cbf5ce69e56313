/*
 * Command-line tool that drops the tables listed by a query given as the first argument.
 * getTableNames runs that query and takes the first column of each row. doDrop then makes up to
 * MAX_DROP_COUNT_CYCLES passes; each pass issues DROP TABLE for every remaining name through
 * executeDropTables and keeps only the names whose drop failed. Passes stop once no names remain
 * or a pass drops none. Leftover names are reported, as a warning under ignoreerrors and as a
 * thrown SQLException otherwise, and the run ends with a commit unless autocommit is on.
 */
package com.hp.systinet.setup.rdbms.util;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DropSchema extends Connector {
    /**
     * Upper bound on the number of drop passes in doDrop.
     */
    protected static final int MAX_DROP_COUNT_CYCLES = 10;

    protected boolean autocommit;

    protected boolean ignoreerrors;
    
    protected boolean excludeCommits;
    
    /**
     * Set when leftovers or a failed table query are reported under ignoreerrors, or when main
     * catches an exception.
     */
    protected boolean errorOccured = false;
    /**
     * Query whose result lists the tables to drop, taken from the first argument; it is required.
     */
    protected String selectTablesSql;
    
    private static Pattern commitPattern = Pattern.compile("^\\s*commit\\s*$", Pattern.CASE_INSENSITIVE);

    protected DropSchema() {
        super();
        autocommit = "true".equalsIgnoreCase(System.getProperty("autocommit"))
                || "yes".equalsIgnoreCase(System.getProperty("autocommit"));
        ignoreerrors = "true".equalsIgnoreCase(System.getProperty("ignoreerrors"))
                || "yes".equalsIgnoreCase(System.getProperty("ignoreerrors"));
        excludeCommits = "true".equalsIgnoreCase(System.getProperty("excludeCommits"))
                || "yes".equalsIgnoreCase(System.getProperty("excludeCommits"));
    }

    protected void doDrop()
            throws java.sql.SQLException {
        List/*String*/ tableNames = getTableNames();
        int dropCounter = 0;
        // A null list (from a failed table query under ignoreerrors, or missing metadata) or an
        // empty one means nothing is dropped and nothing is reported.
        if (tableNames!=null && tableNames.size() > 0) {
            int origSize = tableNames.size();
            List/*String*/ tbNames = tableNames;
            while (dropCounter < MAX_DROP_COUNT_CYCLES && !tbNames.isEmpty()) {
                int prevCount = tbNames.size();
                tbNames = executeDropTables(tbNames);
                // prevCount now holds how many tables this pass dropped; zero ends the loop early.
                prevCount -= tbNames.size();
                ++dropCounter;
                if(prevCount == 0){
                    break;
                }
            }
            // Example: with 5 tables, a first pass drops 3 and a second drops the other 2, so
            // count is 5 and nothing is left over.
            int count = origSize - tbNames.size();
            print(new UtilL10n("com.systinet.utils.rdbms.DropSchema.tablesDropped",
                    new Object[] {Integer.toString(count)}).getString());
            if(!tbNames.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                Iterator iter = tbNames.iterator();
                while(iter.hasNext()){
                    String tbName = (String)iter.next();
                    sb.append(tbName).append(" ");
                }
                // Either way errorOccured is set; only without ignoreerrors is the failure thrown,
                // which main turns into a rollback and exit status 1.
                if(ignoreerrors){                    
                    errorOccured = true;
                    print(new UtilL10n("com.systinet.utils.rdbms.DropSchema.couldNotDropAllModelTables",
                            new Object[] {sb.toString()}).getString());
                } else {
                    errorOccured = true;
                    throw new SQLException(new UtilL10n("com.systinet.utils.rdbms.DropSchema.couldNotDropAllModelTables",
                            new Object[] {sb.toString()}).getString());                    
                }
            }
        }
    }

    
    /**
     * Runs one pass and returns the names whose DROP TABLE failed, in their original order.
     */
    private List executeDropTables(List tableNames)
            throws java.sql.SQLException{
        /* enable ignoreerrors temporary to execute all DROP TABLE queries. */
        boolean prevIgnoreErrors = ignoreerrors;
        // Forcing ignoreerrors makes execute return false for a failed drop instead of throwing,
        // so one failure does not stop the pass; the caller's setting is restored afterwards.
        ignoreerrors = true;
        
        List retVal = new LinkedList/*String*/();
        Iterator iter = tableNames.iterator();
        while ( iter.hasNext() ) {
            String tableName = (String)iter.next();
            if(!execute("DROP TABLE " + tableName)) {
                retVal.add(tableName);
            }
        }

        ignoreerrors = prevIgnoreErrors;
        // Clears the error flag after each pass; whether leftovers count as an error is decided in
        // doDrop.
        errorOccured = false;
        
        return retVal;        
    }

    protected List getTableNames() throws java.sql.SQLException {
        ResultSet tables = null;
        Statement stmt = null;
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            // Without metadata, no query is run and null is returned.
            if (metaData == null) {
                return null;
            }
            
            stmt = conn.createStatement();
            stmt.execute(selectTablesSql);
            tables = stmt.getResultSet();
            
            List/*String*/ tableNames = new LinkedList/*String*/();
            while (tables.next()) {
                // Only the first column is read, so the query must put the table name there.
                String tableName = tables.getString(1);
                tableNames.add(tableName);
            }
            return tableNames;
        } catch (SQLException sqle) {
            String[] params = { Integer.toString(sqle.getErrorCode()), sqle.getSQLState(), sqle.getMessage(), "selectTablesSql"};
            if (ignoreerrors) {
                print(new UtilL10n("com.systinet.utils.rdbms.DropSchema.warning", params).getString());
                errorOccured = true;
            } else {
                System.err.println(new UtilL10n("com.systinet.utils.rdbms.DropSchema.error", params));
                sqle.printStackTrace();
                throw sqle;
            }
            // Reached only when the failure was ignored.
            return null;
        } finally {
            if (tables != null) {
                tables.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Returns true when the statement ran or was a skipped commit, and false when it failed under
     * ignoreerrors; otherwise the SQLException is rethrown.
     */
    protected boolean execute(String query)
            throws java.sql.SQLException {
        print("SQL:" + query);
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            Matcher commitMatcher = commitPattern.matcher(query);
            // A bare commit is skipped only when excludeCommits is set and auto-commit is on.
            if(excludeCommits && conn.getAutoCommit() && commitMatcher.matches()) {
                return true;
            }
            
            stmt.execute(query);
            return true;
        } catch (SQLException sqle) {
            String params[] = { Integer.toString(sqle.getErrorCode()), sqle.getSQLState(), sqle.getMessage(), query };
            if (ignoreerrors) {
                print(new UtilL10n("com.systinet.utils.rdbms.DropSchema.warning", params).getString());
                return false;
            }
            print(new UtilL10n("com.systinet.utils.rdbms.DropSchema.error", params).getString());
            sqle.printStackTrace();
            throw sqle;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    protected void setUpConnection(String driver, String connectionString, String user, String password,
            String charSet) {
        try {
            Class.forName(driver);
            Properties properties = new Properties();
            properties.put("user", user);
            properties.put("password", password);
            properties.put("charSet", charSet);
            
            Properties sysProp = System.getProperties();
            Enumeration sysPropEnum = sysProp.keys();
            String prefix = "uddi.database.";
            int prefixLen = prefix.length();
            while(sysPropEnum.hasMoreElements()) {
                String key = (String)sysPropEnum.nextElement();
                // System properties starting with uddi.database. go to the driver with the prefix
                // removed. They are added after the user, password and charSet entries, so they
                // can replace them.
                if(key.startsWith(prefix)) {
                    String propertyKey = key.substring(prefixLen);
                    String propertyValue = sysProp.getProperty(key);
                    properties.put(propertyKey, propertyValue);
                }
            }
            
            sysPropEnum = properties.keys();
            print(new UtilL10n("com.systinet.utils.rdbms.CreateSchema.properties").getString());
            while (sysPropEnum.hasMoreElements()) {
                String s = (String) sysPropEnum.nextElement();
                if ("password".equals(s)) {
                    print(s + ":" + "***");
                } else {
                    print(s + ":" + properties.getProperty(s));
                }
            }
            print("");
            conn = DriverManager.getConnection(connectionString, properties);
            // When auto-commit is off, run commits after all drops and main rolls back on failure.
            conn.setAutoCommit(autocommit);

        } catch (SQLException sqle) {
            handleSQLException(sqle);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected void printUsage() {
        String params[] = {DropSchema.class.getName(), DropSchema.class.getName()};
        String message = new UtilL10n("com.systinet.utils.rdbms.DropSchema.usage", params).getString();
        System.out.println(message);
    }

    /**
     * Unlike the base check, no batch file is needed; the table query argument is required
     * instead.
     */
    protected boolean checkProperties(String[] args) {
        if(args.length > 0){
            selectTablesSql = args[0];
        }
        boolean error = (selectTablesSql == null) ||  (driver == null) || (connectionString == null) || (user == null)
                || (password == null);
        return !error;
    }

    protected void run()
            throws Exception {
        doDrop();
        if (!autocommit) {
            conn.commit();
        }
    }

    public static void main(String args[]) {
        DropSchema processor = new DropSchema();
        try {
            if(processor.init(args)) {
                processor.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(processor.conn!=null) {
                try {
                    processor.conn.rollback();
                } catch (Exception rollbackException) {
                    rollbackException.printStackTrace();
                }
            }
            processor.errorOccured = true;
        } finally {
            processor.closeConnection();
        }
        // Exit status is 1 only when an error was flagged and ignoreerrors is off.
        if(processor.errorOccured && !processor.ignoreerrors) {
            System.exit(1);
        }
    }
}
