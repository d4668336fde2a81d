/*
 * Handles a stream-info reply for the audio service. A non-empty song title that differs from the
 * current item's title replaces the item, refreshes the notification and broadcasts the track
 * info, and the next request is then scheduled with a Wi-Fi or mobile delay. If no usable title
 * arrives, metadata is requested from the fallback source instead, when there is one.
 */
package com.mivorio.dev86290.app252695;

final class AudioServiceTrackListener implements StreamInfoListener {

    final AudioService service;

    AudioServiceTrackListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onStreamInfo(StreamInfo streamInfo) {
        service.cancelStreamInfoRequest();
        String trackName = null;
        if (streamInfo != null && streamInfo != StreamInfo.empty()) {
            trackName = streamInfo.getSongTitle();
            if (trackName != null && !"".equals(trackName)) {
                if (service.currentItem != null && trackName.equals(service.currentItem.getTitle())) {
                    // No change in track info...
                } else {
                    AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                    builder.name = trackName;
                    service.currentItem = builder.build();
                    service.updateNotification(service.buildNotificationText());
                    service.broadcastTrackInfo();
                }

                long scheduleMillis = NetworkHelper.isWifiConnected(service) ? AudioService.STREAM_INFO_DELAY_WIFI : AudioService.STREAM_INFO_DELAY_MOBILE;
                // Runs for every usable title, changed or not, so polling continues at a pace set
                // by the connection type.
                service.scheduleStreamInfoRequest(service.currentItem.getUri(), scheduleMillis);
            }
        }

        if (trackName == null || "".equals(trackName)) {
            if (service.fallbackSource != null) {
                service.requestMetadata(service.fallbackSource.getUri());
            }
        }
    }
}
