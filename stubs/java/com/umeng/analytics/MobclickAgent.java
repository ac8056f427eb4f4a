/*
 * Stand-in for the analytics SDK's MobclickAgent (its classes cannot load on this host): prints
 * what would be reported.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
		System.out.println("MobclickAgent.onResume(" + context.getClass().getSimpleName() + ")");
	}

	public static void onPause(Context context) {
		System.out.println("MobclickAgent.onPause(" + context.getClass().getSimpleName() + ")");
	}
}
