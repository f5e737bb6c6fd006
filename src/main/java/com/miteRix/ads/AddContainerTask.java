package com.miteRix.ads;

import android.util.Log;
import android.view.View;

/**
 * Runs on the UI thread. A visible ad is shown with showAdView the first time and a flip afterwards.
 * A non-visible ad just replaces the current container without animation.
 */
final class AddContainerTask implements Runnable {
	private final boolean isFirstAd;
	private final int visibility;
	private final AdContainer container;
	final AdLoaderThread loader;

	AddContainerTask(AdLoaderThread loader, AdContainer container,
			int visibility, boolean isFirstAd) {
		this.loader = loader;
		this.container = container;
		this.visibility = visibility;
		this.isFirstAd = isFirstAd;
	}

	public final void run() {
		try {
			loader.adView.addView(this.container);
			if (visibility == View.VISIBLE) {
				if (isFirstAd) {
					MiteRixAdView.showAdView(loader.adView, this.container);
				} else {
					MiteRixAdView.flipOut(loader.adView, this.container);
				}
			} else {
				if (loader.adView.adView != null) {
					loader.adView.removeView(loader.adView.adView);
					loader.adView.adView.recycle();
				}
				loader.adView.adView = this.container;
			}
		} catch (Exception e) {
			Log.e("miteRix",
					"Unhandled exception placing MiteRixAdContainer into MiteRixAdView.",
					e);
		} finally {
			// Completion is reported even when adding the container threw.
			MiteRixAdView.clearRefreshing(loader.adView);
		}
	}
}
