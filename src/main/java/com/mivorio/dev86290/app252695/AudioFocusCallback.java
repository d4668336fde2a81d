/*
 * Receives focus gains and losses; canDuck is true for a transient loss that allows lowered
 * volume.
 */
package com.mivorio.dev86290.app252695;

public abstract interface AudioFocusCallback {
	public abstract void onFocusGained();
	public abstract void onFocusLost(boolean canDuck);
}
