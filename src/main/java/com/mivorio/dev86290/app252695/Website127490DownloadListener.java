/*
 * Opens this screen's download links with a system view intent.
 */
package com.mivorio.dev86290.app252695;

final class Website127490DownloadListener extends WebsiteDownloadListener {
    Website127490DownloadListener(Website127490 website) {
        super(website);
    }
}
