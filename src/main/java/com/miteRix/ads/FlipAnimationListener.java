package com.miteRix.ads;

import android.view.animation.Animation;

/**
 * When the preceding animation ends, posts FlipRunnable to the view's queue to start the reveal.
 */
final class FlipAnimationListener implements Animation.AnimationListener {
	final MiteRixAdView adView;
	private final AdContainer container;

	FlipAnimationListener(MiteRixAdView anAdView, AdContainer aContainer) {
		this.adView = anAdView;
		this.container = aContainer;
	}

	public final void onAnimationStart(Animation animation) {
		// Don't need to do anything
	}

	public final void onAnimationRepeat(Animation animation) {
		// Not implemented
	}

	public final void onAnimationEnd(Animation animation) {
		// Finish the required switching of
		// the front and back views on the UI thread.
		adView.post(new FlipRunnable(adView, container));
	}
}
