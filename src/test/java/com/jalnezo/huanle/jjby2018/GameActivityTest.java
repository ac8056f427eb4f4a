/*
 * Drives the game activity through its lifecycle under Robolectric. The first test checks the
 * application class, the keep-screen-on window flag, the startup fetch that writes activity pages
 * into the cache and records a request version, and the analytics lines for resume and pause. It
 * also checks that a payment broadcast reaches the game only while the activity is alive. The
 * second test checks that every activity result goes to the share handler and that only non-zero
 * result codes are forwarded to the game. The output log is shared text from TestSupport and is
 * cleared before each test.
 */
package com.jalnezo.huanle.jjby2018;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.output;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Game message the payment broadcast must produce; its last argument is empty.
	 */
	private static final String GAME_PAYMENT = "UnitySendMessage(NativePlatformMessageManager, WebNotifyGotoPayment, )";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Each test starts with external storage reported as mounted, a fresh test server and an
		// empty output log.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = TestSupport.server();
		TestSupport.clearOutput();
	}

	@Test
	public void startRunsTheShellAndItsReceiverUntilDestroy() throws Exception {
		ActivityController<UnityPlayerNativeGameActivity> controller =
				Robolectric.buildActivity(UnityPlayerNativeGameActivity.class).setup();
		final Activity activity = controller.get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MMApplication);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The preference is written asynchronously. The test treats its appearance as the sign
		// that startup work is done, and only then checks the cached pages and the recorded
		// requests.
		waitUntil(() -> activity.getSharedPreferences("activity_manager_preference", 0)
				.getString("request_version", null) != null);
		File pages = new File(activity.getCacheDir(), "activity/main");
		assertTrue(new File(pages, "index.html").exists());
		assertTrue(new File(pages, "sign/index.html").exists());
		List<String> requests = server.requests();
		// Recorded requests have the form "METHOD host path".
		assertTrue(requests.contains("GET service.platform.example /action/3"));
		assertTrue(requests.contains("GET activity.vendor.example /activity/activityapi/index"));
		assertTrue(output().contains("MobclickAgent.onResume(UnityPlayerNativeGameActivity)"));

		// The receiver registered during setup turns this broadcast into the game payment message.
		activity.sendBroadcast(new Intent("com.jalnezo.lib.goPayment"));
		waitUntil(() -> output().contains(GAME_PAYMENT));

		controller.pause();
		assertTrue(output().contains("MobclickAgent.onPause(UnityPlayerNativeGameActivity)"));

		controller.stop().destroy();
		// Output is cleared after destroy so that the earlier payment message cannot satisfy the
		// final check.
		TestSupport.clearOutput();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalnezo.lib.goPayment"));
		// Idling the main looper gives a receiver that is still registered the chance to run; no
		// new message therefore shows the receiver was removed on destroy.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(output().contains(GAME_PAYMENT));
	}

	@Test
	public void activityResultGoesToShareSdkAndNonZeroOnesToThePlatform() {
		Activity activity = Robolectric.buildActivity(UnityPlayerNativeGameActivity.class).setup().get();
		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);

		// RESULT_CANCELED is 0. The share handler still gets "(7, 0)", but nothing is sent to the
		// game.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(output().contains("UMShareAPI.onActivityResult(7, 0)"));
		assertFalse(output().contains("OnActivityResult"));

		activity.startActivityForResult(request, 7);
		// RESULT_OK is -1, which is non-zero, so the game also gets the request and result codes
		// joined as "7,-1".
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(output().contains("UMShareAPI.onActivityResult(7, -1)"));
		assertTrue(output().contains("UnitySendMessage(NativePlatformMessageManager, OnActivityResult, 7,-1)"));
	}
}
