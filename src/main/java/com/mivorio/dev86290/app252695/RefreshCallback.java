/*
 * Callback interface with a single refresh method.
 */
package com.mivorio.dev86290.app252695;

public interface RefreshCallback {
	public void onRefresh();
}
