/*
 * Turns an update description in JSON into a launch of AppUpdateActivity. receiveData parses the
 * url, force, checksum and comment fields and keeps the context and an AppUpdateBean. update then
 * posts showUpdateActivity to the platform's main-thread handler, which starts the activity with
 * the file name, url, force flag and any message as extras. isInBackground separately reports
 * whether this app's own package has a download row that is downloading or downloaded.
 */
package com.jalnezo.lib.game.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.pelletia.nanive.crossplatform.UnitedPlatform;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdate {

    protected static final String KEY_URL = "url";
    protected static final String KEY_FORCE = "force";
    protected static final String KEY_FILE = "file";
    protected static final String KEY_MSG = "msg";
    private Context appContext;

    /**
     * Uses this app's own package name as the key; no row, or any other status, returns false.
     */
    public static boolean isInBackground(Context context){
        AppDbHelper dbHelper = new AppDbHelper(context);
        TableApkDownload bean = TableApkDownload.queryByPackageName(dbHelper, context.getPackageName());
        dbHelper.close();
        if(bean != null){
            switch (bean.getStatus()) {
                case TableApkDownload.STATUS_DOWNLOADING:
                case TableApkDownload.STATUS_DOWNLOADED:
                    return true;
                default:break;
            }
        }
        return false;
    }

    public static interface UpdateListener{
         void onUpdateApp(String appName,String apkName,boolean forceUpdate);
         void onUpdateError(String error);
    }
    private class AppUpdateBean{
        private String downloadUrl;
        private boolean forceUpdate;
        private String fileName;
        private String message;
    }
    private AppUpdateBean bean;
    public static void checkAppUpdate(UpdateListener listener){
    }
    /**
     * Null or empty input does nothing, and so does a JSON object with no keys. A missing or
     * mistyped field throws JSONException, which is printed, and no activity is started. Example:
     * checksum "abc" gives fileName "abc.apk".
     */
    public void receiveData(String updateContentJson,Context context) {
		if (updateContentJson == null || updateContentJson.length() == 0) {
		} else {
			Log.d("test", "receiveData"+updateContentJson);
			appContext = context;
			try {
				JSONObject json = new JSONObject(updateContentJson);
				if (json.length() != 0) {
					String url = json.getString(KEY_URL);
					// An unparsable URL returns before bean is replaced, so an earlier bean stays
					// in place.
					if(!checkUrl(url)) return;
					bean = new AppUpdateBean();
	            	bean.forceUpdate = json.getBoolean(KEY_FORCE);
	            	bean.fileName = json.getString("checksum")+".apk";
	            	bean.downloadUrl = url;
	            	bean.message = json.getString("comment");
					update();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
    private boolean checkUrl(String url){
    	try{
    		new URL(url);
    		return true;
    	}catch (Exception e) {}
    	return false;
    }
    
    private void update() {
		if (bean == null)
			return;
		// showUpdateActivity runs later on the main thread and reads bean and appContext as they
		// are at that time.
		UnitedPlatform.getInstance().getMainThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
				showUpdateActivity();
			}
		});
	}
    
    private void showUpdateActivity() {
		if (appContext != null) {
			Intent intent = new Intent(appContext, AppUpdateActivity.class);
			// Android requires this flag when an activity is started from a context that is not an
			// Activity, such as the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KEY_FILE, bean.fileName);
			intent.putExtra(KEY_URL, bean.downloadUrl);
			intent.putExtra(KEY_FORCE, bean.forceUpdate);
			if (!TextUtils.isEmpty(bean.message)) {
				intent.putExtra(KEY_MSG, bean.message);
			}
			appContext.startActivity(intent);
		}
	}
}
