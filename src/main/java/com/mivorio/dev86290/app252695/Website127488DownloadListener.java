/*
 * Opens this screen's download links with a system view intent.
 */
package com.mivorio.dev86290.app252695;

final class Website127488DownloadListener extends WebsiteDownloadListener {
    Website127488DownloadListener(Website127488 website) {
        super(website);
    }
}
