/*
 * Maps rows of apk_download. Each row ties a DownloadManager reference id to the saved file's
 * local uri, a package name, and a status of downloading (0) or downloaded (1). The static methods
 * use the caller's helper and leave it open: addTask writes a row as downloading,
 * updateStatusByReferenceId moves it between the two states, and the queries return the newest
 * matching row as an instance, or null. Instances come only from queryFirst.
 */
package com.jalnezo.lib.game.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TableApkDownload {

    static final String TABLE_NAME = "apk_download";
    private static final String COL_ID = "_id";
    private static final String COL_REFERENCE_ID = "reference_id";
    private static final String COL_LOCAL_URI = "local_uri";
    private static final String COL_PACKAGE_NAME = "package_name";
    private static final String COL_STATUS = "status";

    static final int STATUS_DOWNLOADING = 0;
    static final int STATUS_DOWNLOADED = 1;

    /**
     * Because reference_id is UNIQUE, at most one row exists for each download id.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_REFERENCE_ID + " INTEGER NOT NULL UNIQUE, "
            + COL_LOCAL_URI + " TEXT, "
            + COL_PACKAGE_NAME + " TEXT, "
            + COL_STATUS + " INTEGER NOT NULL DEFAULT 0)";

    /**
     * queryFirst reads these columns by position, with the reference id at 0, the local uri at 1
     * and the status at 2; package_name is written but never read back.
     */
    private static final String[] COLUMNS = {COL_REFERENCE_ID, COL_LOCAL_URI, COL_STATUS};
    private static final String ORDER_NEWEST = COL_ID + " DESC";

    private long referenceId;
    private String localUri;
    private int status;

    private TableApkDownload(){}

    public long getReferenceId() {
        return referenceId;
    }
    public String getLocalUri() {
        return localUri;
    }
    public int getStatus() {
        return status;
    }
    public void del(AppDbHelper dbHelper) {
        delByReferenceId(dbHelper, referenceId);
    }

    public static void addTask(AppDbHelper dbHelper, long referenceId, String localUri, String packageName) {
        ContentValues values = new ContentValues();
        values.put(COL_REFERENCE_ID, referenceId);
        values.put(COL_LOCAL_URI, localUri);
        values.put(COL_PACKAGE_NAME, packageName);
        values.put(COL_STATUS, STATUS_DOWNLOADING);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With CONFLICT_REPLACE, a second addTask for the same reference id removes the old row
        // and inserts a fresh one, which resets the status to downloading.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    public static void updateStatusByReferenceId(AppDbHelper dbHelper, long referenceId, boolean downloaded) {
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, downloaded ? STATUS_DOWNLOADED : STATUS_DOWNLOADING);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Updates nothing when no row has this reference id.
        db.update(TABLE_NAME, values, COL_REFERENCE_ID + "=?", new String[]{String.valueOf(referenceId)});
    }
    /**
     * Returns the newest row for the package, whatever its status.
     */
    public static TableApkDownload queryByPackageName(AppDbHelper dbHelper, String packageName) {
        return queryFirst(dbHelper, COL_PACKAGE_NAME + "=?", new String[]{packageName});
    }
    public static TableApkDownload queryUninstallTask(AppDbHelper dbHelper) {
        return queryFirst(dbHelper, COL_STATUS + "=?", new String[]{String.valueOf(STATUS_DOWNLOADED)});
    }
    public static void delByReferenceId(AppDbHelper dbHelper, long referenceId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COL_REFERENCE_ID + "=?", new String[]{String.valueOf(referenceId)});
    }

    private static TableApkDownload queryFirst(AppDbHelper dbHelper, String selection, String[] args) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Ordering by _id descending with a limit of 1 picks the most recently inserted match.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, args, null, null, ORDER_NEWEST, "1");
        if(cursor == null) return null;
        try{
            // No match gives null, as a null cursor does above.
            if(!cursor.moveToFirst()) return null;
            TableApkDownload bean = new TableApkDownload();
            bean.referenceId = cursor.getLong(0);
            bean.localUri = cursor.getString(1);
            bean.status = cursor.getInt(2);
            return bean;
        }finally{
            cursor.close();
        }
    }
}
