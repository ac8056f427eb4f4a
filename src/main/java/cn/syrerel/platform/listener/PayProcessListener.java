package cn.syrerel.platform.listener;

/**
 * code is a Constants result code, message the pay page's text.
 */
public interface PayProcessListener {

	void onPaymentResult(int code, String message);
}
