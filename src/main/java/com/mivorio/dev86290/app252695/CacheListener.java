/*
 * Observer told when a named cache entry's status changes.
 */
package com.mivorio.dev86290.app252695;

public interface CacheListener {
    void onStatusChanged(String name, CacheStatus status);
}
