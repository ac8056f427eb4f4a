/*
 * Downloads game APKs through the system DownloadManager and offers to install them. A scheduled
 * task gets its file name normalised and a file prepared on external storage, then it is enqueued,
 * and either a progress dialog is shown or the download is recorded in the TableApkDownload table
 * at once. The dialog observes the downloads content provider, updates its bar on the main thread,
 * and on success marks the row downloaded and launches the installer. The two check methods later
 * read those rows to offer installation, restart an unfinished download, or drop rows whose file
 * or download no longer exists.
 */
package com.jalnezo.lib.game.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.syrerel.platform.util.LogUtil;
import cn.pelletia.nanive.crossplatform.AndroidFileUtil;
import cn.pelletia.nanive.crossplatform.GameUtil;

import com.jalnezo.huanle.jjby2018.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class AppDownloadUtil {

    private AppDownloadUtil(){}

    /**
     * Returns false only when getLocalFile yields no file, in which case the user has already seen
     * a toast. Example: apkName "game" becomes "game.apk", while "game.apk" is left unchanged.
     */
    public static boolean scheduleApkDownloadTask(Context appContext,ApkDownloadTask task){
        if(!task.apkName.endsWith(".apk")) task.apkName += ".apk";
        File localFile = getLocalFile(appContext,task.apkName);
        if(localFile == null) return false;
        // The task id must be set before the dialog is shown, because DownloadProgress.show copies
        // it as the reference id it queries.
        task.taskId = addTask(appContext, localFile, task);
        if(task.showProgressUi) DownloadProgress.show(appContext, localFile,task);
        return true;
    }
    /**
     * Looks at the row returned by queryUninstallTask. If that row's file exists, the user is
     * asked to install it, and the row is deleted only when they accept; if the file is missing,
     * the row is deleted at once.
     */
    public static void checkApkInstall(final Context context){
        final AppDbHelper dbHelper = new AppDbHelper(context);
        final TableApkDownload bean = TableApkDownload.queryUninstallTask(dbHelper);
        if(bean != null){
            String apkFile = bean.getLocalUri();
            // An empty local path is handled like a missing file: the row is dropped without
            // asking.
            if(!TextUtils.isEmpty(apkFile) && AndroidFileUtil.isFileExists(apkFile)){
                Builder builder = new Builder(context);
                builder.setTitle("提示");
                builder.setMessage("您有已可安装的游戏，是否安装？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("安装", new OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The row is removed before the installer starts, so the prompt is not
                        // offered again for this file.
                        TableApkDownload.delByReferenceId(dbHelper, bean.getReferenceId());
                        dbHelper.close();
                        GameUtil.installApk(context, "file://" + bean.getLocalUri());
                    }
                });
                builder.create().show();
            }else{
                LogUtil.log("delete install apk");
                TableApkDownload.delByReferenceId(dbHelper, bean.getReferenceId());
            }
        }
        dbHelper.close();
    }
    /**
     * Returns true when the caller may start a fresh download, and false when this method has
     * taken over by showing the redownload prompt or launching the installer. Example: a
     * downloaded row whose file exists is deleted and installed, returning false; an unfinished
     * row whose id DownloadManager no longer knows is deleted and true is returned.
     */
    public static boolean checkApkInstallByGame(final Context context,final GameBean game){
        boolean ret = true;
        final AppDbHelper dbHelper = new AppDbHelper(context);
        final TableApkDownload bean = TableApkDownload.queryByPackageName(dbHelper,game.getPackageName());
        if(bean != null){
            String apkFile = bean.getLocalUri();
            // Any status other than downloaded is checked against DownloadManager by the stored
            // reference id.
            if(bean.getStatus() != TableApkDownload.STATUS_DOWNLOADED){
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(bean.getReferenceId());
                Cursor cursor = dm.query(query);
                // A null cursor or an empty result means the system holds no such download, so the
                // stale row is simply removed.
                if(cursor == null || !cursor.moveToFirst()){
                    bean.del(dbHelper);
                }else{
                    ret = false;
                    alertRedownload(context, bean, game);
                }
                if(cursor != null) cursor.close();
            }else{
                // A downloaded row with an empty path or a missing file is removed, and the caller
                // may download again.
                if(TextUtils.isEmpty(apkFile)){
                    bean.del(dbHelper);
                }else if(!AndroidFileUtil.isFileExists(apkFile)){
                    bean.del(dbHelper);
                }else{
                    ret = false;
                    bean.del(dbHelper);
                    GameUtil.installApk(context, "file://" + apkFile);
                }
            }
        }
        dbHelper.close();
        return ret;
    }
    /**
     * Only the positive button acts: it deletes the stale row, removes the old download from
     * DownloadManager and schedules a new task built from the game, with the progress dialog
     * shown. Back and outside touches are disabled, so the user must choose a button.
     */
    private static void alertRedownload(final Context context,final TableApkDownload bean,final GameBean game){
        Builder builder = new Builder(context);
        builder.setTitle("下载提示");
        builder.setMessage("该游戏上次下载还未完成，是否重新下载？");
        builder.setPositiveButton("重新下载",new OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                AppDbHelper dbHelper = new AppDbHelper(context);
                bean.del(dbHelper);
                dbHelper.close();
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.remove(bean.getReferenceId());
                ApkDownloadTask task = new ApkDownloadTask();
                task.appName = game.getName();
                // The alias is used as the file name; scheduleApkDownloadTask appends ".apk" when
                // it is missing.
                task.apkName = game.getNameAlias();
                task.downloadUrl = game.getApkUrl();
                task.gamePackage = game.getPackageName();
                task.showProgressUi = true;
                AppDownloadUtil.scheduleApkDownloadTask(context, task);
            }
        });
        builder.setNegativeButton(R.string.btn_back, null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Enqueues a request that writes to the prepared file and returns DownloadManager's id.
     * Without a progress dialog, the row is written to the table here. With the dialog, the row is
     * written only if the user chooses background download.
     */
    private static long addTask(final Context context,File localFile,final ApkDownloadTask task){
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Request request = new Request(Uri.parse(task.downloadUrl));
        request.setTitle(task.appName);
        request.setDescription(task.apkName);
        request.setDestinationUri(Uri.fromFile(localFile));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        long ref = dm.enqueue(request);
        if(!task.showProgressUi){
            Toast.makeText(context, R.string.info_app_downloading, Toast.LENGTH_LONG).show();
            AppDbHelper dbHelper = new AppDbHelper(context);
            TableApkDownload.addTask(dbHelper, ref, localFile.getAbsolutePath(), task.gamePackage);
            dbHelper.close();
        }
        return ref;
    }
    /**
     * Returns null after a toast when external storage is not mounted or GameUtil yields no file.
     * Any existing file at the returned path is deleted before the download is enqueued.
     */
    private static File getLocalFile(final Context context,final String apkName){
        File f = null;
        if(!AndroidFileUtil.isSDCardMounted()){
            Toast.makeText(context, R.string.error_unmount_sdcard, Toast.LENGTH_LONG).show();
        }else{
            f = GameUtil.getExternalFile(apkName);
            if(f == null){
                Toast.makeText(context, R.string.error_file_exception, Toast.LENGTH_LONG).show();
            }else{
                f.delete();
            }
        }
        return f;
    }

    /**
     * Called from the progress dialog's buttons: onTaskCanceld on cancel, onTaskBackground on
     * background download.
     */
    public static interface DownloadTaskListener{
        void onTaskCanceld();

        void onTaskBackground();
    }
    /**
     * taskId is package-private and is filled in by scheduleApkDownloadTask. forceDownload removes
     * the cancel button and makes the background button end the app.
     */
    public static class ApkDownloadTask {

        long taskId;
        public boolean showProgressUi;
        public String apkName;
        public String appName;
        public String downloadUrl;
        public String gamePackage;
        public DownloadTaskListener listener;
        public boolean forceDownload;
        public long getTaskId(){
            return taskId;
        }

    }

    /**
     * Progress dialog for a single download that is also a ContentObserver on the downloads
     * provider. onChange queries this download's row and posts byte counts to a second handler,
     * which updates the views. Dismissing the dialog unregisters the observer and clears every
     * field through release.
     */
    static class DownloadProgress extends ContentObserver {

        Context context;
        private Dialog dialog;
        private TextView text;
        private ProgressBar progress;
        private DownloadManager downloadManager;

        long referenceId;
        String localUri;

        ApkDownloadTask task;

        private Handler handler;

        private DownloadProgress(Context context) {
            super(new Handler(Looper.getMainLooper()));
            this.context = context;
            // A Handler created without arguments binds to the looper of the thread that
            // constructs this object.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    updateProgress(msg);
                }
            };
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        /**
         * After release, dialog and context are null. onChange and updateProgress both check for
         * that and return early.
         */
        final void release(){
            context = null;
            handler = null;
            dialog = null;
            text = null;
            progress = null;
            downloadManager = null;
            localUri = null;
            // This also clears the listener on the caller's task object, because the task is
            // shared by reference.
            task.listener = null;
            task = null;
        }

        private static void show(Context context, File localFile,ApkDownloadTask task){
            DownloadProgress d = new DownloadProgress(context);
            d.localUri = localFile.getAbsolutePath();
            d.referenceId = task.taskId;
            d.task = task;
            d.showDialog();
        }
        private void showDialog(){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_download, null);
            text = view.findViewById(R.id.download_text);
            progress = view.findViewById(R.id.download_progress);

            Builder builder = new Builder(context);
            builder.setView(view);
            // Background download records the row, so the check methods can find it later, and
            // notifies the listener. For forced downloads it also finishes the activity, shows a
            // toast and exits the process after a second.
            builder.setPositiveButton("后台下载", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppDbHelper dbHelper = new AppDbHelper(context);
                    TableApkDownload.addTask(dbHelper, referenceId, localUri, task.gamePackage);
                    dbHelper.close();
                    if(task.listener != null) task.listener.onTaskBackground();
                    if(task.forceDownload){
                        if(context instanceof Activity){
                            ((Activity)context).finish();
                        }
                        Toast.makeText(context, "下载已进入后台运行，游戏将退出。。。", Toast.LENGTH_LONG).show();
                        exitAppDelay();
                    }
                }
            });
            // Forced downloads offer no cancel button, so the background button is the only way
            // out.
            if(!task.forceDownload){
                builder.setNegativeButton("取消下载", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Cancelling removes the download from DownloadManager; no table row
                        // exists for it, because addTask skips the row when a dialog is shown.
                        dm.remove(referenceId);
                        if(task.listener != null) task.listener.onTaskCanceld();
                    }
                });
            }

            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    context.getContentResolver().unregisterContentObserver(DownloadProgress.this);
                    release();
                }
            });
            dialog.show();

            // Registered after the dialog is shown; notifyForDescendants is true, so changes to
            // individual download rows under this URI reach onChange.
            Uri uri = Uri.parse("content://downloads/my_downloads");
            context.getContentResolver().registerContentObserver(uri, true, this);
        }
        /**
         * Example: arg1 5242880 of arg2 20971520 bytes gives 5242880*100/20971520 = 25, shown as
         * 下载进度25%. Multiplying by 100L keeps the product in long, so it cannot overflow int.
         */
        final void updateProgress(Message msg){
            if(dialog == null || context == null) return;
            int p = (int) (msg.arg1 * 100L / msg.arg2);
            String s = String.format("下载进度%d%%", p);
            progress.setMax(msg.arg2);
            progress.setProgress(msg.arg1);
            text.setText(s);
        }
        @Override
        public void onChange(boolean selfChange) {
            // Any change under the downloads URI triggers this, but only the row for referenceId
            // is read.
            if(dialog == null || !dialog.isShowing()) return;
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(referenceId);
            Cursor cursor = downloadManager.query(query);
            if(cursor != null){
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                // A missing column leaves the count at 0, which later skips the progress update.
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int downloadBytes = 0;
                if(columnIndex > -1) downloadBytes = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int totalBytes = 0;
                if(columnIndex > -1) totalBytes = cursor.getInt(columnIndex);

                columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // On success the row is marked downloaded, the installer opens the provider's
                // local URI, and dismissing the dialog unregisters the observer and releases all
                // state.
                if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    AppDbHelper dbHelper = new AppDbHelper(context);
                    TableApkDownload.updateStatusByReferenceId(dbHelper,referenceId, true);
                    dbHelper.close();
                    columnIndex =  cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileUri = cursor.getString(columnIndex);
                    cursor.close();
                    GameUtil.installApk(context, fileUri);
                    dialog.dismiss();
                }else{
                    cursor.close();
                    // Zero downloaded or zero total bytes send nothing, which also keeps
                    // updateProgress from dividing by zero.
                    if(downloadBytes == 0 || totalBytes == 0) return;
                    Message msg = handler.obtainMessage(0, downloadBytes,totalBytes);
                    msg.sendToTarget();
                }
            }
        }

        /**
         * System.exit(0) runs on a new Timer thread 1000 ms after scheduling.
         */
        final void exitAppDelay(){
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1 * 1000);
        }
    }

    /**
     * Game description read through getters only. equals compares nothing but the package name,
     * using TextUtils.equals, so two beans with null package names are equal.
     */
    public static class GameBean{
        public static final String PUBLISH_ALPHA = "alpha";
        public static final String PUBLISH_BETA = "beta";
        public static final String PUBLISH_RELEASE = "release";
        public static final String PUBLISH_DEBUG = "debug";
        public static final String PUBLISH_DEVELOP = "develop";

        private String name;
        private String packageName;
        private String iconUrl;
        private String apkUrl;
        private String publish;
        private String iconAlias;
        private String topUrl;
        private String topAlias;
        private String nameAlias;

        public String getName() {
            return name;
        }
        public String getPackageName() {
            return packageName;
        }
        public String getIconUrl() {
            return iconUrl;
        }
        public String getApkUrl() {
            return apkUrl;
        }
        public String getPublish() {
            return publish;
        }
        public String getIconAlias() {
            return iconAlias;
        }
        public String getTopUrl() {
            return topUrl;
        }
        public String getTopAlias() {
            return topAlias;
        }
        public String getNameAlias() {
            return nameAlias;
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof GameBean){
                GameBean bean = (GameBean)o;
                if(TextUtils.equals(bean.packageName, this.packageName)){
                    return true;
                }
            }
            return false;
        }

    }
}
