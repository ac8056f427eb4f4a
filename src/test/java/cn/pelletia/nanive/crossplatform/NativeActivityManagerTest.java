/*
 * Robolectric tests that drive NativeActivityManager against the server from TestSupport. The
 * tests observe it through the activity_manager_preference preferences, the unpacked pages under
 * the cache's activity/main directory, started intents and toasts. Each test stores a
 * request_version through firstToInitNativeActivity, then backdates request_date_time so the next
 * webActivity call runs a fresh check. The tests wait for that check by polling until the stored
 * time changes.
 */
package cn.pelletia.nanive.crossplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.syrerel.platform.Platform;
import cn.syrerel.platform.WebViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NativeActivityManagerTest {

	/**
	 * A past check time; once written, it makes the manager treat its last check as old.
	 */
	private static final String OLD_HOUR = "2000-01-01:00";

	private StandInServer server;

	private Activity activity;

	private NativeActivityManager manager;

	private SharedPreferences prefs;

	private File pages;

	@Before
	public void setUp() throws Exception {
		// External storage is marked mounted because the platform keeps files on it, among them
		// the account database.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = TestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Platform.getInstance().initPlatform(activity);
		manager = new NativeActivityManager();
		prefs = activity.getSharedPreferences("activity_manager_preference", 0);
		pages = new File(activity.getCacheDir(), "activity/main");
	}

	private void unpackFirstBundle() throws Exception {
		manager.firstToInitNativeActivity(activity);
		// The wait ends once the first init has stored request_version.
		waitUntil(() -> prefs.getString("request_version", null) != null);
		prefs.edit().putString("request_date_time", OLD_HOUR).commit();
	}

	private void webActivityAndWaitForCheck() throws Exception {
		manager.webActivity(activity);
		waitUntil(() -> !OLD_HOUR.equals(prefs.getString("request_date_time", OLD_HOUR)));
	}

	@Test
	public void webActivityWritesCommonJsAndOpensTheIndexPage() throws Exception {
		final String[] login = new String[1];
		Platform.getInstance().registerLoginProcessListener((code, type, message) -> login[0] = message);
		// A nanoTime suffix gives a new account name on every run, and the wait ensures that
		// common.js is written while a user is logged in.
		Platform.getInstance().loginWithAccount("act" + System.nanoTime(), "secret1");
		waitUntil(() -> login[0] != null);
		unpackFirstBundle();

		webActivityAndWaitForCheck();

		String js = new String(Files.readAllBytes(new File(pages, "common.js").toPath()), StandardCharsets.UTF_8);
		// common.js must start with the uid line and must hold the session id and the app id as
		// JavaScript variables.
		assertTrue(js.startsWith("var uid=" + Platform.getInstance().getUserInfo().getUserID() + ";"));
		assertTrue(js.contains("var sessionid='" + Platform.getInstance().getSessionID() + "';"));
		assertTrue(js.contains("var appid=\"1001\";"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file://" + new File(pages, "index.html").getPath(), intent.getStringExtra("url"));
		// The started WebViewActivity gets the unpacked index.html as a file URL, with the
		// activity flag set.
		assertTrue(intent.getBooleanExtra("activity", false));
	}

	@Test
	public void webActivityWithoutBundleSaysThereIsNone() throws Exception {
		// Without firstToInitNativeActivity there are no pages, so webActivity shows the toast and
		// starts nothing.
		webActivityAndWaitForCheck();
		assertEquals("暂无活动", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void newVersionFetchesNewPagesAndDropsOldOnesWhileSameVersionOnlyDates() throws Exception {
		unpackFirstBundle();
		String version = prefs.getString("request_version", null);
		// Zip requests are counted before the check to show that an unchanged version downloads
		// nothing.
		int zips = zipRequests();
		webActivityAndWaitForCheck();
		assertEquals(version, prefs.getString("request_version", null));
		assertEquals(zips, zipRequests());

		// Changes the served pages by adding a gift page and moving notice aside; finally restores
		// both so that later tests see the original set.
		File served = new File(TestSupport.serverDir(), "activity");
		File gift = new File(served, "gift");
		File notice = new File(served, "notice");
		File noticeBackup = new File(TestSupport.serverDir(), "notice.bak");
		gift.mkdirs();
		Files.write(new File(gift, "index.html").toPath(), "gift".getBytes(StandardCharsets.UTF_8));
		assertTrue(notice.renameTo(noticeBackup));
		try {
			prefs.edit().putString("request_date_time", OLD_HOUR).commit();
			webActivityAndWaitForCheck();
		} finally {
			new File(gift, "index.html").delete();
			gift.delete();
			noticeBackup.renameTo(notice);
		}
		// After the change, the new version text names gift and its page is unpacked, the
		// unchanged sign page stays, and the dropped notice page is deleted.
		assertTrue(prefs.getString("request_version", "").contains("gift"));
		assertTrue(new File(pages, "gift/index.html").exists());
		assertTrue(new File(pages, "sign/index.html").exists());
		assertFalse(new File(pages, "notice").exists());
	}

	private int zipRequests() {
		int n = 0;
		for (String request : server.requests()) {
			n += request.contains("/activityzip/") ? 1 : 0;
		}
		return n;
	}
}
