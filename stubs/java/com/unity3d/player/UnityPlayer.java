/*
 * Stand-in for the Unity engine's UnityPlayer (not served; no engine here): prints the message the
 * game would receive.
 */
package com.unity3d.player;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}
}
