package cn.syrerel.platform;

import android.text.TextUtils;

import cn.syrerel.platform.util.EvpUtil;

import org.json.JSONObject;

/**
 * The logged-in user, from the login answer's user object.
 */
public class UserInfo {

	/** The password in EvpUtil mode 2 text; empty when none is known. */
	String encryptPassword;

	private int userID;

	private String userName;

	private String nickName;

	private String avatar;

	private UserInfo(){}

	/**
	 * Null unless the object has a UserID of at least 1 and a UserName. A Password sent by the
	 * server is kept encrypted.
	 */
	static UserInfo decode(JSONObject json) {
		if (json == null || json.optInt("UserID") < 1 || TextUtils.isEmpty(json.optString("UserName"))) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.userID = json.optInt("UserID");
		info.userName = json.optString("UserName");
		info.nickName = json.optString("NickName");
		info.avatar = json.optString("Avatar");
		String password = json.optString("Password");
		info.encryptPassword = TextUtils.isEmpty(password) ? "" : EvpUtil.encrypt(2, password);
		return info;
	}

	public int getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	/** The plain password, or null when none is known. */
	public String getPassword() {
		return TextUtils.isEmpty(encryptPassword) ? null : EvpUtil.decrypt(2, encryptPassword);
	}

	public boolean isGuestAccount() {
		return userName != null && userName.startsWith("g_");
	}
}
