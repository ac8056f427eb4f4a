/*
 * Reports the operating system name, which is always the fixed text android.
 */
package cn.syrerel.platform.util;

public final class DeviceUtil {

	private DeviceUtil(){}

	public static String getOS() {
		return "android";
	}
}
