package com.mivorio.dev86290.app252695;

public final class CacheItemBuilder {

    int index;
    String title = "";
    CacheStatus source;
    boolean cached;

    public CacheItemBuilder() {
    }

    /**
     * Copies all four fields; oldItem must be non-null. The no-arg form starts with an empty
     * title.
     */
    public CacheItemBuilder(CacheItem oldItem) {
        index = oldItem.index;
        source = oldItem.source;
        cached = oldItem.cached;
        title = oldItem.title;
    }

    public CacheItem build() {
        return new CacheItem(this);
    }
}
