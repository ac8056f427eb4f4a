/*
 * Gives the game one lazily created shared object for the platform SDK and the activity pages.
 * initContext must run first: it keeps the activity, initializes Platform with it and creates the
 * NativeActivityManager, which is null until then. Activity results go on to the Unity side as a
 * plain string message.
 */
package cn.pelletia.nanive.crossplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.syrerel.platform.Platform;
import cn.syrerel.platform.UserInfo;

import com.unity3d.player.UnityPlayer;

/**
 * The game's way into the platform SDK and the web activity pages.
 */
public class UnitedPlatform {

	private static UnitedPlatform instance;

	private Activity activity;

	private NativeActivityManager nativeActivityManager;

	private UnitedPlatform(){}

	public static synchronized UnitedPlatform getInstance() {
		if (instance == null) {
			instance = new UnitedPlatform();
		}
		return instance;
	}

	public void initContext(Activity activity) {
		this.activity = activity;
		Platform.getInstance().initPlatform(activity);
		nativeActivityManager = new NativeActivityManager();
	}

	public NativeActivityManager getNativeActivityManager() {
		return nativeActivityManager;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two codes travel, joined by a comma: request 5 with result -1 sends "5,-1"; the
		// data intent is not passed on.
		UnityPlayer.UnitySendMessage("NativePlatformMessageManager", "OnActivityResult",
				requestCode + "," + resultCode);
	}

	/** The logged-in user's id, else 0. */
	public int getPlatformUserID() {
		UserInfo user = Platform.getInstance().getUserInfo();
		// Gives 0 while Platform has no user, so callers must treat 0 as logged out.
		return user == null ? 0 : user.getUserID();
	}

	public Handler getMainThreadHandler() {
		// Builds a new Handler on each call; every one posts to the main thread.
		return new Handler(Looper.getMainLooper());
	}
}
