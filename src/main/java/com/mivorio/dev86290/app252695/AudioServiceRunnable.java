package com.mivorio.dev86290.app252695;

final class AudioServiceRunnable implements Runnable {
	final AudioService service;
	final String uri;
	
	AudioServiceRunnable(
			AudioService service,
			String uri
			) {
		this.service = service;
		this.uri = uri;
	}

	//overrides Runnable.run()
	@Override
	public final void run() {
		// Starts the item with this URI on the service when run.
		this.service.startItem(this.uri);
	}
}
