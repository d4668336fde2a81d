package com.mivorio.dev86290.app252695;

/**
 * Styleable attribute ids of the app's custom views (res/values/attrs.xml).
 */
final class StyleableResources {
	/** Index 0 is the slide duration in ms. */
	static final int[] SlidingPanel = R.styleable.SlidingPanel;

	private StyleableResources() {
	}
}
