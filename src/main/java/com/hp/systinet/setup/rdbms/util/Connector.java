/*
 * Shared base for the command-line schema tools. JDBC connection settings are read from system
 * properties when an instance is created. init checks them and opens the connection through the
 * subclass's setUpConnection, and subclasses supply printUsage and run. The connection lives in
 * conn and is closed by closeConnection.
 */
package com.hp.systinet.setup.rdbms.util;

import java.sql.Connection;
import java.sql.SQLException;

abstract class Connector {
    protected Connection conn = null;
    protected String batchFile = System.getProperty("batchfile");
    protected String driver = System.getProperty("driver");
    protected String connectionString = System.getProperty("connection");
    protected String user = System.getProperty("user");
    protected String password = System.getProperty("password");
    protected String charSet = System.getProperty("charset", "UTF8");
    /**
     * Debug output is on only for "true" or "yes", in any letter case; print writes nothing
     * otherwise.
     */
    protected boolean debug = "true".equalsIgnoreCase(System.getProperty("debug"))
            || "yes".equalsIgnoreCase(System.getProperty("debug"));

    public Connector() {
    }

    protected abstract void setUpConnection(String driver, String connectionString, String user, String password,
            String charSet);

    protected void handleSQLException(SQLException sqle) {
        sqle.printStackTrace();
        if (debug) {

            // Walks the chain of next exceptions, stopping at null or at an exception that links
            // back to the one just printed.
            for (SQLException nextException = sqle.getNextException(); (nextException != null)
                    && (nextException != sqle); sqle = nextException, nextException = sqle.getNextException()) {
                nextException.printStackTrace();
            }
        }
        // The SQLException is rethrown unchecked, carrying only its message.
        throw new RuntimeException(sqle.getMessage());
    }

    protected void closeConnection() {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void print(String message) {
        if (debug) {
            System.out.println(message);
        }
    }

    protected boolean checkProperties(String[] args) {
        return (batchFile != null) && (driver != null) && (connectionString != null) && (user != null)
                && (password != null);
    }

    protected boolean init(String args[]) {
        if (checkProperties(args)) {
            setUpConnection(driver, connectionString, user, password, charSet);
            return true;
        } else {
            printUsage();
            return false;
        }

    }

    protected abstract void printUsage();

    protected abstract void run() throws Exception;
}
