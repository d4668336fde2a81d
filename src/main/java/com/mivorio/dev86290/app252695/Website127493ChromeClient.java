/*
 * Answers geolocation prompts with this screen's geolocationEnabled flag.
 */
package com.mivorio.dev86290.app252695;

final class Website127493ChromeClient extends WebsiteChromeClient {
    Website127493ChromeClient(Website127493 website) {
        super(website.geolocationEnabled);
    }
}
