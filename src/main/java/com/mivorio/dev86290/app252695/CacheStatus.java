/*
 * Each constant carries a string resource for its label, and getLabel resolves it through the
 * given context, so the text follows that context's locale.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;

/**
 * Cache and playback status of one audio item. Broadcasts send it by name().
 */
public enum CacheStatus {
	NONE(R.string.cache_status_none),
	READY(R.string.cache_status_ready),
	QUEUED(R.string.cache_status_queued),
	DOWNLOADING(R.string.cache_status_downloading),
	DOWNLOADED(R.string.cache_status_downloaded),
	CANCELLED(R.string.cache_status_cancelled),
	ERROR(R.string.cache_status_error),
	PLAYING(R.string.cache_status_playing),
	STREAMING(R.string.cache_status_streaming),
	STOPPED(R.string.cache_status_stopped),
	PAUSED(R.string.cache_status_paused);

	/**
	 * Resource id of the display label, read only by getLabel.
	 */
	private final int labelId;

	CacheStatus(int labelId) {
		this.labelId = labelId;
	}

	public String getLabel(Context context) {
		return context.getString(labelId);
	}
}
