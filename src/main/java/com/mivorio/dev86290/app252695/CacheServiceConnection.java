/*
 * Binding callback that stores the cache service on the audio service when the bind connects and
 * clears it when the connection drops.
 */
package com.mivorio.dev86290.app252695;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

    final AudioService service;

    CacheServiceConnection(AudioService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service1) {
        // The binder is cast to ServiceBinder, so a service that returns any other binder type
        // throws ClassCastException here.
        this.service.cacheService = (AudioCacheService) ((ServiceBinder) service1).getService();
        this.service.cacheServiceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
