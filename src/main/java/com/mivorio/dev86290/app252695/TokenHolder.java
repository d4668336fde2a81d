/*
 * Holds one shared PrivateConstructorToken, created when the class is first loaded.
 */
package com.mivorio.dev86290.app252695;

final class TokenHolder {
	public static final PrivateConstructorToken TOKEN = new PrivateConstructorToken((byte) 0);
}
