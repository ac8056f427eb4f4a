/*
 * Runs each DataHandler's request on a thread pool through HttpURLConnection, then posts the
 * listener call to the main looper. A plain request reads the whole body as UTF-8 text into the
 * handler's answer; a download streams the body into a file. In every case the handler's result is
 * set before the listener runs: the answer's own code, SUCCESS for a saved file, TIMEOUT for a
 * socket timeout, or ERROR for any other IOException, including a non-200 status.
 */
package cn.syrerel.platform.http;

import android.os.Handler;
import android.os.Looper;

import cn.syrerel.platform.Constants;
import cn.syrerel.platform.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and hands each finished handler to its listener on the main
 * thread.
 */
public class WebInterface {

	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private static final int READ_TIMEOUT = 20 * 1000;

	private static final String BOUNDARY = "----platformboundary";

	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still share
	 * one instance.
	 */
	private static WebInterface instance;

	/**
	 * A cached pool starts a new thread whenever none is idle, so one slow request does not hold
	 * up the others.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private WebInterface(){}

	public static synchronized WebInterface getInstance() {
		if (instance == null) {
			instance = new WebInterface();
		}
		return instance;
	}

	public void excuteHttpRequest(String url, DataHandler handler, DataListener listener) {
		execute(url, handler, null, listener);
	}

	/**
	 * Saves the answer's body into target; on success the handler's message is the file's path.
	 */
	public void excuteDownload(String url, File target, DataHandler handler, DataListener listener) {
		execute(url, handler, target, listener);
	}

	private void execute(final String url, final DataHandler handler, final File target,
			final DataListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (target == null) {
						handler.setAnswer(readAll(send(url, handler)));
					} else {
						save(send(url, handler), target);
						handler.setResult(Constants.SUCCESS, target.getAbsolutePath());
					}
				} catch (SocketTimeoutException e) {
					handler.setResult(Constants.TIMEOUT, "timeout");
				} catch (IOException e) {
					LogUtil.log(e);
					handler.setResult(Constants.ERROR, String.valueOf(e.getMessage()));
				}
				// With a null listener the request still runs, and its result stays only in the
				// handler.
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onDataFinished(handler);
						}
					});
				}
			}
		});
	}

	private static InputStream send(String url, DataHandler handler) throws IOException {
		// Any method other than POST, in any letter case, is sent as GET.
		boolean post = "POST".equalsIgnoreCase(handler.getMethod());
		String query = handler.encodeParams();
		if (!post && query.length() > 0) {
			// A URL without a question mark gets the parameters as ?a=1; a URL that already has
			// one gets &a=1 instead.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				// With an upload file, the parameters travel as multipart parts, so the encoded
				// query string is not sent.
				if (handler.getUploadFile() != null) {
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					writeMultipart(connection.getOutputStream(), handler);
				} else {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
			}
			// Any status other than 200 becomes an IOException, which execute reports as ERROR
			// with text such as HTTP 404.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			return connection.getInputStream();
		} catch (IOException e) {
			connection.disconnect();
			throw e;
		}
	}

	private static void save(InputStream in, File target) throws IOException {
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	private static void writeMultipart(OutputStream stream, DataHandler handler) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		for (Map.Entry<String, String> e : handler.getSignedParams().entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ handler.getUploadFile().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes("UTF-8"));
		InputStream in = new FileInputStream(handler.getUploadFile());
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		// The closing boundary, with two trailing dashes, ends the multipart body after the file's
		// bytes.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
