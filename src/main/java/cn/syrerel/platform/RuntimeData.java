/*
 * Holds one shared set of app and device values that the platform's requests read. setContext
 * fills the version, the manifest ids, the model, a device id kept across launches and the phone
 * id; initAppInfo can then replace the ids. The server-time answer sets an offset that
 * getRequestTime adds to the clock. The fields are public and written without locking.
 */
package cn.syrerel.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.syrerel.platform.util.LogUtil;

import java.util.UUID;

/**
 * Process-wide app and device data that every platform request carries.
 */
public class RuntimeData {

	/**
	 * These keys name the manifest meta-data entries that setContext reads into the ids and the
	 * channel.
	 */
	static final String META_APP_ID = "PLATFORM_APP_ID";

	static final String META_APP_KEY = "PLATFORM_APP_KEY";

	static final String META_SERVER_ID = "PLATFORM_SERVER_ID";

	static final String META_CHANNEL = "PLATFORM_CHANNEL";

	private static final String PREFERENCE_NAME = "platform_runtime";

	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * Created on first use by the synchronized getInstance, so only one instance exists per
	 * process.
	 */
	private static RuntimeData instance;

	public Context context;

	public String appId;

	public String appKey;

	public String serverId;

	public String uuid;

	public String version;

	public int versionCode;

	public String source;

	public String model;

	public String imei;

	/** Server time less local time, in seconds; set by the server-time answer. */
	private long timeOffset;

	private RuntimeData(){}

	public static synchronized RuntimeData getInstance() {
		if (instance == null) {
			instance = new RuntimeData();
		}
		return instance;
	}

	/**
	 * Reads the version, the device data and the manifest's meta-data; initAppInfo then replaces
	 * the ids for the init form that passes them.
	 */
	public void setContext(Context context) {
		// The application context is kept when there is one, so the long-lived instance holds no
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		PackageManager pm = this.context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), 0);
			version = info.versionName;
			versionCode = info.versionCode;
			ApplicationInfo app = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = app.metaData;
			// With no meta-data at all, the ids and source keep whatever values they had before.
			if (meta != null) {
				appId = metaString(meta, META_APP_ID);
				appKey = metaString(meta, META_APP_KEY);
				serverId = metaString(meta, META_SERVER_ID);
				source = metaString(meta, META_CHANNEL);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.log(e);
		}
		model = Build.MODEL;
		uuid = savedDeviceId();
		imei = phoneDeviceId();
		// imei falls back to uuid when the phone gives no id, so it is never empty after
		// setContext.
		if (TextUtils.isEmpty(imei)) {
			imei = uuid;
		}
	}

	/**
	 * String.valueOf is needed because numeric meta-data values come back as numbers, not strings;
	 * a missing key gives null.
	 */
	private static String metaString(Bundle meta, String key) {
		Object value = meta.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Made once and written with commit, so later launches read the same id until the app's data
	 * is cleared.
	 */
	private String savedDeviceId() {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/**
	 * Gives null when there is no telephony service or the call throws, for example for a missing
	 * permission.
	 */
	@SuppressWarnings("deprecation")
	private String phoneDeviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void initAppInfo(String appId, String appKey, String serverId) {
		this.appId = appId;
		this.appKey = appKey;
		this.serverId = serverId;
	}

	/**
	 * Gives "" when there is no address or the lookup throws, including when setContext has not
	 * run and context is null.
	 */
	@SuppressWarnings("deprecation")
	public String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Now in seconds, corrected by the server-time offset. */
	public long getRequestTime() {
		// If the server said 1000 while the local clock read 990, the offset is 10, and a later
		// local 1050 gives 1060.
		return System.currentTimeMillis() / 1000 + timeOffset;
	}

	void setServerTime(long serverSeconds) {
		// Whole seconds on both sides, so the offset loses the sub-second part.
		timeOffset = serverSeconds - System.currentTimeMillis() / 1000;
	}
}
