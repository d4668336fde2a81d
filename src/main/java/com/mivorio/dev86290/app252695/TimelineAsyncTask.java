package com.mivorio.dev86290.app252695;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Loads a timeline off the main thread and hands it to a TimelineSource on the main thread. The
 * client uses application-only auth (consumer key/secret and a bearer access token). A new
 * ConfigurationBuilder starts from twitter4j's own properties, so twitter4j.restBaseURL (system
 * property or twitter4j.properties) chooses the server.
 */
abstract class TimelineAsyncTask extends AsyncTask<String, Void, List> {
    private static final String TAG = "TimelineAsyncTask";

    final ConcurrentHashMap photoCache;
    final TimelineSource timelineSource;
    final String searchQuery;
    final boolean favoritesTimeline;
    private final String consumerKey;
    private final String consumerSecret;
    private final String accessToken;
    Paging paging;
    volatile TwitterException error;

    TimelineAsyncTask(ConcurrentHashMap cacheMap, TimelineSource timelineSource, String searchQuery, String consumerKey, String consumerSecret, String accessToken, Paging paging, boolean favoritesTimeline) {
        this.photoCache = cacheMap != null ? cacheMap : new ConcurrentHashMap();
        this.timelineSource = timelineSource;
        this.searchQuery = searchQuery;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.accessToken = accessToken;
        this.paging = paging;
        this.favoritesTimeline = favoritesTimeline;
    }

    public abstract List fetchTimeline(Twitter twitter, String... params);

    @Override
    protected List doInBackground(String... params) {
        ConfigurationBuilder cb = new ConfigurationBuilder()
                .setApplicationOnlyAuthEnabled(true)
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .setOAuth2TokenType("bearer")
                .setOAuth2AccessToken(accessToken);
        return fetchTimeline(new TwitterFactory(cb.build()).getInstance(), params);
    }

    @Override
    protected void onPostExecute(List tweets) {
        if (tweets == null || error != null || isCancelled() || timelineSource == null)
            return;
        // A page older than max_id goes below what the source already shows.
        boolean append = paging != null && paging.getMaxId() > 0;
        timelineSource.onTimelineLoaded(tweets, new HashMap(photoCache), append, paging);
    }

    public void reportError(TwitterException e) {
        Log.w(TAG, "timeline request failed: " + e.getStatusCode() + " " + e.getErrorMessage());
        error = e;
    }

    /**
     * Copies the statuses into a list, newest first as the server sent them, and records each
     * author's profile photo URL by screen name. Returns null for a null response.
     */
    List toTweetList(ResponseList statuses, Twitter twitter) {
        if (statuses == null)
            return null;
        List tweets = new ArrayList(statuses.size());
        for (Object o : statuses) {
            twitter4j.Status status = (twitter4j.Status) o;
            tweets.add(status);
            if (status.getUser() != null && status.getUser().getProfileImageURL() != null)
                photoCache.put(status.getUser().getScreenName(), status.getUser().getProfileImageURL());
        }
        return tweets;
    }
}
