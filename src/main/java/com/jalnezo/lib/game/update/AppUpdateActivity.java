/*
 * Shows an update prompt built from the intent's extras and, when the user agrees, hands an APK
 * download task to AppDownloadUtil. With forceUpdate set, the prompt has only the update button
 * and ignores back, outside touches and cancel. The activity finishes when the user declines, when
 * the task reports that it was cancelled or moved to the background, or when scheduling fails.
 */
package com.jalnezo.lib.game.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnezo.huanle.jjby2018.R;

public class AppUpdateActivity extends Activity {

    private static final String DEFAULT_MSG = "发现新版本，是否更新？";

    private AlertDialog dialog;
    private String fileName;
    private String downloadUrl;
    private boolean forceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fileName = intent.getStringExtra(AppUpdate.KEY_FILE);
        downloadUrl = intent.getStringExtra(AppUpdate.KEY_URL);
        forceUpdate = intent.getBooleanExtra(AppUpdate.KEY_FORCE, false);
        String message = intent.getStringExtra(AppUpdate.KEY_MSG);
        // A missing or empty message falls back to DEFAULT_MSG.
        if(TextUtils.isEmpty(message)) message = DEFAULT_MSG;
        showUpdateDialog(message);
    }

    private void showUpdateDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage(message);
        builder.setPositiveButton("立即更新", new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startDownload();
            }
        });
        // Only an optional update gets the later button and a cancel listener, and both of them
        // finish the activity.
        if(!forceUpdate){
            builder.setNegativeButton("以后再说", new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    finish();
                }
            });
        }
        dialog = builder.create();
        // setCancelable(false) makes a forced prompt ignore the back key and outside touches;
        // setCanceledOnTouchOutside applies the same rule to touches.
        dialog.setCancelable(!forceUpdate);
        dialog.setCanceledOnTouchOutside(!forceUpdate);
        dialog.show();
    }

    private void startDownload(){
        AppDownloadUtil.ApkDownloadTask task = new AppDownloadUtil.ApkDownloadTask();
        task.apkName = fileName;
        task.appName = getString(R.string.app_name);
        task.downloadUrl = downloadUrl;
        task.gamePackage = getPackageName();
        task.showProgressUi = true;
        task.forceDownload = forceUpdate;
        task.listener = new AppDownloadUtil.DownloadTaskListener() {
            @Override
            public void onTaskCanceld() {
                finish();
            }
            @Override
            public void onTaskBackground() {
                finish();
            }
        };
        // If the task cannot be scheduled, the activity closes at once instead of waiting for a
        // listener call.
        if(!AppDownloadUtil.scheduleApkDownloadTask(this, task)){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update swallows the back key, which would otherwise finish the activity.
        if(forceUpdate) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed so its window does not outlive the activity.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }
}
