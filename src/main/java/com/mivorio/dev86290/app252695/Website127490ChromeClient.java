/*
 * Answers geolocation prompts with this screen's geolocationEnabled flag.
 */
package com.mivorio.dev86290.app252695;

final class Website127490ChromeClient extends WebsiteChromeClient {
    Website127490ChromeClient(Website127490 website) {
        super(website.geolocationEnabled);
    }
}
