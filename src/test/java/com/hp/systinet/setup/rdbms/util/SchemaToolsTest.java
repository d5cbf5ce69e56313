/*
 * Runs the two schema tools in two ways and checks their rules. CreateSchema and DropSchema are
 * started in a child JVM against a real database, with connection settings passed as system
 * properties, and the results are then checked through direct JDBC queries. They also run in
 * process against proxy JDBC objects that record every executed statement in `executed` and fail
 * on chosen statements. Before each test the public schema is dropped and recreated, so every test
 * starts empty. Tests that use the child JVM need the database to be reachable; tests that run in
 * process do not.
 */
package com.hp.systinet.setup.rdbms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.ChildJvm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Runs the tools against PostgreSQL (settings pg.url, pg.user, pg.password) and their rules in process. */
public class SchemaToolsTest {
    /**
     * Each connection value comes from the pg.* system property and falls back to a local default
     * when the property is unset.
     */
    private static final String URL = System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/setup_test");
    private static final String USER = System.getProperty("pg.user", "setup_test");
    private static final String PASSWORD = System.getProperty("pg.password", "setup_test");
    /**
     * Passed first on every child command line, so the options a test adds come after these
     * connection settings.
     */
    private static final List<String> SETTINGS = List.of("-Ddriver=org.postgresql.Driver", "-Dconnection=" + URL,
            "-Duser=" + USER, "-Dpassword=" + PASSWORD);
    /**
     * pg_tables lists tables only, not views, and this query is restricted to the public schema.
     */
    private static final String ALL_TABLES = "select tablename from pg_tables where schemaname = 'public'";

    /**
     * Filled by the proxy Statement and read by the assertions; JUnit 4 creates a new test
     * instance per test, so the list starts empty each time.
     */
    private final List<String> executed = new ArrayList<String>();

    @Before
    public void emptySchema() throws SQLException {
        // CASCADE removes every table and view a previous test left behind, whatever depends on
        // what.
        sql("DROP SCHEMA public CASCADE", "CREATE SCHEMA public");
    }

    @Test
    public void createSchemaRunsAScriptAndCommitsIt() throws Exception {
        File script = File.createTempFile("schema", ".sql");
        // The script mixes a comment line, a semicolon inside a quoted string and a last statement
        // with no trailing semicolon, so all three cases must parse for both rows to exist.
        Files.writeString(script.toPath(), "-- tables\n"
                + "CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(100));\n"
                + "CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER REFERENCES customer(id), total DECIMAL(10,2));\n"
                + "INSERT INTO customer (id, name) VALUES (1, 'Smith; Sons');\n"
                + "INSERT INTO orders VALUES (10, 1, 12.5)\n");
        // The script is given through -Dbatchfile with no statement argument; the child's output
        // is used as the assertion message.
        ChildJvm run = run(List.of("-Dbatchfile=" + script), CreateSchema.class);
        assertEquals(run.output, 0, run.exitCode);
        // DECIMAL(10,2) stores 12.5 as 12.50, so the joined text proves both inserts ran and were
        // committed.
        assertEquals("Smith; Sons|12.50", query("select c.name || '|' || o.total from customer c join orders o on o.customer_id = c.id"));
    }

    @Test
    public void createSchemaRollsBackAndExitsOneOnAFailingStatement() throws Exception {
        // The statements come as one argument; the second one refers to a table that does not
        // exist.
        ChildJvm run = run(List.of("-Ddebug=true"), CreateSchema.class,
                "CREATE TABLE kept (x INTEGER); INSERT INTO missing VALUES (1)");
        assertEquals(1, run.exitCode);
        // 42P01 is the SQLSTATE that PostgreSQL reports for an undefined table.
        assertTrue(run.output, run.output.contains("Error: the statement failed (error code 0, SQL state 42P01)"));
        // The table created by the first statement is gone, which shows the whole run was rolled
        // back rather than committed up to the failure.
        assertEquals("0", query("select count(*) from pg_tables where tablename = 'kept'"));
    }

