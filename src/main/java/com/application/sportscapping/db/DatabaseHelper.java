/*
 * Wraps one SQLite database file through a DatabaseOpenHelper and is normally reached as a lazily
 * built singleton via getInstance. insert, query and delete all use the sqLiteDatabase field,
 * which stays null until openDatabase runs, so that call must come first. closeDatabase closes the
 * handle and clears the singleton, so the next getInstance builds a fresh helper.
 */
package com.application.sportscapping.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {

    /**
     * Shared instance; stays null until the first getInstance call and again after closeDatabase.
     */
    private static DatabaseHelper databaseHelper;
    SQLiteDatabase sqLiteDatabase;
    String DATABASE_NAME = "SportsCapping.db";
    int version = 1;
    DatabaseOpenHelper databaseOpenHelper;
    private Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
        this.databaseOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, null, version);
    }


    public void openDatabase() {
        if (databaseOpenHelper != null) {
            this.sqLiteDatabase = databaseOpenHelper.getWritableDatabase();

        } else {
            databaseOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, null, version);
            this.sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
        }
    }

    public boolean isOpen() {

        if (sqLiteDatabase != null)
            return sqLiteDatabase.isOpen();

        else
            return false;
    }

    /**
     * Synchronized so two threads cannot each create an instance; the context from the first call
     * is kept for later ones.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    public void insert(ContentValues contentValues, String tableName) {

        sqLiteDatabase.insert(tableName, null, contentValues);

    }

    /**
     * Returns every row and column of the table; the caller owns the cursor and must close it.
     */
    public Cursor query(String tableName) {
        return sqLiteDatabase.query(tableName, null, null, null, null, null, null);
    }

    public void delete(String user_id, String product_id, String app_product_id) {
        String[] whereArgs = new String[]{user_id, product_id, app_product_id};
        String whereClause = "user_id=? and product_id=? and app_product_id=?";
        // Removes only rows where all three ids match together.
        sqLiteDatabase.delete("purchasedata", whereClause, whereArgs);

    }

    public void closeDatabase() {
        // Tests the singleton rather than the handle, so calling this before openDatabase fails on
        // a null sqLiteDatabase.
        if (databaseHelper != null) {
            sqLiteDatabase.close();
            databaseHelper = null;
        }
    }

}
