package com.miteRix.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows one ad: its image when the ad has image data, otherwise its text (or alt text).
 */
final class AdContainer extends TextView {
	final Ad ad;
	private Bitmap image;

	AdContainer(Ad anAd, Context context) {
		super(context);
		ad = anAd;
		setGravity(Gravity.CENTER);
		if (ad.imageData != null) {
			image = BitmapFactory.decodeByteArray(ad.imageData, 0, ad.imageData.length);
		}
		if (image != null) {
			setCompoundDrawablesWithIntrinsicBounds(null,
					new BitmapDrawable(context.getResources(), image), null, null);
		} else {
			setText(ad.text != null ? ad.text : ad.altText);
		}
	}

	/**
	 * Frees the image once a flip has replaced this container.
	 */
	void recycle() {
		setCompoundDrawables(null, null, null, null);
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	/**
	 * The ad's click-through: opens its URL.
	 */
	void release() {
		if (ad.url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
}
