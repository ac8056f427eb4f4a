/*
 * Static checks on files and external storage: a null path counts as absent, and storage counts
 * only when its state is exactly mounted.
 */
package cn.pelletia.nanive.crossplatform;

import android.os.Environment;

import java.io.File;

public final class AndroidFileUtil {

	private AndroidFileUtil(){}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
