/*
 * Opens app_update.db, whose only table is apk_download as TableApkDownload defines it.
 */
package com.jalnezo.lib.game.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_update.db";
    private static final int DB_VERSION = 1;

    public AppDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableApkDownload.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all its download records and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TableApkDownload.TABLE_NAME);
        onCreate(db);
    }
}
