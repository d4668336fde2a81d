/*
 * Holds the screen name, search query and since-date for a timeline, and receives each loaded
 * batch of tweets with its paging.
 */
package com.mivorio.dev86290.app252695;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import twitter4j.Paging;

public interface TimelineSource {
    String getScreenName();
    void setScreenName(String screenName);

    void setSearchQuery(String searchQuery);

    void setSinceDate(Date sinceDate);

    void onTimelineLoaded(List newTweets, HashMap photoProfileMap, boolean append, Paging paging);

}
