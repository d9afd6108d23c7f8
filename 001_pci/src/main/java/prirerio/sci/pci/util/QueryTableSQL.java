/*
 * Reads, writes and lists the rows of one request table, named HBQLREQUEST when the task's
 * persistence is "hibernate" and EJBQLREQUEST otherwise. Each row holds a query text keyed by
 * object name and function name, along with a table name, parameter types, a description and a
 * distinct flag. load and loadRq turn matching rows into EjbQlRequest objects through loadFromRs,
 * getRq lists the function names of one object, and deleteRq and update remove or upsert one row.
 * createQueryTable creates the table when a select on it fails. Every database method opens its
 * own connection through getConnection, which reads its settings from the static _persistence.
 */
package prirerio.sci.pci.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import prirerio.sci.pci.Database;
import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.Persistence;
import prirerio.sci.pci.PersistenceException;
import prirerio.sci.pci.PersistenceTask;
import prirerio.sci.pci.StandardDatabase;
import prirerio.sci.pci.ejbql.EjbQlRequest;

import org.apache.log4j.Category;

public class QueryTableSQL {
    private static Category _log = Category
            .getInstance(QueryTableSQL.class.getName());

    /**
     * Supplies both the connection settings and the table's SQL name. Nothing in this class
     * assigns it, so it must be set before any database method runs.
     */
    public static Persistence _persistence;

    /**
     * Compares the task's persistence name with "hibernate". That exact value gives HBQLREQUEST,
     * and any other value gives EJBQLREQUEST.
     */
    private static String getPersistenceTable() {
        return PersistenceTask.getPersistence().equals("hibernate") ? "HBQLREQUEST"
                : "EJBQLREQUEST";
    }

