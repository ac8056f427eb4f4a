package cn.pelletia.nanive.crossplatform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.syrerel.platform.RuntimeData;

import java.io.File;

import org.json.JSONObject;

public final class GameUtil {

	private GameUtil(){}

	/** Hands the APK at fileUri (file://...) to the system's package installer. */
	public static void installApk(Context context, String fileUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** A file in the external download folder, or null when the folder cannot be made. */
	public static File getExternalFile(String name) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, name);
	}

	/** JavaScript declarations of the client's data, for common.js after uid and sessionid. */
	public static String getActivityClientInfo() {
		RuntimeData rd = RuntimeData.getInstance();
		return " var appid=" + JSONObject.quote(rd.appId)
				+ "; var serverid=" + JSONObject.quote(rd.serverId)
				+ "; var ver=" + JSONObject.quote(rd.version)
				+ "; var source=" + JSONObject.quote(rd.source)
				+ "; var os='android'; var model=" + JSONObject.quote(rd.model)
				+ "; var uuid=" + JSONObject.quote(rd.uuid) + ";";
	}
}
