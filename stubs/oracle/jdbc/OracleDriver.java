/*
 * Stand-in for outside code that can't be had (Oracle's JDBC driver against an Oracle server; no
 * Oracle server can be had here). It accepts the thin URLs jdbc:oracle:thin:@host:port:sid and
 * jdbc:oracle:thin:@//host:port/sid and hands on to an H2 database in Oracle mode named after the
 * sid: in memory (jdbc:h2:mem:<sid>), or, when the system property nana.db.dir is set, the file
 * <nana.db.dir>/<sid>. Host and port are not used. The connection's metadata answers the product
 * name "Oracle", so the callers' Oracle branches run, and its result sets report Oracle's column
 * type names (VARCHAR2, NUMBER, CLOB...).
 */
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    /** URL prefix of the thin driver */
    public static final String URL_PREFIX = "jdbc:oracle:thin:@";

    /** product name the connections' metadata answers */
    public static final String PRODUCT_NAME = "Oracle";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    /**
     * The H2 URL for an Oracle thin URL.
     */
    public static String toH2URL(String url) throws SQLException {
        String rest = url.substring(URL_PREFIX.length());
        String sid;
        if (rest.startsWith("//")) {
            int slash = rest.indexOf('/', 2);
            sid = slash < 0 ? null : rest.substring(slash + 1);
        } else {
            String[] parts = rest.split(":");
            sid = parts.length == 3 ? parts[2] : null;
        }
        if (sid == null || !sid.matches("[A-Za-z0-9_.$-]+")) {
            throw new SQLException("Invalid Oracle URL (expected @host:port:sid or @//host:port/sid): " + url);
        }
        String dir = System.getProperty("nana.db.dir");
        return (dir == null ? "jdbc:h2:mem:" + sid + ";DB_CLOSE_DELAY=-1" : "jdbc:h2:file:" + dir + "/" + sid)
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        return wrap(org.h2.Driver.load().connect(toH2URL(url), info == null ? new Properties() : info), PRODUCT_NAME);
    }

    /**
     * The connection, whose getMetaData() answers pProductName as the database product name.
     */
    public static Connection wrap(final Connection pConnection, final String pProductName) {
        final Connection[] proxy = new Connection[1];
        proxy[0] = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] { Connection.class }, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                        Object result = call(pConnection, m, args);
                        if (result instanceof Statement && PRODUCT_NAME.equals(pProductName)) {
                            return withOracleTypeNames(result, m.getReturnType());
                        }
                        if (!"getMetaData".equals(m.getName())) {
                            return result;
                        }
                        final DatabaseMetaData meta = (DatabaseMetaData) result;
                        return Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(),
                                new Class[] { DatabaseMetaData.class }, new InvocationHandler() {
                                    public Object invoke(Object p2, Method m2, Object[] args2) throws Throwable {
                                        if ("getDatabaseProductName".equals(m2.getName())) {
                                            return pProductName;
                                        }
                                        if ("getConnection".equals(m2.getName())) {
                                            return proxy[0];
                                        }
                                        return call(meta, m2, args2);
                                    }
                                });
                    }
                });
        return proxy[0];
    }

    /** H2's names of the column types the callers create, as Oracle names them. */
    private static final String[][] TYPE_NAMES = { { "CHARACTER", "CHAR" }, { "CHARACTER VARYING", "VARCHAR2" },
            { "NUMERIC", "NUMBER" }, { "CHARACTER LARGE OBJECT", "CLOB" }, { "BINARY LARGE OBJECT", "BLOB" },
            { "REAL", "BINARY_FLOAT" }, { "DOUBLE PRECISION", "BINARY_DOUBLE" } };

    /**
     * The statement or result set pTarget, whose result sets' metadata answer Oracle's column type names.
     */
    static Object withOracleTypeNames(final Object pTarget, Class pInterface) {
        return Proxy.newProxyInstance(pInterface.getClassLoader(), new Class[] { pInterface }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                Object result = call(pTarget, m, args);
                if (result instanceof ResultSet) {
                    return withOracleTypeNames(result, ResultSet.class);
                }
                if (!(result instanceof ResultSetMetaData)) {
                    return result;
                }
                final ResultSetMetaData meta = (ResultSetMetaData) result;
                return Proxy.newProxyInstance(ResultSetMetaData.class.getClassLoader(),
                        new Class[] { ResultSetMetaData.class }, new InvocationHandler() {
                            public Object invoke(Object p2, Method m2, Object[] args2) throws Throwable {
                                Object name = call(meta, m2, args2);
                                for (int i = 0; "getColumnTypeName".equals(m2.getName()) && i < TYPE_NAMES.length; i++) {
                                    if (TYPE_NAMES[i][0].equals(name)) {
                                        return TYPE_NAMES[i][1];
                                    }
                                }
                                return name;
                            }
                        });
            }
        });
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 11;
    }

    public int getMinorVersion() {
        return 2;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
