package cn.syrerel.platform.http;

/**
 * Called on the main thread with the handler once its request has an answer, a timeout or an error.
 */
public interface DataListener {

	void onDataFinished(DataHandler handler);
}
