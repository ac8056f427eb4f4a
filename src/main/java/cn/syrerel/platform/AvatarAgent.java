/*
 * Sends a local picture as a POST upload and downloads a user's picture into avatar/<name> under
 * the app's files dir, each through WebInterface with a DataHandler. Neither method waits for the
 * network: the result comes later through the CustomAvatarListener, called once per request.
 * Checks that fail before sending report ERROR at once through the same listener.
 */
package cn.syrerel.platform;

import android.content.Context;

import cn.syrerel.platform.http.DataHandler;
import cn.syrerel.platform.http.DataListener;
import cn.syrerel.platform.http.WebInterface;
import cn.syrerel.platform.listener.CustomAvatarListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the user's avatar picture and downloads other users' pictures into the app's files dir.
 */
final class AvatarAgent {

	private static final String UPLOAD_BASE_URL = "http://service.platform.example/service/";

	private static final String AVATAR_DIR = "avatar";

	private static final int CTX_UPLOAD = 30;

	private static final int CTX_DOWNLOAD = 31;

	AvatarAgent(Platform platform) {
	}

	/**
	 * A null path or a path that is not a regular file reports ERROR and sends nothing. uploadUrl
	 * is appended to the base address as given, and each params entry becomes a request parameter
	 * next to the file.
	 */
	void uploadFile(String path, String uploadUrl, HashMap<String, String> params, final CustomAvatarListener listener) {
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			result(listener, Constants.ERROR, "文件不存在");
			return;
		}
		DataHandler handler = new DataHandler(CTX_UPLOAD, "POST");
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				handler.setRequestParam(e.getKey(), e.getValue());
			}
		}
		handler.setUploadFile(file);
		WebInterface.getInstance().excuteHttpRequest(UPLOAD_BASE_URL + uploadUrl, handler, new DataListener() {
			@Override
			public void onDataFinished(DataHandler h) {
				if (h.isSuccess()) {
					JSONObject data = h.getDataObject();
					// On success the listener gets the "avatar" field of the data object, or ""
					// when the answer has no data object or no such field.
					result(listener, Constants.SUCCESS, data == null ? "" : data.optString("avatar"));
				} else {
					// On failure the handler's code and message go to the listener unchanged.
					result(listener, h.getResultCode(), h.getResultMessage());
				}
			}
		});
	}

	/**
	 * The file is named after userId, so a later download for the same user targets the same path.
	 * With no context it reports ERROR and downloads nothing; otherwise the handler's code and
	 * message are passed through.
	 */
	void downloadCustomHeadImageWithUserID(String userId, String url, final CustomAvatarListener listener) {
		String path = getHeadPathByFileName(userId);
		if (path == null) {
			result(listener, Constants.ERROR, "no context");
			return;
		}
		WebInterface.getInstance().excuteDownload(url, new File(path), new DataHandler(CTX_DOWNLOAD), new DataListener() {
			@Override
			public void onDataFinished(DataHandler h) {
				result(listener, h.getResultCode(), h.getResultMessage());
			}
		});
	}

	/** Null while RuntimeData has no context. */
	String getHeadPathByFileName(String name) {
		Context context = RuntimeData.getInstance().context;
		if (context == null) {
			return null;
		}
		return new File(new File(context.getFilesDir(), AVATAR_DIR), name).getAbsolutePath();
	}

	/**
	 * A null listener simply drops the result.
	 */
	private static void result(CustomAvatarListener listener, int code, String result) {
		if (listener != null) {
			listener.onAvatarResult(code, result);
		}
	}
}
