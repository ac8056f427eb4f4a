package cn.syrerel.platform.http;

import android.text.TextUtils;

import cn.syrerel.platform.Constants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the platform service and, once WebInterface has run it, its answer: a JSON object
 * with code, msg, data and, for a login, sessionID and user.
 */
public class DataHandler {

	private final int contextId;

	private final String method;

	private final String appKey;

	private int requestType;

	private final Map<String, String> params = new TreeMap<String, String>();

	private File uploadFile;

	private int resultCode = Constants.ERROR;

	private String resultMessage = "";

	private JSONObject answer = new JSONObject();

	public DataHandler(int contextId) {
		this(contextId, "GET");
	}

	public DataHandler(int contextId, String method) {
		this(contextId, method, null);
	}

	/**
	 * With an app key the request carries "sign", the MD5 of its sorted parameters and the key.
	 */
	public DataHandler(int contextId, String method, String appKey) {
		this.contextId = contextId;
		this.method = method;
		this.appKey = appKey;
	}

	public int getContextId() {
		return contextId;
	}

	public String getMethod() {
		return method;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}

	/** A null value leaves the parameter out. */
	public void setRequestParam(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	public String getRequestParam(String key) {
		return params.get(key);
	}

	/** Sent as the multipart part "file", beside the parameters. */
	public void setUploadFile(File file) {
		this.uploadFile = file;
	}

	File getUploadFile() {
		return uploadFile;
	}

	Map<String, String> getSignedParams() {
		Map<String, String> signed = new TreeMap<String, String>(params);
		if (!TextUtils.isEmpty(appKey)) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			text.append("key=").append(appKey);
			signed.put("sign", md5(text.toString()));
		}
		return signed;
	}

	String encodeParams() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : getSignedParams().entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads the answer; text that is not a JSON object gives Constants.ERROR. */
	void setAnswer(String text) {
		try {
			answer = new JSONObject(text);
			resultCode = answer.optInt("code", Constants.FAILURE);
			resultMessage = answer.optString("msg");
		} catch (JSONException e) {
			setResult(Constants.ERROR, "unreadable answer");
		}
	}

	void setResult(int code, String message) {
		resultCode = code;
		resultMessage = message;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public boolean isSuccess() {
		return resultCode == Constants.SUCCESS;
	}

	public String getString(String key) {
		return answer.optString(key, null);
	}

	public JSONObject getObject(String key) {
		return answer.optJSONObject(key);
	}

	public JSONObject getDataObject() {
		return answer.optJSONObject("data");
	}

	public JSONArray getDataArray() {
		return answer.optJSONArray("data");
	}

	/** The answer's data as JSON text on success, its message otherwise. */
	public String getResultText() {
		Object data = answer.opt("data");
		return isSuccess() && data != null ? data.toString() : resultMessage;
	}
}
