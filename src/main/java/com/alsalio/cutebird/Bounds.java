package com.alsalio.cutebird;

/**
 * A box in screen coordinates: left and top inclusive, right and bottom one past the edge.
 */
final class Bounds {
	int left;
	int top;
	int right;
	int bottom;

	Bounds() {
	}

	Bounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Keeps the top-left corner and sets the width and height.
	 */
	static void setSize(Bounds bounds, int width, int height) {
		bounds.right = bounds.left + width;
		bounds.bottom = bounds.top + height;
	}
}
