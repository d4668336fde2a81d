package com.mivorio.dev86290.app252695;

final class AudioServiceStopRunnable implements Runnable {
	final AudioService service;
	final String name;
	
	AudioServiceStopRunnable(
			AudioService service,
			String name
			) {
		this.service = service;
		this.name = name;
	}

	//overrides Runnable.run()
	@Override
	public final void run() {
		// Stops the named item on the service when run.
		this.service.stopItem(this.name);
	}
}
