package com.mivorio.dev86290.app252695;

public final class CacheItemBuilder {

    int position;
    String filePath = "";
    CacheStatus status;
    boolean cached;

    public CacheItemBuilder() {
    }

    /**
     * Copies all four fields; oldItem must be non-null. The no-arg form starts with an empty
     * file path.
     */
    public CacheItemBuilder(CacheItem oldItem) {
        position = oldItem.position;
        status = oldItem.status;
        cached = oldItem.cached;
        filePath = oldItem.filePath;
    }

    public CacheItem build() {
        return new CacheItem(this);
    }
}
