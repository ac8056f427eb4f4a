package cn.syrerel.platform.util;

/**
 * Text encryption and service addresses, implemented in the native library _98platform that
 * Platform loads. encrypt gives Base64 text that decrypt with the same mode turns back; text that
 * does not decrypt gives null.
 */
public final class EvpUtil {

	private EvpUtil(){}

	public static native String encrypt(int mode, String text);

	public static native String decrypt(int mode, String text);

	public static native String getHttpUrl(int actionId);
}
