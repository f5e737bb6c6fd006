package com.miteRix.ads;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Hides the current container, shows the new one and rotates the view from 90 to 0 degrees.
 * oldContainer is captured for FlipEndListener to remove.
 */
final class FlipRunnable implements Runnable {
	final MiteRixAdView adView;
	AdContainer newContainer;
	AdContainer oldContainer;

	public FlipRunnable(MiteRixAdView anAdView, AdContainer aContainer) {
		super();
		adView = anAdView;
		newContainer = aContainer;
	}

	public final void run() {
		oldContainer = adView.adView;
		if (oldContainer != null) {
			// Hide the old container; it is removed when the animation ends.
			oldContainer.setVisibility(View.GONE);
		}

		newContainer.setVisibility(View.VISIBLE);
		float centerX = adView.getWidth() / 2.0F;
		float centerY = adView.getHeight() / 2.0F;
		// Depth is 40% of the width; for example, 320 pixels wide gives -128.
		float depthZ = -0.4F * adView.getWidth();

		// Rotate the view from 90 degrees back to 0 to reveal the new container.
		Rotate3dAnimation rotation = new Rotate3dAnimation(90.0F, 0.0F, centerX, centerY,
				depthZ, false);
		rotation.setDuration(700);
		// Keeps the final 0-degree state once the animation ends.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		// Removes the old container once the rotation has finished.
		rotation.setAnimationListener(new FlipEndListener(this));
		// Do the animation so we flip to the new view.
		adView.startAnimation(rotation);
	}
}
