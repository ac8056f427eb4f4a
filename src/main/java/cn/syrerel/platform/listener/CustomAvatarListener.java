package cn.syrerel.platform.listener;

/**
 * code is a Constants result code; result is the avatar's address after an upload, its local path
 * after a download, and the message otherwise.
 */
public interface CustomAvatarListener {

	void onAvatarResult(int code, String result);
}