    /**
     * Adds to db every row whose tablename column equals db's SQL name, not its logical name, and
     * returns the same db object. For example, two matching rows call addEjbQL twice. An
     * SQLException is only logged at debug level, so db keeps whatever was added before the
     * failure and the caller cannot tell.
     */
    public static DbTable load(DbTable db) {
        Connection conn = null;
        _log.debug("exec query pour table " + db.getName());
        // The table name is spliced into the SQL text, while the matched value goes in through a
        // bind parameter.
        String sqlTableWithPrefix = _persistence.getTable(getPersistenceTable()).getSqlName(
                true);
        String sql = "SELECT * FROM "
                + sqlTableWithPrefix
                + " ejb WHERE ejb.tablename = ?";
        _log.debug("rq SQL = sqlName " + db.getSqlName() + " name "
                + db.getName() + " " + sql);
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            conn = getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, db.getSqlName());
            _log.debug("exec Query : ");
            rs = st.executeQuery();
            while (rs.next()) {
                _log.debug("got an ejbql rq for : " + db.getName());
                db.addEjbQL(loadFromRs(rs));
            }
        } catch (SQLException ex) {
            _log.debug(" sql exception " + ex.getMessage());
        } finally {
            _log.debug("finally close ...  : ");
            try {
                if (conn != null)
                    conn.close();
                if (rs != null)
                    rs.close();
                if (st != null)
                    st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    /**
     * Looks up the row for one object name and function name. When several rows match, each pass
     * overwrites ejb, so the last row read wins. With no match, or on an SQLException (which is
     * only logged), the result is null.
     */
    public static EjbQlRequest loadRq(String objet, String rq) {
        _log.debug("exec query pour table/rq " + objet + " " + rq);
        String sqlTableWithPrefix = _persistence.getTable(getPersistenceTable()).getSqlName(
                true);
        String sql = "SELECT * FROM " + sqlTableWithPrefix + " ejb"
                + " WHERE ejb.objectname = ?"
                + " AND ejb.functionname = ?";
        _log.debug("rq SQL =  " + sql);
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        EjbQlRequest ejb = null;
        try {
            conn = getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, objet);
            st.setString(2, rq);
            _log.debug("exec Query : ");
            rs = st.executeQuery();
            while (rs.next()) {
                _log.debug("got an ejbql rq for : " + objet + " " + rq);
                ejb = loadFromRs(rs);
            }
        } catch (SQLException ex) {
            _log.debug(" sql exception " + ex.getMessage());
        } finally {
            _log.debug("finally close ...  : ");
            try {
                if (conn != null)
                    conn.close();
                if (rs != null)
                    rs.close();
                if (st != null)
                    st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ejb;
    }

    /**
     * Copies the row at the cursor into a new EjbQlRequest, so the caller must already have
     * advanced rs with next(). Any nonzero distinctvalue maps to true, so the 1 written by update
     * reads back as true and 0 as false. A column read error is printed and the partly filled
     * object is still returned.
     */
    private static EjbQlRequest loadFromRs(ResultSet rs) {
        EjbQlRequest ejb = new EjbQlRequest();
        try {
            ejb.setTableName(rs.getString("tablename"));
            ejb.setObjectname(rs.getString("objectname"));
            ejb.setFunctionName(rs.getString("functionname"));
            ejb.setEjbql(rs.getString("ejbql"));
            ejb.setParameters(rs.getString("paramstypes"));
            ejb.setDescription(rs.getString("description"));
            ejb.setDistinct(rs.getShort("distinctvalue") != 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ejb;
    }

    /**
     * Deletes every row matching both keys. A key pair with no row deletes nothing and raises no
     * error. Unlike the loaders, it rethrows the SQLException after logging it, so callers see
     * failures.
     */
    public static void deleteRq(String objet, String rq) throws SQLException {
        Connection conn = null;
        _log.debug("exec query pour table/rq " + objet + " " + rq);
        String sqlTableWithPrefix = _persistence.getTable(getPersistenceTable()).getSqlName(
                true);
        String sql = "DELETE from "
                + sqlTableWithPrefix
                + " WHERE objectname = ?"
                + " AND functionname = ?";
        _log.debug("rq SQL =  " + sql);
        PreparedStatement st = null;
        try {
            conn = getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, objet);
            st.setString(2, rq);
            _log.debug("exec Query : ");
            st.executeUpdate();
        } catch (SQLException ex) {
            _log.debug(" sql exception " + ex.getMessage());
            throw ex;
        } finally {
            _log.debug("finally close ...  : ");
            try {
                if (conn != null)
                    conn.close();
                if (st != null)
                    st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the function names stored for one object, in ascending String order with duplicates
     * merged. For example, rows "findB", "findA", "findB" give {"findA", "findB"}. On an
     * SQLException, which is only logged, it returns the names gathered so far, which may be an
     * empty array.
     */
    public static String[] getRq(String objet) {
        _log.debug("exec query pour Objet " + objet);
        String sqlTableWithPrefix = _persistence.getTable(getPersistenceTable()).getSqlName(
                true);
        String sql = "SELECT * FROM " + sqlTableWithPrefix + " ejb"
                + " WHERE ejb.objectname = ?";
        _log.debug("rq SQL =  " + sql);
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        // Only the keys of this map are used; the empty-string values carry nothing.
        SortedMap map_ = new TreeMap();
        try {
            conn = getConnection();
            st = conn.prepareStatement(sql);
            st.setString(1, objet);
            _log.debug("exec Query : ");
            rs = st.executeQuery();
            while (rs.next()) {
                map_.put(rs.getString("functionname"), "");
            }
        } catch (SQLException ex) {
            _log.debug(" sql exception " + ex.getMessage());
        } finally {
            _log.debug("finally close ...  : ");
            try {
                if (conn != null)
                    conn.close();
                if (rs != null)
                    rs.close();
                if (st != null)
                    st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // function names, sorted and without duplicates
        String[] s = new String[map_.size()];
        int i = 0;
        // A TreeMap's entry set iterates in key order, so s is filled sorted, and i ends equal to
        // map_.size().
        for (Iterator it = map_.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            s[i++] = (String) entry.getKey();
        }
        map_.clear();
        map_ = null;
        return s;
    }

    /**
     * Builds a new StandardDatabase from the task settings on every call, so each public method
     * opens and closes its own connection. Throws, with the database's message, if the connection
     * cannot be obtained.
     */
    private static Connection getConnection() throws SQLException {
        // The four settings are fetched from the persistence task on every call rather than held
        // in this class.
        String dbURL = _persistence.getPersistenceTask().getDatabaseURL();
        String dbDriver = _persistence.getPersistenceTask().getDriver();
        String dbUser = _persistence.getPersistenceTask().getUserName();
        String dbPass = _persistence.getPersistenceTask().getPassWord();

        Database database;
        database = new StandardDatabase(dbDriver, dbURL, dbUser, dbPass);
        Connection conn = null;
        try {
            // The PersistenceException is replaced by an SQLException that carries only its
            // message, so callers handle one exception type.
            conn = database.getConnection();
        } catch (PersistenceException e) {
            throw new SQLException(e.getMessage());
        }

        return conn;
    }

    /**
     * Inserts or updates the request keyed by objectName and methode. Both keys are trimmed, in
     * the lookup as in the written values. A failure, or a null argument, is thrown to the caller.
     */
    public static void update(String objectName, String methode,
            String tableName, String signature, String sqlText,
            String description, boolean distinct) throws SQLException {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String sqlTableWithPrefix = _persistence.getTable(getPersistenceTable()).getSqlName(
                true);
        try {
            conn = getConnection();

            String sql = "SELECT * FROM " + sqlTableWithPrefix
                    + " ejb WHERE ejb.objectname = ? AND ejb.functionname = ?";
            st = conn.prepareStatement(sql);
            // The lookup uses the same trimmed keys that are later written, so " Foo" and "Foo"
            // land on the same row.
            st.setString(1, objectName.trim());
            st.setString(2, methode.trim());
            rs = st.executeQuery();
            // One found row is enough to choose UPDATE. The select only picks the branch, and none
            // of its columns are read.
            boolean update = rs.next();
            _log.debug("save request in db: update = " + update);
            sql = "";

            if (update) {
                // The update branch leaves TABLENAME as stored; the tableName argument is used
                // only when inserting.
                sql = "UPDATE " + sqlTableWithPrefix + " SET ";
                sql += "PARAMSTYPES = ?, ";
                sql += "EJBQL = ?, ";
                sql += "DESCRIPTION = ?, ";
                sql += "DISTINCTVALUE = ? ";
                sql += "WHERE OBJECTNAME = ? AND FUNCTIONNAME = ?";
                // Under JDBC, closing the select statement also closes rs, which is not needed
                // after next().
                st.close();
                st = conn.prepareStatement(sql);
                // A null argument makes trim() throw, and nothing is written.
                st.setString(1, signature.trim());
                st.setString(2, sqlText.trim());
                st.setString(3, description.trim());
                // distinct is stored as 1 or 0, matching the nonzero test in loadFromRs.
                st.setInt(4, (distinct == false) ? 0 : 1);
                st.setString(5, objectName.trim());
                st.setString(6, methode.trim());

            } else {
                sql = "INSERT INTO " + sqlTableWithPrefix
                        + " (OBJECTNAME,  FUNCTIONNAME, TABLENAME, PARAMSTYPES, EJBQL, DESCRIPTION, DISTINCTVALUE)";
                sql += " VALUES (";
                sql += "?, ?, ?, ?, ?, ?, ?";
                sql += ")";
                st.close();
                // The insert fills all seven columns, including the NOT NULL ones that CREATE
                // TABLE declares.
                st = conn.prepareStatement(sql);
                st.setString(1, objectName.trim());
                st.setString(2, methode.trim());
                st.setString(3, tableName.trim());
                st.setString(4, signature.trim());
                st.setString(5, sqlText.trim());
                st.setString(6, description.trim());
                st.setInt(7, (distinct == false) ? 0 : 1);
            }

            _log.debug("save request in db rq SQL : " + sql);
            st.executeUpdate();

        } catch (SQLException ex) {
            ex.printStackTrace();
            // The exception is printed here and also passed on, so the caller decides how to
            // react.
            throw ex;
        } finally {
            _log.debug("finally close ...  : ");
            try {
                if (conn != null)
                    conn.close();
                if (st != null)
                    st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes for the table by selecting from schema.table, building the name from
     * PersistenceTask.getSchema() rather than from the prefixed name the other methods use. Any
     * SQLException in that try block is taken to mean the table is missing and leads to CREATE
     * TABLE. Errors from the create are printed, not thrown.
     */
    public static void createQueryTable() {
        Connection conn = null;
        Statement st = null;
        String persistenceTable = PersistenceTask.getSchema() + "."
                + getPersistenceTable();
        try {
            conn = getConnection();
            st = conn.createStatement();
            String req = "select * from " + persistenceTable;
            st.executeQuery(req);
        } catch (SQLException sqlEx) {
            // the table does not exist yet: create it
            try {
                // The column widths here (32, 64, 32, 255, 255, 64) are not checked in update, so
                // lengths are left to the database.
                String sql = "CREATE TABLE "
                        + persistenceTable
                        + "  ( OBJECTNAME VARCHAR(32) NOT NULL ,"
                        + "FUNCTIONNAME VARCHAR(64) NOT NULL  ,"
                        + "TABLENAME VARCHAR(32) NOT NULL ,"
                        + "PARAMSTYPES VARCHAR(255) ,"
                        + "EJBQL VARCHAR(255) NOT NULL ,"
                        + "DESCRIPTION VARCHAR(64)  ,"
                        + "DISTINCTVALUE SMALLINT NOT NULL  )";
                st.executeUpdate(sql);
            } catch (SQLException sqlException) {

                sqlException.printStackTrace();
            } finally {
                try {
                    conn.close();
                    st.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        } finally {
            try {
                conn.close();
                st.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** Doubles every single quote and trims the result. */
    public static String db2Format(String sql) {
        // Works on the bytes of the platform default charset. br is twice as long as b, which is
        // enough even if every byte is a quote. For example, "it's " becomes "it''s" after
        // trimming.
        byte[] b = sql.getBytes();
        byte[] br = new byte[b.length * 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            br[j++] = b[i];
            // Each quote byte is written twice: once by the line above and once here.
            if (b[i] == '\'')
                br[j++] = b[i];
        }
        // The string is rebuilt from the first j bytes with the same default charset and then
        // trimmed, so any surrounding whitespace is dropped after the quotes are doubled.
        return (new String(br, 0, j)).trim();
    }
}
