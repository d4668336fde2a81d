package com.mivorio.dev86290.app252695;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Pass-through around a feed's response stream.
 */
final class LoggingInputStream extends FilterInputStream {

	LoggingInputStream(InputStream in) {
		super(in);
	}
}
