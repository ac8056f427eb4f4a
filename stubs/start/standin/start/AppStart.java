/*
 * The start (not a test): does the host's part and no more. Starts the stand-in server, points the
 * app's fixed hosts at it through the JVM proxy settings, marks external storage mounted as a phone
 * has it, and has Robolectric bring up MMApplication and UnityPlayerNativeGameActivity as Android
 * would (create, start, resume); then prints what the app did.
 * Run: mvn test-compile antrun:run@start
 */
package standin.start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.jalnezo.huanle.jjby2018.UnityPlayerNativeGameActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) throws Exception {
		StandInServer server = StandInServer.start(0, new File("stubs/server"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		Result result = new JUnitCore().run(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(UnityPlayerNativeGameActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && activity.getSharedPreferences(
				"activity_manager_preference", 0).getString("request_version", null) == null) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(getMainLooper()).idle();
		System.out.println("Activity resumed: " + activity.getClass().getName());
		print(new File(activity.getCacheDir(), "activity/main"), "");
	}

	private static void print(File dir, String indent) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			System.out.println("unpacked: " + indent + file.getName());
			print(file, indent + file.getName() + "/");
		}
	}
}
