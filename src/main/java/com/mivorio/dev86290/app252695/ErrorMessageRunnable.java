package com.mivorio.dev86290.app252695;

import android.widget.Toast;

/**
 * Shows a refresh error as a toast; a null message shows nothing.
 */
final class ErrorMessageRunnable implements Runnable {

	final RssService service;
	private final String message;

	ErrorMessageRunnable(RssService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		if (message != null) {
			Toast.makeText(service, message, Toast.LENGTH_LONG).show();
		}
	}
}
