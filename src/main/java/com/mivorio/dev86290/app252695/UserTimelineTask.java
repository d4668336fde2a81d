/*
 * Fetches a user's timeline through a Twitter4J client as the fetch step of the inherited timeline
 * task, tidying the screen name first.
 */
package com.mivorio.dev86290.app252695;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

final class UserTimelineTask extends TimelineAsyncTask {
    public UserTimelineTask(ConcurrentHashMap cacheMap, TimelineSource timelineSource, String searchQuery, String consumerKey, String consumerSecret, String accessToken, Paging paging, boolean favoritesTimeline) {
        super(cacheMap, timelineSource, searchQuery, consumerKey, consumerSecret, accessToken, paging, favoritesTimeline);
    }

    @Override
    public final List fetchTimeline(Twitter twitter, String... params) {
        List newTweets = null;

        if (params != null) {
            String screenName = params[0];
            if (screenName != null && !screenName.equals("")) {
                screenName = screenName.trim();
                if (screenName != null) {
                    // strip leading '@' characters
                    int start = 0;
                    // After trimming, leading '@' characters are skipped and the rest is trimmed
                    // again, so " @@bob " becomes "bob".
                    while (start < screenName.length() && screenName.charAt(start) == '@') {
                        start++;
                    }
                    screenName = screenName.substring(start).trim();
                }
            }

            ResponseList userTimeline = null;
            // No request is made when the client is null or the task was cancelled, leaving
            // userTimeline null.
            if (twitter != null && !isCancelled()) {
                try {
                    // When the inherited paging is set it bounds the request; otherwise the
                    // client's default page is fetched.
                    userTimeline = paging != null
                        ? twitter.getUserTimeline(screenName, paging)
                        : twitter.getUserTimeline(screenName);
                } catch (TwitterException e) {
                    e.printStackTrace();
                    // An API failure is printed and passed to reportError, and toTweetList still
                    // runs, receiving a null timeline.
                    reportError(e);
                }
            }
            newTweets = toTweetList(userTimeline, twitter);
        }
        return newTweets;
    }
}
