/*
 * Persists a single role record on the device through DBHelper. One instance opens a writable
 * database in its constructor and keeps it until close. Every read and write targets the row whose
 * id is "1", so the table acts as a one-slot store. saveOrUpdate first asks ifExists whether that
 * row is there, then updates or inserts it, and getRole reads it back as a DbRole. Database
 * errors, including a closed database, are caught and printed inside each method instead of
 * reaching the caller.
 */
package com.lanrenia.sdk.analy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManger {
	private static DatabaseManger instance = null;
	private SQLiteDatabase sqLiteDatabase = null;
	private DBHelper dbHelper = null;

	/**
	 * 构造函数
	 */
	private DatabaseManger(Context context) {
		dbHelper = new DBHelper(context);
		// getWritableDatabase opens or creates the file on the calling thread, running
		// DBHelper.onCreate or onUpgrade as needed.
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * singlanton实现方法
	 */
	public static final DatabaseManger getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseManger.class) {
				if (instance == null) {
					// The context matters only on the first call; once an instance exists, later
					// calls ignore the argument, even when it is null.
					if (context!=null){
						instance = new DatabaseManger(context);
					} else {
						throw new RuntimeException("Context is null.");
					}
				}
			}
		}
		return instance;
	}

	private boolean ifExists() {
		boolean result = false;
		try {
			if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
				// Looks up the fixed row id "1"; any row found means a record is already stored.
				Cursor cursor = sqLiteDatabase.query(DBHelper.TABLE_ROLE_INFO, null, "id=?",
						new String[] { "1" }, null, null, null);
				if(cursor.moveToNext()){
					result=true;
				}
				if(cursor!=null){
					cursor.close();
				}
			} else {
				// Thrown only to be caught just below, so a closed database makes this method
				// return false.
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void insertData(DbRole data){
		try {
			if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
				ContentValues values=new ContentValues();
				// Every inserted row gets id "1", the key that ifExists, updateData and getRole
				// all filter on.
				values.put(DBHelper.ID,"1");
				values.put(DBHelper.GID,data.getGid());
				values.put(DBHelper.UID,data.getUid());
				values.put(DBHelper.USERNAME,data.getUsername());
				values.put(DBHelper.SID,data.getSid());
				values.put(DBHelper.LEVEL,data.getLevel());
				values.put(DBHelper.TIME,data.getTime());
				values.put(DBHelper.ROLE,data.getRole());
				values.put(DBHelper.SNAME, data.getsName());
				values.put(DBHelper.SSTARTTIME, data.getsStartTime());
				values.put(DBHelper.ROLENAME, data.getRoleName());
				values.put(DBHelper.ROLEID, data.getRoleId());
				values.put(DBHelper.CREATEROLETIME, data.getCreateRoleTime());
				values.put(DBHelper.ROLELEVEL, data.getRoleLevel());

				sqLiteDatabase.insertOrThrow(DBHelper.TABLE_ROLE_INFO, null, values);
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void updateData(DbRole data){
		try {
			if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
				ContentValues values=new ContentValues();
				values.put(DBHelper.ID,"1");
				values.put(DBHelper.GID,data.getGid());
				values.put(DBHelper.UID,data.getUid());
				values.put(DBHelper.USERNAME,data.getUsername());
				values.put(DBHelper.SID,data.getSid());
				values.put(DBHelper.LEVEL,data.getLevel());
				values.put(DBHelper.TIME,data.getTime());
				values.put(DBHelper.ROLE,data.getRole());
				values.put(DBHelper.SNAME, data.getsName());
				values.put(DBHelper.SSTARTTIME, data.getsStartTime());
				values.put(DBHelper.ROLENAME, data.getRoleName());
				values.put(DBHelper.ROLEID, data.getRoleId());
				values.put(DBHelper.CREATEROLETIME, data.getCreateRoleTime());
				values.put(DBHelper.ROLELEVEL, data.getRoleLevel());

				// Rewrites all columns of row "1", including id with the same value; vipLevel is
				// stored by neither write.
				sqLiteDatabase.update(DBHelper.TABLE_ROLE_INFO,values,"id=?",new String[]{"1"});
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
			sqLiteDatabase.close();
			sqLiteDatabase = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		// Clearing the singleton lets the next getInstance open a fresh database; an instance
		// callers still hold has no database left, and its methods only print errors.
		if (instance != null) {
			instance = null;
		}
	}
	public DbRole getRole(){
		DbRole dbRole=null;
		try {
			if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
				Cursor cursor=sqLiteDatabase.query(DBHelper.TABLE_ROLE_INFO,null,"id=?",new String[]{"1"},null,null,null);
				// Returns null when no row is stored or the read fails; vipLevel is never read, so
				// the returned object keeps its default "0".
				if (cursor.moveToNext()) {
					dbRole=new DbRole();
					dbRole.setGid(cursor.getString(cursor.getColumnIndex(DBHelper.GID)));
					dbRole.setLevel(cursor.getString(cursor.getColumnIndex(DBHelper.LEVEL)));
					dbRole.setRole(cursor.getString(cursor.getColumnIndex(DBHelper.ROLE)));
					dbRole.setSid(cursor.getString(cursor.getColumnIndex(DBHelper.SID)));
					dbRole.setTime(cursor.getString(cursor.getColumnIndex(DBHelper.TIME)));
					dbRole.setUid(cursor.getString(cursor.getColumnIndex(DBHelper.UID)));
					dbRole.setUsername(cursor.getString(cursor.getColumnIndex(DBHelper.USERNAME)));
					dbRole.setsName(cursor.getString(cursor.getColumnIndex(DBHelper.SNAME)));
					dbRole.setsStartTime(cursor.getString(cursor.getColumnIndex(DBHelper.SSTARTTIME)));
					dbRole.setRoleName(cursor.getString(cursor.getColumnIndex(DBHelper.ROLENAME)));
					dbRole.setRoleId(cursor.getString(cursor.getColumnIndex(DBHelper.ROLEID)));
					dbRole.setCreateRoleTime(cursor.getString(cursor.getColumnIndex(DBHelper.CREATEROLETIME)));
					dbRole.setRoleLevel(cursor.getString(cursor.getColumnIndex(DBHelper.ROLELEVEL)));
				}
				if(cursor!=null){
					cursor.close();
				}
			} else {
				throw new RuntimeException("The DataBase has already closed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbRole;
	}
	public void saveOrUpdate(DbRole data) {
		// If the existence check hits an error it reports false, so the data goes to insertData,
		// which on a closed database also just prints the error.
		if (ifExists()) {
			updateData(data);
		} else {
			insertData(data);
		}
	}
}
