/*
 * Turns a flat JSON object into a string map of settings and answers lookups on it. Instances come
 * only from decode, and Platform keeps the latest one, cached in the file named by FILE.
 */
package cn.syrerel.platform;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OnlineConfig {

	private static final String ON = "on";

	private static final String OFF = "off";
	
	static final String FILE = "onlineconfig.dt";
	
    public Map<String, String> map;

	private OnlineConfig(){
       
    }
    
    /**
     * Keeps only pairs whose key and optString value are both non-empty, and returns null when
     * none remain. Example: {"a":"on","b":""} gives a map with just a=on, while {"b":""} or an
     * empty object gives null.
     */
    static OnlineConfig decode(JSONObject data) {
        OnlineConfig config = null;

        if (data != null && data.length() != 0) {  
            Map<String, String> map = new HashMap<String, String>(data.length());
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = data.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }

            if (!map.isEmpty()) {
                config = new OnlineConfig();
                config.map = map;
            }
        }

        return config;
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    /**
     * The match ignores case, so "ON" counts; a missing key gives false here and in isOFF.
     */
    public boolean isON(String key) {
        String value = map.get(key);
        return ON.equalsIgnoreCase(value);
    }

    public boolean isOFF(String key) {
        String value = map.get(key);
        return OFF.equalsIgnoreCase(value);
    }

    public String get(String key) {
        return map.get(key);
    }

}
