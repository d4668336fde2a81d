/*
 * Opens this screen's download links with a system view intent.
 */
package com.mivorio.dev86290.app252695;

final class Website127487DownloadListener extends WebsiteDownloadListener {
    Website127487DownloadListener(Website127487 website) {
        super(website);
    }
}
