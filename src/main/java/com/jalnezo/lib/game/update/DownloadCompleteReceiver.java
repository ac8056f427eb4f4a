/*
 * Looks up the broadcast's download id in DownloadManager and records the outcome through a helper
 * opened for this one broadcast.
 */
package com.jalnezo.lib.game.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Marks the apk_download row of a successful download as downloaded, so that
 * AppDownloadUtil.checkApkInstall offers its install; a failed download stays unfinished.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra the id is -1, which matches no download, so moveToFirst fails and
        // nothing is written.
        long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(referenceId));
        if(cursor == null) return;
        try{
            if(cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
                AppDbHelper dbHelper = new AppDbHelper(context);
                TableApkDownload.updateStatusByReferenceId(dbHelper, referenceId, true);
                // Each broadcast opens and closes its own helper, so no database connection is
                // held between broadcasts.
                dbHelper.close();
            }
        }finally{
            cursor.close();
        }
    }
}
