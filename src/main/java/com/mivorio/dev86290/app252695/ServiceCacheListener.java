/*
 * Relays each cache status change as a service broadcast, then to the service's listener if one is
 * set.
 */
package com.mivorio.dev86290.app252695;

final class ServiceCacheListener implements CacheListener {
	final AudioCacheService service;
	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	//overrides CacheListener.onStatusChanged(String, CacheStatus)
	@Override
	public final void onStatusChanged(String name, CacheStatus status) {
		this.service.broadcastStatusChange(name, status);
		if (this.service.listener != null)
			this.service.listener.onStatusChanged(name, status);
	}
}
