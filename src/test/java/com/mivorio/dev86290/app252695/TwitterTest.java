/*
 * Drives UserTimelineTask against a local TwitterServer, which twitter4j reaches through the
 * restBaseURL system property. Source records the last delivery to onTimelineLoaded and counts how
 * many deliveries arrived. setUp seeds five statuses from bob, ids 1 to 5 one minute apart, and
 * one from alice. The tests check newest-first order, paging, HTTP error codes and cancellation.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import loopback.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import twitter4j.Paging;
import twitter4j.Status;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private TwitterServer server;
    private final Source source = new Source();

    /**
     * Only onTimelineLoaded keeps anything; calls lets tests prove that nothing was delivered.
     */
    static class Source implements TimelineSource {
        List tweets;
        HashMap photos;
        boolean append;
        int calls;
        public String getScreenName() { return null; }
        public void setScreenName(String screenName) { }
        public void setSearchQuery(String searchQuery) { }
        public void setSinceDate(Date sinceDate) { }
        public void onTimelineLoaded(List newTweets, HashMap photoProfileMap, boolean append, Paging paging) {
            calls++;
            tweets = newTweets;
            photos = photoProfileMap;
            this.append = append;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new TwitterServer(0).start();
        for (int id = 1; id <= 5; id++)
            server.addStatus(id, "bob", "tweet " + id, new Date(1600000000000L + id * 60000L));
        server.addStatus(9, "alice", "not bob", new Date());
        // Set before any task is created and cleared in tearDown so that it does not carry over
        // into other tests.
        System.setProperty("twitter4j.restBaseURL", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("twitter4j.restBaseURL");
        server.stop();
    }

    /**
     * Cancelling before execute makes get throw CancellationException, after which a 200 ms sleep
     * gives the background work time to end. Idling the main looper then runs the task's
     * main-thread delivery, and a timeout after 20 s propagates as a failure.
     */
    private UserTimelineTask run(Paging paging, String name, boolean cancel) throws Exception {
        UserTimelineTask task = new UserTimelineTask(new ConcurrentHashMap(), source, null, "key", "secret", "token", paging, false);
        if (cancel)
            task.cancel(false);
        task.execute(name);
        try {
            task.get(20, TimeUnit.SECONDS);
        } catch (java.util.concurrent.CancellationException expected) {
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    private static List<Long> ids(List tweets) {
        List<Long> ids = new ArrayList<Long>();
        for (Object t : tweets)
            ids.add(((Status) t).getId());
        return ids;
    }

    @Test
    public void loadsUserTimelineNewestFirstWithAndWithoutPaging() throws Exception {
        // A name with surrounding spaces and repeated @ still loads bob's timeline.
        run(null, " @@bob ", false);
        assertEquals(1, source.calls);
        assertEquals(List.of(5L, 4L, 3L, 2L, 1L), ids(source.tweets));
        assertEquals("tweet 5", ((Status) source.tweets.get(0)).getText());
        // The profile photo map is keyed by screen name.
        assertTrue(((String) source.photos.get("bob")).endsWith("photo_normal.png"));

        // Page 1, count 2, sinceId 1, maxId 4 yields 4 and 3; a supplied Paging makes the delivery
        // an append.
        run(new Paging(1, 2, 1L, 4L), "@bob", false);
        assertEquals(List.of(4L, 3L), ids(source.tweets));
        assertTrue(source.append);
        // Page 2 with count 2 skips 5 and 4 and yields 3 and 2.
        run(new Paging(2, 2), "@bob", false);
        assertEquals(List.of(3L, 2L), ids(source.tweets));
    }

    @Test
    public void errorsReachReportErrorAndDeliverNothing() throws Exception {
        UserTimelineTask task = run(null, "nobody", false);
        // An unknown user leaves a 404 in task.error; after failWith(500) the next request fails
        // with 500.
        assertEquals(404, task.error.getStatusCode());
        server.failWith(500);
        task = run(null, "bob", false);
        assertEquals(500, task.error.getStatusCode());
        // Neither failure reached onTimelineLoaded.
        assertEquals(0, source.calls);
    }

    @Test
    public void cancelledTaskDeliversNothing() throws Exception {
        UserTimelineTask task = run(null, "bob", true);
        assertEquals(0, source.calls);
        // A cancelled task records no error either.
        assertNull(task.error);
    }
}
