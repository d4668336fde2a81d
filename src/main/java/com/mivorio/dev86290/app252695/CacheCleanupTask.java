/*
 * Runs in the background to bring each playlist item's cache entry in line with storage, the
 * network and the player. With a bound audio service it clears cached flags whose file is gone or
 * whose storage is unmounted. It re-requests queued downloads while connected and marks stale
 * PLAYING or STREAMING entries as STOPPED. It also stamps the player's current item as STREAMING,
 * PLAYING or PAUSED. Without the service only the cached-flag check runs, and onPostExecute
 * refreshes the list only if some flag or status was written.
 */
package com.mivorio.dev86290.app252695;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

// Brings the cache entries' flags and states in line with storage and playback
final class CacheCleanupTask extends AsyncTask {

    public CacheCleanupTask(Podcast4535 podcast1) {
        podcast = podcast1;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // Only setAvailable and setStatus writes set this; starting a download does not, so a pass
        // that only re-requests downloads leaves the list as it is.
        boolean didStuff = false;
        // If either the playlist or the cache service is missing, nothing is checked and the
        // result is false.
        if(podcast.playlist != null && podcast.audioCacheService != null) {
            String stateString = Environment.getExternalStorageState();
            // A read-only mount counts as mounted, so cached entries stay valid on read-only
            // storage.
            boolean storageMounted = Environment.MEDIA_MOUNTED.equals(stateString) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(stateString);
            boolean connected = ConnectivityHelper.isConnected();
            if(podcast.audioService != null) {
                // If the player holds a different playlist, currentItem is AudioItem.empty(), and
                // the stamping further down is skipped anyway because currentPlaying is false.
                boolean currentPlaying = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
                AudioItem currentItem = currentPlaying ? podcast.audioService.getCurrentItem() : AudioItem.empty();
                int numItems = podcast.playlist.getItemCount();
                // isCancelled is checked on every pass, so a cancel stops the walk between items.
                for(int current = 0; current < numItems && !isCancelled(); current++) {
                    AudioItem item = podcast.playlist.getItem(current);
                    if(item != null) {
                        String itemId = item.getId();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if(podcast.audioCacheService.hasItem(itemId)) {
                            CacheItem cacheItem = podcast.audioCacheService.getItem(itemId);
                            // A cached flag survives only with mounted storage and a passing
                            // isDownloaded check for that id.
                            if(cacheItem.isCached() && (!storageMounted || !Podcast4535.isDownloaded(podcast, itemId))) {
                                podcast.audioCacheService.setAvailable(itemId, false);
                                didStuff = true;
                            }
                            CacheStatus status = cacheItem.getStatus();
                            // Queued entries are re-requested only while connected, and a local or
                            // non-cacheable item stays queued.
                            if(connected && status == CacheStatus.QUEUED) {
                                if(item.isCacheable() && !item.getLocation().isLocal()) {
                                    podcast.audioCacheService.download(item.getId(), false, false);
                                }
                            } else if(status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) {
                                // Example: after the player moves from item 2 to item 3, item 2's
                                // PLAYING entry becomes STOPPED here and item 3 is stamped below.
                                if(!currentPlaying || !isCurrentItem) {
                                    podcast.audioCacheService.setStatus(itemId, CacheStatus.STOPPED);
                                    didStuff = true;
                                }
                            }
                        }
                        // This runs whether or not the cache service already had the item; a
                        // player that is neither playing nor paused leaves the status as it is.
                        if(currentPlaying && isCurrentItem) {
                            if(podcast.audioService.isPlaying()) {
                                if(podcast.audioService.isStreaming()) {
                                    podcast.audioCacheService.setStatus(itemId, CacheStatus.STREAMING);
                                    didStuff = true;
                                } else {
                                    podcast.audioCacheService.setStatus(itemId, CacheStatus.PLAYING);
                                    didStuff = true;
                                }
                            } else if(podcast.audioService.isPaused()) {
                                podcast.audioCacheService.setStatus(itemId, CacheStatus.PAUSED);
                                didStuff = true;
                            }
                        }
                    }
                }
            } else {
                int numItems = podcast.playlist.getItemCount();
                for(int current = 0; current < numItems && !isCancelled(); current++) {
                    AudioItem item = podcast.playlist.getItem(current);
                    if(item != null) {
                        String itemId = item.getId();
                        if(podcast.audioCacheService.hasItem(itemId)) {
                            CacheItem cacheItem = podcast.audioCacheService.getItem(itemId);
                            if(cacheItem.isCached() && (!storageMounted || !Podcast4535.isDownloaded(podcast, itemId))) {
                                podcast.audioCacheService.setAvailable(itemId, false);
                                didStuff = true;
                            }
                        }
                    }
                }
            }
        }
        // onPostExecute casts this boxed Boolean back.
        return new Boolean(didStuff);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean didStuff = (Boolean)obj;
        // Nothing is redrawn after a cancel or after a pass with no writes.
        if(!isCancelled() && didStuff.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter)podcast.getListAdapter();
            if(baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    final Podcast4535 podcast;
}
