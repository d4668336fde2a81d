package com.mivorio.dev86290.app252695;

final class AudioServiceStopRunnable implements Runnable {
	final AudioService service;
	final String uri;
	
	AudioServiceStopRunnable(
			AudioService service,
			String uri
			) {
		this.service = service;
		this.uri = uri;
	}

	//overrides Runnable.run()
	@Override
	public final void run() {
		// Stops the item with this URI on the service when run.
		this.service.stopItem(this.uri);
	}
}
