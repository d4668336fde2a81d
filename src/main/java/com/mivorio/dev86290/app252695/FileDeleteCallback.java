/*
 * Reports the outcome of deleting a cached audio file to the owning AudioCacheService.
 */
package com.mivorio.dev86290.app252695;

final class FileDeleteCallback implements DeleteCallback {
	final AudioCacheService service;
	final String name;
	final String path;
	FileDeleteCallback(
			AudioCacheService service,
			String name,
			String path
			) {
		this.service = service;
		this.name = name;
		this.path = path;
	}

	//overrides DeleteCallback.onResult(boolean)
	@Override
	public final void onResult(boolean deleted) {
		// On success the entry is marked unavailable and reset to READY before the deletion is
		// broadcast; on failure only an error naming the path goes out and the entry is left as it
		// was.
		if (deleted) {
			this.service.cache.setAvailable(this.name, false);
			this.service.cache.setStatus(this.name, CacheStatus.READY);
			this.service.broadcastDeleted(this.name, this.path);
		} else {
			this.service.broadcastErrorMessage(this.name, this.service.getString(R.string.unable_to_delete_file, this.path));
		}
	}
}
