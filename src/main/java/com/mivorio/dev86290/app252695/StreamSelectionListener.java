package com.mivorio.dev86290.app252695;

final class StreamSelectionListener implements StreamMetadataCallback {

    final AudioService service;

    StreamSelectionListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onStreamSelected(String streamUrl, String streamMetadata) {
        long delay;
        boolean onWifi = NetworkHelper.isWifiConnected(service);
        if (onWifi) {
            delay = AudioService.METADATA_DELAY_WIFI;
        } else {
            delay = AudioService.METADATA_DELAY_MOBILE;
        }
        // The success delay has a 10 s floor; for example a configured 5000 ms becomes 10000.
        if (delay < 10000) {
            delay = 10000;
        }

        // streamUrl is used as the title here; empty or "unspecified" in any letter case counts as
        // missing.
        if (streamUrl != null && !"".equals(streamUrl) && !"unspecified".equalsIgnoreCase(streamUrl)) {
            if (service.currentItem != null && streamUrl.equals(service.currentItem.getTitle())) {
                // No change in title...
            } else {
                AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                builder.name = streamUrl;
                service.currentItem = builder.build();
                service.updateNotification(service.buildNotificationText());
                service.broadcastTrackInfo();
            }

            // Runs only when streamUrl was usable, whether or not the title changed.
            AudioService.notifyTrackChanged(service);

        } else {
            // streamMetadata is used as the title only when streamUrl was unusable.
            if (streamMetadata != null && !"".equals(streamMetadata) && !"unspecified".equalsIgnoreCase(streamMetadata)) {
                if (service.currentItem != null && streamMetadata.equals(service.currentItem.getTitle())) {
                    // No change in title...
                } else {
                    AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                    builder.name = streamMetadata;
                    service.currentItem = builder.build();
                    service.updateNotification(service.buildNotificationText());
                    service.broadcastTrackInfo();
                }
            }

            // Every call without a usable streamUrl counts as a retry, even when streamMetadata
            // supplied a title.
            ++service.metadataRetryCount;
            if (onWifi) {
                delay = AudioService.METADATA_RETRY_DELAY_WIFI;
            } else {
                delay = AudioService.METADATA_RETRY_DELAY_MOBILE;
            }
            // The retry delay is capped at 60 s with no floor; for example 90000 ms becomes 60000.
            if (delay > 60000) {
                delay = 60000;
            }
        }

        service.cancelMetadataRequest();

        int numReties = onWifi ? AudioService.METADATA_MAX_RETRIES_WIFI : AudioService.METADATA_MAX_RETRIES_MOBILE;
        // Once the count reaches the per-network limit, nothing more is scheduled from here.
        // currentItem must be non-null at this point.
        if (service.metadataRetryCount < numReties) {
            service.scheduleMetadataRequest(service.currentItem.getUri(), delay);
        }

        // Runs on every call, whether or not a retry was scheduled.
        AudioService.scheduleNextUpdate(service);
    }

}
