/*
 * Contract for a per-name store of cached audio entries: status, availability, saved playback
 * position, file path and display name, plus a listener for status changes and the cache
 * directory.
 */
package com.mivorio.dev86290.app252695;

public interface AudioCacheStore {
    boolean hasItem(String name);

    void setStatus(String name, CacheStatus status);

    void setAvailable(String name, boolean available);

    void savePosition(String name, int position);

    void savePositionAndStatus(String name, int position, CacheStatus status);

    boolean isCached(String name);

    int getSavedPosition(String name);

    String getFilePath(String name);

    CacheStatus getStatus(String name);

    String getDisplayName(String name);

    void setFilePath(String name, String path);

    void setListener(CacheListener listener);
    
    CacheItem getItem(String name);

    String createFilePath(String name);

    String getCacheDirectory();
}
