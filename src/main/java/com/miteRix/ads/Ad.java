package com.miteRix.ads;

import android.content.Context;

/**
 * One ad slot of a campaign, as parseAdResponse fills it: its type and layout, the text or alt
 * text to show, the click-through URL and, for banners, the image bytes.
 */
final class Ad {
	final Context context;
	int type;
	int slotIndex;
	int layout;
	String url;
	String altText;
	String text;
	byte[] imageData;

	private Ad(Context context) {
		this.context = context;
	}

	static Ad create(Context context) {
		return new Ad(context);
	}

	/**
	 * Called when no ad was found: the next campaign starts with all of its slots unused.
	 */
	static void prepare(Context context) {
		MiteRixAdView.slotUsed = null;
	}

	void setType(int type) {
		this.type = type;
	}

	void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	void setLayout(int layout) {
		this.layout = layout;
	}

	void setUrl(String url) {
		this.url = url;
	}

	void setAltText(String altText) {
		this.altText = altText;
	}

	void setText(String text) {
		this.text = text;
	}

	void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
}
