/*
 * Forwards cache status changes from the loader receiver to its service, first as a broadcast,
 * then to the service's listener when one is set.
 */
package com.mivorio.dev86290.app252695;

final class LoaderCacheListener implements CacheListener {
	final AudioCacheService.AudioCacheLoaderReceiver receiver;
	LoaderCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	//overrides CacheListener.onStatusChanged(String, CacheStatus)
	@Override
	public final void onStatusChanged(String name, CacheStatus cacheStatus) {
		this.receiver.service.broadcastStatusChange(name, cacheStatus);
		if (this.receiver.service.listener != null)
			this.receiver.service.listener.onStatusChanged(name, cacheStatus);
	}
}
