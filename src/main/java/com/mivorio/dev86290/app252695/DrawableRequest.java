/*
 * One queued icon load: the index into the icon array and the callback that receives the drawable.
 */
package com.mivorio.dev86290.app252695;

final class DrawableRequest {
	public int index;
	public DrawableCallback callback;
	final IconLoader loader;

	private DrawableRequest(IconLoader iconLoader) {
		this.loader = iconLoader;
	}
	DrawableRequest(IconLoader iconLoader, byte token) {
		this(iconLoader);
	}
}
