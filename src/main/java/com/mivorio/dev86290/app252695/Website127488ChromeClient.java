/*
 * Answers geolocation prompts with this screen's geolocationEnabled flag.
 */
package com.mivorio.dev86290.app252695;

final class Website127488ChromeClient extends WebsiteChromeClient {
    Website127488ChromeClient(Website127488 website) {
        super(website.geolocationEnabled);
    }
}
