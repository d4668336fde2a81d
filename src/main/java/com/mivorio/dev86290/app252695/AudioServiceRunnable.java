package com.mivorio.dev86290.app252695;

final class AudioServiceRunnable implements Runnable {
	final AudioService service;
	final String name;
	
	AudioServiceRunnable(
			AudioService service,
			String name
			) {
		this.service = service;
		this.name = name;
	}

	//overrides Runnable.run()
	@Override
	public final void run() {
		// Starts the named item on the service when run.
		this.service.startItem(this.name);
	}
}
