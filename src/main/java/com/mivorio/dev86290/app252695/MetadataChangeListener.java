/*
 * Applies a metadata result to the audio service. A non-empty result renames the current item,
 * refreshes the notification and broadcasts the track info, and the service is told the metadata
 * changed in every case.
 */
package com.mivorio.dev86290.app252695;

final class MetadataChangeListener implements MetadataListener {

    final AudioService service;

    MetadataChangeListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onMetadata(MediaMetadata metadata) {
        if (metadata != null && metadata != MediaMetadata.empty()) {
            AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
            builder.name = metadata.getTitle();
            service.currentItem = builder.build();
            service.updateNotification(service.buildNotificationText());
            service.broadcastTrackInfo();
        }
        AudioService.notifyMetadataChanged(service);
    }
}
