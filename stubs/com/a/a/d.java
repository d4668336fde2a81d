// Stand-in for com.a.a.d, the exception of an unidentifiable (obfuscated) feed-parsing library:
// thrown when a feed's XML cannot be parsed.
package com.a.a;

public class d extends Exception {
	public d(String message, Throwable cause) {
		super(message, cause);
	}
}
