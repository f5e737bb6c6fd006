package com.miteRix.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Fetches one ad off the UI thread and hands its container to the UI thread. Every path reports
 * clearRefreshing, either here or in AddContainerTask.
 */
final class AdLoaderThread extends Thread {

	final MiteRixAdView adView;

	AdLoaderThread(MiteRixAdView anAdView) {
		super();
		adView = anAdView;
	}

	@Override
	public final void run() {
		try {
			Ad ad = null;
			Context context = adView.getContext();
			boolean firstAdView = false;
			// 0 means an ad sits in slots[displayIndex]; any other result hides the view.
			int result = MiteRixAdView.startLoad(adView);
			if (result == 0) {
				ad = adView.adSlots[adView.displayIndex];
			} else {

				Ad.prepare(context);
				Log.d("miteRix", "no ad was found - set visiability GONE");
				adView.setHideWhenEmpty();
				// The view may sit in a window, so only the UI thread may hide it.
				MiteRixAdView.uiHandler.post(new Runnable() {
					public void run() {
						adView.setVisibility(View.GONE);
					}
				});

			}
			if (ad != null) {
				// Locks this loader object, so it excludes only code synchronizing on the same
				// loader.
				synchronized (this) {
					// Mark the displayed slot as used.
					MiteRixAdView.slotUsed[adView.displayIndex] = true;
					// True while no container is shown yet; this chooses showAdView over flipOut.
					firstAdView = adView.adView == null;
					int visibility = MiteRixAdView.superVisibility(adView);

					final AdContainer container = new AdContainer(ad, context);
					container.setBackgroundColor(adView.getBackgroundColor());
					container.setTextColor(adView.getTextColor());
					container.setVisibility(visibility);
					// Full width, fixed height of 53 pixels.
					container.setLayoutParams(new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, 53));
					if (adView.adDelegate != null) {
						try {
							// The listener interface declares no callbacks to notify.
							AdListener listener = adView.adDelegate;
						} catch (Exception e) {
							Log.w("miteRix",
									"Unhandled exception raised in your listener.onReceiveAd.",
									e);
						}
					}
					// Attach the new container on the UI thread.
					MiteRixAdView.uiHandler.post(new AddContainerTask(this,
							container, visibility, firstAdView));
				}

			} else {
				if (adView.adDelegate != null) {
					try {
						// The listener interface declares no callbacks to notify.
						AdListener listener = adView.adDelegate;
					} catch (Exception e) {
						Log.w("miteRix",
								"Unhandled exception raised in your listener.onFailedToReceiveAd.",
								e);
					}
				}
				// Signal that we tried and failed
				MiteRixAdView.clearRefreshing(adView);
			}
		} catch (Exception e) {
			Log.w("miteRix", "failed to show an ad", e);
			// Signal that we tried and failed
			MiteRixAdView.clearRefreshing(adView);

		}
	}
}
