/*
 * SQLite storage for a single message table with text content and time columns. The constructor
 * opens a writable database right away. The execute methods first make sure the table exists, then
 * run caller-supplied SQL. insert and query work on the fixed columns directly.
 */
package com.prirazo.jinjiangpark.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "db_message.db"; // 数据库名称
    private static final int DB_VERSION = 1; // 数据库版本
    private SQLiteDatabase db;
    private String TABLE_NAME = "table_message"; // 表名称

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The database is opened here, so onCreate or onUpgrade runs during construction.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drop comes before the create, so onCreate always leaves an empty table.
        String delSql = "DROP TABLE IF EXISTS "+TABLE_NAME;
        db.execSQL(delSql);
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
        sbSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("message_content TEXT, ");
        sbSql.append("time TEXT");
        sbSql.append(")");
        db.execSQL(sbSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 根据需要更新数据库表
        if(newVersion > oldVersion) onCreate(db);
    }

    public void executeSQL(String sql, Object... bindArgs) {
        // The table is recreated if missing, so caller SQL still runs after something has dropped
        // it.
        createTable();
        db.execSQL(sql, bindArgs);
    }

    public Cursor executeQuery(String sql, String... selectionArgs) {
        createTable();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * This must match the schema in onCreate. Thanks to IF NOT EXISTS, it does nothing when the
     * table is already there.
     */
    public void createTable() {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
        sbSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbSql.append("message_content TEXT, ");
        sbSql.append("time TEXT");
        sbSql.append(")");
        db.execSQL(sbSql.toString());
    }

    public void insert(String content, String time) {
        if (db == null) {
            db = getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("message_content", content);
        values.put("time", time);
        db.insert(TABLE_NAME, "null", values);
    }

    /**
     * It returns every row in no set order. The caller owns the Cursor and must close it.
     */
    public Cursor query() {
        if (db == null) {
            db = getWritableDatabase();
        }
        return db.query(TABLE_NAME, new String[] { "_id", "message_content", "time" },
                null, null, null, null, null);
    }
}
