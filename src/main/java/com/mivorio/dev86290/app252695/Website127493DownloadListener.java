/*
 * Opens this screen's download links with a system view intent.
 */
package com.mivorio.dev86290.app252695;

final class Website127493DownloadListener extends WebsiteDownloadListener {
    Website127493DownloadListener(Website127493 website) {
        super(website);
    }
}
