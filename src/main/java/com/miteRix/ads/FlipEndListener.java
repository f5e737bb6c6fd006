package com.miteRix.ads;

import android.view.animation.Animation;

final class FlipEndListener implements Animation.AnimationListener {
	final FlipRunnable flipper;

	FlipEndListener(FlipRunnable aFlipper) {
		this.flipper = aFlipper;
	}

	public final void onAnimationStart(Animation animation) {
		// Don't need to do anything
	}

	public final void onAnimationRepeat(Animation animation) {
		// Not implemented
	}

	/**
	 * Until this runs, adView.adView still refers to the old container. Only then is the old
	 * container removed and recycled, and the new one recorded as current.
	 */
	public final void onAnimationEnd(Animation animation) {

		// Remove and release the container that was replaced.
		if (flipper.oldContainer != null) {
			flipper.adView.removeView(flipper.oldContainer);
			flipper.oldContainer.recycle();
		}
		flipper.adView.adView = flipper.newContainer;
	}

}
