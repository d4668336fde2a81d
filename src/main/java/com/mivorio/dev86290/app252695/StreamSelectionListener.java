package com.mivorio.dev86290.app252695;

final class StreamSelectionListener implements StreamMetadataCallback {

    final AudioService service;

    StreamSelectionListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onStreamMetadata(String title, String fallbackTitle) {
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

        // An empty title or "unspecified" in any letter case counts as missing.
        if (title != null && !"".equals(title) && !"unspecified".equalsIgnoreCase(title)) {
            if (service.currentItem != null && title.equals(service.currentItem.getTitle())) {
                // No change in title...
            } else {
                AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                builder.name = title;
                service.currentItem = builder.build();
                service.updateNotification(service.buildNotificationText());
                service.broadcastTrackInfo();
            }

            // Runs only when title was usable, whether or not the title changed.
            AudioService.notifyTrackChanged(service);

        } else {
            // fallbackTitle is used only when title was unusable.
            if (fallbackTitle != null && !"".equals(fallbackTitle) && !"unspecified".equalsIgnoreCase(fallbackTitle)) {
                if (service.currentItem != null && fallbackTitle.equals(service.currentItem.getTitle())) {
                    // No change in title...
                } else {
                    AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                    builder.name = fallbackTitle;
                    service.currentItem = builder.build();
                    service.updateNotification(service.buildNotificationText());
                    service.broadcastTrackInfo();
                }
            }

            // Every call without a usable title counts as a retry, even when fallbackTitle
            // supplied one.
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

        int maxRetries = onWifi ? AudioService.METADATA_MAX_RETRIES_WIFI : AudioService.METADATA_MAX_RETRIES_MOBILE;
        // Once the count reaches the per-network limit, nothing more is scheduled from here.
        // currentItem must be non-null at this point.
        if (service.metadataRetryCount < maxRetries) {
            service.scheduleMetadataRequest(service.currentItem.getUri(), delay);
        }

        // Runs on every call, whether or not a retry was scheduled.
        AudioService.scheduleNextUpdate(service);
    }

}
