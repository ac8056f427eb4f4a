/*
 * Stand-in for the app-protection SDK's Helper (not served): installs nothing.
 */
package com.secneo.mmb;

import android.app.Application;

public class Helper {

	public static void install(Application application) {
		System.out.println("Helper.install(" + application.getClass().getSimpleName() + ")");
	}
}
