package com.miteRix.ads;

import java.util.TimerTask;

/**
 * Runs on the refresh Timer and asks the view, on its UI thread, for a fresh ad.
 */
final class RefreshTask extends TimerTask {
	final MiteRixAdView adView;

	RefreshTask(MiteRixAdView anAdView) {
		adView = anAdView;
	}

	@Override
	public final void run() {
		adView.post(new Runnable() {
			public void run() {
				adView.refreshAd();
			}
		});
	}
}
