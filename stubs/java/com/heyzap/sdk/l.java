package com.heyzap.sdk;

import android.content.Context;

/**
 * Stand-in for the social check-in service the game calls (not served by any registry). It keeps
 * the last message a player chose to share and prints it, so a share can be seen and checked.
 */
public final class l {
	public static String lastMessage;

	public static void a(Context context) {
		System.out.println("check-in service ready");
	}

	public static void a(Context context, String message) {
		lastMessage = message;
		System.out.println("check-in: " + message);
	}
}
