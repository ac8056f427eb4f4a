package cn.syrerel.platform.listener;

/**
 * code is a Constants result code, cmdType the CMD_ value, message the answer's text.
 */
public interface CommandListener {

	void onCommandResult(int code, int cmdType, String message);
}
