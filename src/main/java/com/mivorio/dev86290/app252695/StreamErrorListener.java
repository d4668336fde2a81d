/*
 * Reacts to stream info after a playback problem. Missing info or an offline stream shows an
 * error. Otherwise, if the stream has not been restarted yet, the player is reset and a restart is
 * posted for 100 ms later.
 */
package com.mivorio.dev86290.app252695;

final class StreamErrorListener implements StreamInfoListener {

    final AudioService service;

    StreamErrorListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onStreamInfo(StreamInfo streamInfo) {
        if (streamInfo == null || streamInfo == StreamInfo.empty()) {
            AudioService.showError(service, service.getString(R.string.error_accessing_audio_file));
        } else if (!streamInfo.isOnline()) {
            AudioService.showError(service, service.getString(R.string.shoutcast_stream_offline));
        } else if (!service.streamRestarted) {
            service.handler.postDelayed(service.restartRunnable, 100);
            service.player.reset();
            service.playbackState = PlaybackState.Stopped;
            AudioService.onStreamStopped(service);
        } else {
            AudioService.showError(service, service.getString(R.string.error_accessing_audio_file));
        }
    }
}
