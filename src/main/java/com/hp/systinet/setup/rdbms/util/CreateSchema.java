/*
 * Command-line tool that runs a SQL script or a single SQL string over JDBC. A script named by the
 * batchfile property is read as UTF-8 and split into tokens by a StreamTokenizer. process glues
 * the tokens back into statement text with append and runs each statement through execute when it
 * reaches a ';' outside trigger, procedure or function text, or a '/' token. The quote, function
 * and lastIsWord flags carry that state between getNextToken, append and process. With no batch
 * file, the first argument is split on ';' instead, and a run ends with a commit unless autocommit
 * is on.
 */
package com.hp.systinet.setup.rdbms.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateSchema extends Connector {
    /**
     * Set by the words TRIGGER or PROCEDURE and flipped by an empty quote token; while set, ';'
     * stays inside the statement.
     */
    protected boolean quote = false;

    /**
     * Set by the word FUNCTION; like quote, it keeps ';' in the statement until a '/' token clears
     * it.
     */
    protected boolean function = false;

    /**
     * Whether the last appended token was a word, so append knows if a space is needed.
     */
    protected boolean lastIsWord = false;

    protected boolean autocommit;

    protected boolean ignoreerrors;

    protected boolean excludeCommits;

    /**
     * SQL text from the first argument, run by processSQL when no batch file is set.
     */
    protected String sqlQuery = null;
    
    /**
     * Set when an error is skipped under ignoreerrors or when main catches an exception.
     */
    protected boolean errorOccured = false;

    /**
     * Matches a statement that is only the word commit, with optional surrounding whitespace.
     */
    private static Pattern commitPattern = Pattern.compile("^\\s*commit\\s*$", Pattern.CASE_INSENSITIVE);

    protected CreateSchema() {
        super();
        autocommit = "true".equalsIgnoreCase(System.getProperty("autocommit"))
                || "yes".equalsIgnoreCase(System.getProperty("autocommit"));
        ignoreerrors = "true".equalsIgnoreCase(System.getProperty("ignoreerrors"))
                || "yes".equalsIgnoreCase(System.getProperty("ignoreerrors"));
        excludeCommits = "true".equalsIgnoreCase(System.getProperty("excludeCommits"))
                || "yes".equalsIgnoreCase(System.getProperty("excludeCommits"));
    }

    public void process(String fileName) throws Exception {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            StreamTokenizer st = new StreamTokenizer(reader);
            setGrammar(st);
            String query = "";
            String s = getNextToken(st);
            while (s != null) {
                // Trace: for CREATE TRIGGER t ... BEGIN a; END; followed by '/', TRIGGER sets
                // quote so both ';' tokens are appended; then '/' comes back as ';' with the flags
                // cleared, and the whole block is executed.
                if (";".equals(s) && !quote && !function) {
                    execute(query);
                    query = "";
                } else {
                    query += append(s);
                }
                s = getNextToken(st);
            }
            // The last statement may end without a ';'.
            if (query.length() > 0) {
                execute(query);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Adds one space only between two word tokens. Dot, backslash and "N" count as non-words, so A
     * . B becomes A.B and N followed by 'x' becomes N'x'. Every other token, punctuation included,
     * counts as a word, so foo ( gives foo (.
     */
    public String append(String s) {
        boolean thisIsWord = true;
        if (".".equals(s) || "\\".equals(s) || "N".equals(s)) {
            thisIsWord = false;
        }
        String result;
        if (lastIsWord && thisIsWord) {
            result = " " + s;
        } else {
            result = s;
        }
        lastIsWord = thisIsWord;
        return result;
    }

    /**
     * Turns the next token into text, or null at end of input or when reading fails, which ends
     * the loop in process; it also updates quote and function.
     */
    protected String getNextToken(StreamTokenizer st) {
        int c;
        String result = null;
        try {
            c = st.nextToken();
            // null ends the process loop.
            if (c == StreamTokenizer.TT_EOF) {
                return result;
            }
            if (c == StreamTokenizer.TT_EOL) {
                result = "";
                return result;
            }
            // StreamTokenizer reports numbers as doubles; an integral value is written without a
            // fraction, so 10.0 becomes "10".
            if (c == StreamTokenizer.TT_NUMBER) {
                Double d = new Double(st.nval);
                if (d.equals(new Double(d.longValue()))) {
                    result = "" + d.longValue();
                } else {
                    result = "" + st.nval;
                }

                return result;
            }
            if (c == StreamTokenizer.TT_WORD) {
                result = st.sval;
                if (result != null) {
                    if (result.compareToIgnoreCase("TRIGGER") == 0 || result.compareToIgnoreCase("PROCEDURE") == 0) {
                        quote = true;
                    }
                    if (result.compareToIgnoreCase("FUNCTION") == 0) {
                        function = true;
                        return result;
                    }
                }
                return result;
            }
            // An empty quoted token yields a single quote and flips quote mode; a non-empty one is
            // rewrapped in single quotes.
            if (st.ttype == '\'') {
                if (st.sval == null || "".equals(st.sval)) {
                    result = "'";
                    quote = !quote;
                    return result;
                }
                result = "'" + st.sval + "'";
                return result;
            }

            // A '/' is reported as ';' with both modes cleared, so process executes the text
            // collected so far.
            if (st.ttype == '/') {
                result = ";";
                quote = false;
                function = false;
                return result;
            }

            result = new Character((char) st.ttype).toString();

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parentheses, comma, dot, semicolon and slash become single-character tokens; underscore,
     * double quote, colon, backslash and @ become part of words. As '-' is a comment character,
     * everything from a '-' to the end of its line is dropped.
     */
    protected void setGrammar(StreamTokenizer st) {
        st.ordinaryChar('(');
        st.ordinaryChar(')');
        st.ordinaryChar(',');
        st.ordinaryChar('.');
        st.ordinaryChar(';');
        st.ordinaryChar('/');
        st.wordChars('_', '_');
        st.wordChars('"', '"');
        st.wordChars(':', ':');
        st.wordChars('\\', '\\');
        st.wordChars('@', '@');
        st.commentChar('-');
        st.eolIsSignificant(false);// treat eol as a whitespace
    }

    protected void processSQL(String sql) throws SQLException {
        int beginIndex = 0;
        while (true) {
            // Plain split on ';' with no quote handling; a blank text after the last ';' is not
            // executed.
            int endIndex = sql.indexOf(';', beginIndex);
            if (endIndex == -1) {
                if (sql.substring(beginIndex).trim().length() > 0) {
                    execute(sql.substring(beginIndex));
                }
                return;
            }
            execute(sql.substring(beginIndex, endIndex));
            beginIndex = endIndex + 1;
        }
    }

    protected void execute(String query) throws SQLException {
        /*
         * Mask the password of an IDENTIFIED BY clause before printing the
         * query.
         */
        if (query.contains("IDENTIFIED BY")) {
            // 14 is the length of "IDENTIFIED BY" plus one space. For ...IDENTIFIED BY secret
            // QUOTA..., the password ends at the next space, and the printed query shows ****
            // wherever secret occurs.
            int pwdStartsAt = query.lastIndexOf("IDENTIFIED BY") + 14;
            int pwdEndsAt = query.indexOf(" ", pwdStartsAt);
            if (pwdEndsAt < 0) {
                pwdEndsAt = query.length();
            }
            String pwdFromQuery = query.substring(pwdStartsAt, pwdEndsAt);
            String queryWOpwd = query.replace(pwdFromQuery, "****");

            print("SQL:" + queryWOpwd);
        } else {
            print("SQL:" + query);
        }

        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            Matcher commitMatcher = commitPattern.matcher(query);
            // A bare commit is skipped only when excludeCommits is set and the connection is in
            // auto-commit mode.
            if (excludeCommits && conn.getAutoCommit() && commitMatcher.matches()) {
                return;
            }

            stmt.execute(query);
        } catch (SQLException sqle) {
            String[] params = { Integer.toString(sqle.getErrorCode()), sqle.getSQLState(), sqle.getMessage(), query };
            // With ignoreerrors, the failure is printed as a warning, flagged, and the script goes
            // on; otherwise it is printed and rethrown, which stops process.
            if (ignoreerrors) {
                print(new UtilL10n("com.systinet.utils.rdbms.CreateSchema.warning", params).getString());
                errorOccured = true;
            } else {
                String message = new UtilL10n("com.systinet.utils.rdbms.CreateSchema.error", params).getString();
                print(message);
                sqle.printStackTrace();
                throw sqle;
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    protected void setUpConnection(String driver, String connectionString, String user, String password, String charSet) {
        try {
            Class.forName(driver);
            Properties properties = new Properties();
            properties.put("user", user);
            properties.put("password", password);
            properties.put("charSet", charSet);

            // Every system property starting with uddi.database. is passed to the driver with the
            // prefix removed, so uddi.database.ssl=true adds ssl=true. Since these are added after
            // user, password and charSet, they can replace them.
            Properties sysProp = System.getProperties();
            Enumeration enumeration = sysProp.keys();
            String prefix = "uddi.database.";
            int prefixLen = prefix.length();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                if (key.startsWith(prefix)) {
                    String propertyKey = key.substring(prefixLen);
                    String propertyValue = sysProp.getProperty(key);
                    properties.put(propertyKey, propertyValue);
                }
            }

            enumeration = properties.keys();
            print(new UtilL10n("com.systinet.utils.rdbms.CreateSchema.properties").getString());

            while (enumeration.hasMoreElements()) {
                String s = (String) enumeration.nextElement();
                if ("password".equals(s)) {
                    print(s + ":" + "***");
                } else {
                    print(s + ":" + properties.getProperty(s));
                }
            }
            print("");
            conn = DriverManager.getConnection(connectionString, properties);
            // Auto-commit follows the autocommit switch; when it is off, run commits at the end
            // and main rolls back on failure.
            conn.setAutoCommit(autocommit);
        } catch (SQLException sqle) {
            handleSQLException(sqle);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected void printUsage() {
        String[] params = { CreateSchema.class.getName(), CreateSchema.class.getName() };
        String message = new UtilL10n("com.systinet.utils.rdbms.CreateSchema.usage", params).getString();
        System.out.println(message);
    }

    /**
     * Unlike the base check, a batch file is optional when a SQL argument is given. The argument
     * is stored even when a batch file is set, but run then uses the file.
     */
    protected boolean checkProperties(String[] args) {
        boolean error = (driver == null) || (connectionString == null) || (user == null) || (password == null);
        if (error) {
            return false;
        }
        if ((batchFile == null) && (args.length < 1)) {
            return false;
        }
        if (args.length > 0) {
            sqlQuery = args[0];
        }
        return true;
    }

    protected void run() throws Exception {
        if (batchFile != null) {
            process(batchFile);
        } else {
            print("\n" + sqlQuery + ";");
            processSQL(sqlQuery);
        }
        // Without auto-commit, all statements of the run are committed together here.
        if (!autocommit) {
            conn.commit();
        }
    }

    public static void main(String[] args) {
        CreateSchema processor = new CreateSchema();
        try {
            if (processor.init(args)) {
                processor.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace(System.err);
            if (processor.conn != null) {
                try {
                    processor.conn.rollback();
                } catch (Exception rollbackException) {
                    rollbackException.printStackTrace();
                    rollbackException.printStackTrace(System.err);
                }
            }
            processor.errorOccured = true;
        } finally {
            processor.closeConnection();
        }
        // The exit status is 1 only when an error was flagged and ignoreerrors is off; errors
        // skipped under ignoreerrors leave a normal exit.
        if (processor.errorOccured && !processor.ignoreerrors) {
            System.exit(1);
        }
    }
}
