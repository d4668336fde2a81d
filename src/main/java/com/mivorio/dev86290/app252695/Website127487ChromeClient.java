/*
 * Answers geolocation prompts with this screen's geolocationEnabled flag.
 */
package com.mivorio.dev86290.app252695;

final class Website127487ChromeClient extends WebsiteChromeClient {
    Website127487ChromeClient(Website127487 website) {
        super(website.geolocationEnabled);
    }
}
