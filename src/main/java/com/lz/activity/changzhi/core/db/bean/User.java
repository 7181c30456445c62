/*
 * Describes a row of the wendaoUser table and holds SQL templates for it, with # where values go
 * and quoted # for text. The username column is the primary key, and status is an integer that
 * several statements select on. The dataopertime column is a text time stamp used only by the SQL,
 * since the class has no field for it.
 */
package com.lz.activity.changzhi.core.db.bean;

public class User {
    private static final String TABLE_NAME = "wendaoUser";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "passowrd";
    private static final String STATUS = "status";
    private static final String DATAOPERTIME = "dataopertime";

    private String username;
    private String password;
    private int status;

    public final static String SQL_WENDAO_USER = "CREATE TABLE " + TABLE_NAME + " ( " + USERNAME + " VARCHAR(100) PRIMARY KEY" + ", "
            + PASSWORD + " VARCHAR(255)," + STATUS + " INTEGER ," + DATAOPERTIME + " VARCHAR(20))";

    public final static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + STATUS + "=#";

    public static final String SQL_QUERY_USER = "SELECT * FROM " + TABLE_NAME + " WHERE " + USERNAME + "='#'";

    /**
     * The markers take username, password, status as a bare number, then dataopertime.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + USERNAME + "," + PASSWORD
            + "," + STATUS + "," + DATAOPERTIME + ")VALUES('#','#',#,'#')";
    public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET " + USERNAME + "='#' ," + PASSWORD + "='#' WHERE " + STATUS
            + "=#";

    public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME + " WHERE " + STATUS + "='#'";

    /**
     * Sorts dataopertime as text, so newest-first holds only if stored times order the same way as
     * strings, for example a fixed-width, year-first format.
     */
    public static final String SQL_QUERY_BY_TIME = "SELECT * FROM " + TABLE_NAME + " WHERE " + STATUS + "= '#'  ORDER BY " + DATAOPERTIME
            + " DESC";

    /**
     * Changes the time of one user, chosen by username.
     */
    public static final String SQL_UPDATE_TIME = "UPDATE " + TABLE_NAME + " SET " + DATAOPERTIME + "='#' " + "WHERE " + USERNAME + "= '#'";

    public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME + " WHERE " + USERNAME + "='#'";

    public String getUsername() {
        return username;
    }

    /**
     * Sets no time; dataopertime is written only through SQL_INSERT and SQL_UPDATE_TIME.
     */
    public User(String username, String password, int status) {
        super();
        this.username = username;
        this.password = password;
        this.status = status;
    }

    public User() {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "User [password=" + password + ", status=" + status + ", username=" + username + "]";
    }
}
