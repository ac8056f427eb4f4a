package cn.syrerel.platform.listener;

/**
 * code is a Constants result code, loginType LOGIN_PLATFORM or LOGIN_THIRD, message the answer's text.
 */
public interface LoginProcessListener {

	void onLoginResult(int code, int loginType, String message);
}