    @Test
    public void createSchemaWithIgnoreErrorsReportsAndGoesOn() throws Exception {
        // With ignoreerrors the failure is reported as a warning, and with autocommit each
        // statement that succeeds stays committed.
        ChildJvm run = run(List.of("-Dautocommit=true", "-Dignoreerrors=true", "-Ddebug=true"), CreateSchema.class,
                "INSERT INTO missing VALUES (1); CREATE TABLE after (x INTEGER)");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("Warning: the statement failed"));
        assertEquals("1", query("select count(*) from pg_tables where tablename = 'after'"));
    }

    @Test
    public void dropSchemaDropsDependentTablesInPasses() throws Exception {
        // The chain parent, child, grandchild means parent cannot be dropped while child exists,
        // and child cannot be dropped while grandchild exists.
        sql("CREATE TABLE parent (id INTEGER PRIMARY KEY)", "CREATE TABLE child (p INTEGER REFERENCES parent(id))",
                "CREATE TABLE grandchild (c INTEGER)", "ALTER TABLE child ADD PRIMARY KEY (p)",
                "ALTER TABLE grandchild ADD FOREIGN KEY (c) REFERENCES child(p)");
        // Ordering by name descending gives parent, grandchild, child. In the first pass parent
        // fails, grandchild drops, and then child drops because its only referrer is gone. The
        // second pass drops parent, for 3 in total.
        ChildJvm run = run(List.of("-Dautocommit=true", "-Ddebug=true"), DropSchema.class,
                "select tablename from pg_tables where schemaname = 'public' order by tablename desc");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("3 tables dropped."));
        assertEquals("0", query("select count(*) from pg_tables where schemaname = 'public'"));
    }

    @Test
    public void dropSchemaReportsTheTablesItCouldNotDrop() throws Exception {
        // The view depends on base, so a plain DROP TABLE of base keeps failing, while other drops
        // in the first pass.
        sql("CREATE TABLE base (x INTEGER)", "CREATE TABLE other (y INTEGER)", "CREATE VIEW base_view AS SELECT x FROM base");
        ChildJvm run = run(List.of("-Dautocommit=true", "-Ddebug=true"), DropSchema.class, ALL_TABLES);
        // Exit code 1 signals that at least one table survived every pass.
        assertEquals(1, run.exitCode);
        assertTrue(run.output, run.output.contains("1 tables dropped."));
        assertTrue(run.output, run.output.contains("These tables could not be dropped: base"));
        assertEquals("base", query(ALL_TABLES));
    }

    @Test
    public void bothToolsPrintTheirUsageWithoutTheRequiredSettings() throws Exception {
        // Only the driver is set and no connection is given, so CreateSchema prints its usage and
        // exits 0 instead of failing.
        ChildJvm create = ChildJvm.run(List.of("-Ddriver=org.postgresql.Driver"), CreateSchema.class.getName());
        assertEquals(0, create.exitCode);
        assertTrue(create.output, create.output.startsWith("Usage: java -Ddriver=CLASS"));
        assertTrue(create.output, create.output.contains(CreateSchema.class.getName() + " \"STATEMENT;"));
        // DropSchema gets full connection settings but no SELECT argument, and that alone is
        // enough to make it print its usage.
        ChildJvm drop = run(List.of(), DropSchema.class);
        assertEquals(0, drop.exitCode);
        assertTrue(drop.output, drop.output.contains(DropSchema.class.getName() + " \"SELECT returning the table names\""));
    }

    @Test
    public void tokenizerKeepsQuotedSemicolonsAndDropsComments() throws Exception {
        File script = File.createTempFile("tokens", ".sql");
        // A comment line here also contains a semicolon, which must not split it into a statement.
        Files.writeString(script.toPath(), "-- a comment; with a semicolon\n"
                + "CREATE TABLE app.items (id INTEGER, price DECIMAL(10,2));\n"
                + "INSERT INTO app.items VALUES (10.0, 'a;b');\n"
                + "UPDATE app.items SET price = 1.5\n");
        CreateSchema tool = inProcess(new CreateSchema(), false);
        tool.process(script.getPath());
        // The tokenizer rejoins tokens with single spaces and writes 10.0 as 10. The qualified
        // name app.items and the quoted 'a;b' each stay whole. Statements are trimmed before the
        // comparison, so surrounding whitespace is not checked.
        assertEquals(List.of("CREATE TABLE app.items ( id INTEGER , price DECIMAL ( 10 , 2 ) )",
                "INSERT INTO app.items VALUES ( 10 , 'a;b' )", "UPDATE app.items SET price = 1.5"), trimmed());
    }

    @Test
    public void statementsGivenAsAnArgumentAreSplitAtEverySemicolon() throws Exception {
        CreateSchema tool = inProcess(new CreateSchema(), false);
        // An inline argument is split at each semicolon with its spacing kept, and the trailing
        // semicolon produces no empty statement.
        tool.processSQL("CREATE TABLE a (x INTEGER);INSERT INTO a VALUES (1);");
        assertEquals(List.of("CREATE TABLE a (x INTEGER)", "INSERT INTO a VALUES (1)"), executed);
    }

    @Test
    public void passwordOfIdentifiedByIsMaskedInThePrintOnly() throws Exception {
        CreateSchema tool = inProcess(new CreateSchema(), false);
        tool.debug = true;
        // With debug on, the print has an SQL: prefix and the word after IDENTIFIED BY replaced by
        // ****.
        String printed = printed(() -> tool.execute("CREATE USER bob IDENTIFIED BY s3cret DEFAULT TABLESPACE users"));
        assertEquals("SQL:CREATE USER bob IDENTIFIED BY **** DEFAULT TABLESPACE users", printed.trim());
        // The database still receives the real password; only the printed copy is masked.
        assertEquals(List.of("CREATE USER bob IDENTIFIED BY s3cret DEFAULT TABLESPACE users"), executed);
    }

    @Test
    public void commitsAreSkippedOnlyWhenExcludedUnderAutocommit() throws Exception {
        // The connection reports autocommit, so a commit can be skipped, but only after
        // excludeCommits is set; " COMMIT " runs because the flag is still off.
        CreateSchema tool = inProcess(new CreateSchema(), true);
        tool.execute(" COMMIT ");
        tool.excludeCommits = true;
        // Skipped. The next statement, "commit work", still runs, so only the exact commit
        // statement is excluded.
        tool.execute("commit");
        tool.execute("commit work");
        // Attaching a non-autocommit connection to the same tool makes commit run again despite
        // excludeCommits.
        inProcess(tool, false).execute("commit");
        assertEquals(List.of(" COMMIT ", "commit work", "commit"), executed);
    }

    @Test
    public void dropRetriesUntilNoTableIsLeftOrAPassDropsNothing() throws Exception {
        DropSchema tool = new DropSchema();
        // The proxy's "select" query returns FAIL_always, needs_two and free in that order.
        tool.conn = recordingConnection(false);
        tool.selectTablesSql = "select";
        String printed = printed(() -> {
            try {
                tool.doDrop();
            } catch (SQLException e) {
                System.out.print(e.getMessage());
            }
        });
        // The table list is queried once. Pass 1 drops free, pass 2 drops needs_two on its second
        // try, and pass 3 drops nothing, so retrying stops with FAIL_always left.
        assertEquals(List.of("select", "DROP TABLE FAIL_always", "DROP TABLE needs_two", "DROP TABLE free",
                "DROP TABLE FAIL_always", "DROP TABLE needs_two", "DROP TABLE FAIL_always"), executed);
        assertEquals("These tables could not be dropped: FAIL_always ", printed);
        assertTrue(tool.errorOccured);
    }

    /**
     * Replaces the tool's connection with a recording proxy and returns the same tool, so it can
     * be called again on a tool that is already configured.
     */
    private <T extends Connector> T inProcess(T tool, boolean autocommit) {
        tool.conn = recordingConnection(autocommit);
        return tool;
    }

    /**
     * Trims each recorded statement, for comparisons where the tool may pad statements with
     * whitespace.
     */
    private List<String> trimmed() {
        List<String> result = new ArrayList<String>();
        for (String statement : executed) {
            result.add(statement.trim());
        }
        return result;
    }

    /**
     * Records each statement executed. A statement containing FAIL fails; "DROP TABLE needs_two"
     * fails the first time; the query "select" returns the rows FAIL_always, needs_two, free.
     */
    private Connection recordingConnection(boolean autocommit) {
        // A dynamic proxy implements only the Statement methods the tools call and answers the
        // rest with null.
        Statement statement = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Statement.class},
            (proxy, method, args) -> {
                if (method.getName().equals("execute")) {
                    String sql = (String) args[0];
                    executed.add(sql);
                    // && binds tighter than ||. needs_two therefore fails only when the entry just
                    // added is its first occurrence in the list; on the second call indexOf finds
                    // the earlier entry.
                    if (sql.contains("FAIL") || sql.equals("DROP TABLE needs_two") && executed.indexOf(sql) == executed.size() - 1) {
                        throw new SQLException("failed: " + sql, "42000", 7);
                    }
                    return true;
                }
                if (method.getName().equals("getResultSet")) {
                    // Each call builds a new result set positioned before the first row.
                    return rows("FAIL_always", "needs_two", "free");
                }
                // Methods such as close return nothing, and null is fine for them.
                return null;
            });
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "createStatement":
                        return statement;
                    case "getAutoCommit":
                        // getAutoCommit is the only connection setting the tools read here, and it
                        // decides how commits are treated.
                        return autocommit;
                    case "getMetaData":
                        // Returns a metadata proxy in which every method answers null.
                        return Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[] {java.sql.DatabaseMetaData.class}, (p, m, a) -> null);
                    default:
                        return null;
                }
            });
    }

    private ResultSet rows(String... names) {
        // A one-element array acts as a cursor the lambda can change; it starts before the first
        // row.
        int[] at = {-1};
        return (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ResultSet.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "next":
                        // With three names, next moves to 0, 1 and 2 and returns true each time,
                        // then moves to 3 and returns false.
                        return ++at[0] < names.length;
                    case "getString":
                        // The column argument is ignored: every getString call returns the current
                        // row's name.
                        return names[at[0]];
                    default:
                        return null;
                }
            });
    }

    /**
     * Lets lambdas throw checked exceptions, which Runnable does not allow.
     */
    private interface Action {
        void run() throws Exception;
    }

    private static String printed(Action action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on and the encoding matches the decoding below, so no output is lost or
        // garbled.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // System.out is restored even when the action throws, so later tests still print to
            // the console.
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static ChildJvm run(List<String> options, Class<?> tool, String... args) throws Exception {
        List<String> all = new ArrayList<String>(SETTINGS);
        all.addAll(options);
        return ChildJvm.run(all, tool.getName(), args);
    }

    private static void sql(String... statements) throws SQLException {
        // All statements share one connection and run in order, in JDBC's default autocommit mode.
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    private static String query(String select) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement();
             ResultSet r = s.executeQuery(select)) {
            // The query must return exactly one row; its first column is returned as text.
            assertTrue(r.next());
            String value = r.getString(1);
            assertFalse(r.next());
            return value;
        }
    }
}
