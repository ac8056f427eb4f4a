package cn.syrerel.platform.listener;

/**
 * code is a Constants result code, dataType the DATA_ value, data the answer's data as JSON text on
 * success and its message otherwise.
 */
public interface DataConfigureListener {

	void onDataResult(int code, int dataType, String data);
}
