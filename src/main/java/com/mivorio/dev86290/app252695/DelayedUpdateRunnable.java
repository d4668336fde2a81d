/*
 * Runnable that lets a delayed post call back into the audio service's delayed update.
 */
package com.mivorio.dev86290.app252695;

final class DelayedUpdateRunnable implements Runnable {

    final AudioService service;

    DelayedUpdateRunnable(AudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.runDelayedUpdate();
    }
}
