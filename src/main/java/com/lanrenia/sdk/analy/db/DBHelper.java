/*
 * Defines and opens the local SQLite database that stores role information in one table,
 * role_info, whose columns are all text. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when DATABASE_VERSION is higher than the stored version. The column-name constants
 * here are the keys DatabaseManger uses for its reads and writes.
 */
package com.lanrenia.sdk.analy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 描述：连接数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE_ROLE_INFO = "role_info";
    public static final String ID = "id";
    public static final String GID = "gid";
    public static final String UID = "uid";
    public static final String USERNAME = "username";
    public static final String SID = "sid";
    public static final String LEVEL = "level";
    public static final String TIME = "time";
    public static final String ROLE = "role";
    public static final String SNAME = "sName";
    public static final String SSTARTTIME = "sStartTime";
    public static final String ROLENAME = "roleName";
    public static final String ROLEID = "roleId";
    public static final String CREATEROLETIME = "createRoleTime";
    public static final String ROLELEVEL = "roleLevel";
    public static final String LEVEL_FLAG = "level_flag";
    private static final String DATABASE_NAME = "cps_role.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops role_info and recreates
     * it empty.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * The table has no primary key or constraints, so id is plain text that callers filter on.
     */
    private static final String CREATE_ROLE_INFO_SQL = "CREATE TABLE role_info(id text,gid text,uid text,username text,sid text,level text,time text,role text,sName text,sStartTime text,roleName text,roleId text,createRoleTime text,roleLevel text);";

    public DBHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 在数据库创建时调用
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_ROLE_INFO_SQL);
        } catch (SQLiteException e) {
            // A failure to create the table is only logged; the database still opens, and later
            // queries on role_info then fail.
            Log.e("7477SDK", "DBHelper.onCreate " + e.getMessage());
        }
    }

    /**
     * 在数据库升级时调用
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every stored row; existing data is not migrated.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROLE_INFO);
            onCreate(db);
        }
    }
}
