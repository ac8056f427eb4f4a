/*
 * Stand-in for the share SDK's UMShareAPI (not served): prints the activity result it is handed.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("UMShareAPI.onActivityResult(" + requestCode + ", " + resultCode + ")");
	}
}
