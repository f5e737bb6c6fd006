package com.pocketchange.android;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the rewards service the game starts (not served by any registry). It has no
 * reward to show, so getDisplayRewardIntent always returns null.
 */
public final class PocketChange {
	public static void initialize(Context context, String appKey) {
	}

	public static Intent getDisplayRewardIntent() {
		return null;
	}
}
