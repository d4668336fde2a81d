/*
 * Instances can be made only through the package-private byte constructor.
 */
package com.mivorio.dev86290.app252695;

public final class PrivateConstructorToken {
	private PrivateConstructorToken() {}

	PrivateConstructorToken(byte token) {
		this();
	}
}
