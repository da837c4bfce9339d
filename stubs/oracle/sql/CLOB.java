/*
 * Stand-in for outside code that can't be had (Oracle's JDBC driver against an Oracle server,
 * which can't be had here): a
 * temporary CLOB, created on the given connection with Connection.createClob, so it works on the
 * H2 database that the stand-in oracle.jdbc.OracleDriver hands on to.
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CLOB implements Clob {

    public static final int DURATION_SESSION = 10;

    public static final int DURATION_CALL = 12;

    private final Clob clob;

    private CLOB(Clob clob) {
        this.clob = clob;
    }

    /**
     * A new empty CLOB of the connection; cache and duration have no effect here (it lives until
     * freed or the connection closes).
     */
    public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException {
        return new CLOB(conn.createClob());
    }

    /** Frees the temporary CLOB (Clob.free). */
    public void freeTemporary() throws SQLException {
        clob.free();
    }

    public long length() throws SQLException {
        return clob.length();
    }

    public String getSubString(long pos, int length) throws SQLException {
        return clob.getSubString(pos, length);
    }

    public Reader getCharacterStream() throws SQLException {
        return clob.getCharacterStream();
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return clob.getCharacterStream(pos, length);
    }

    public InputStream getAsciiStream() throws SQLException {
        return clob.getAsciiStream();
    }

    public long position(String searchstr, long start) throws SQLException {
        return clob.position(searchstr, start);
    }

    public long position(Clob searchstr, long start) throws SQLException {
        return clob.position(searchstr, start);
    }

    public int setString(long pos, String str) throws SQLException {
        return clob.setString(pos, str);
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        return clob.setString(pos, str, offset, len);
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        return clob.setAsciiStream(pos);
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        return clob.setCharacterStream(pos);
    }

    public void truncate(long len) throws SQLException {
        clob.truncate(len);
    }

    public void free() throws SQLException {
        clob.free();
    }
}
