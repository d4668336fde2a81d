/*
 * Exercises the feed pipeline end to end under Robolectric. A local file server serves RSS, Atom
 * and RDF documents written into a temporary folder, RssService handles each refresh
 * synchronously, and the stored rows are read back through the entries content provider. Later
 * tests reuse those rows to check the list adapter and the content fragment with its WebView link
 * routing. The remaining tests cover the pull-to-refresh list and DateUtils2 parsing. setUp starts
 * a fresh server and tearDown stops it, so each test writes its feed files before it calls
 * refresh.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import loopback.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RssTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Created per test on an ephemeral port; server.url(name) addresses files written into the
	 * same temporary folder.
	 */
	private FileServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The single %s takes the concatenated item elements, and the content and media namespaces are
	 * declared here because ITEM uses content:encoded and media:thumbnail.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>C</title>%s</channel></rss>";
	/**
	 * Arguments are title, guid, date and thumbnail URL; %2$s reuses the guid as the guid element,
	 * so link and guid carry the same value. The tests expect the CDATA description to be stored
	 * as the plain text "Hello world" and content:encoded to be stored unchanged.
	 */
	private static final String ITEM = "<item><title>%s</title><link>http://example.com/%s</link><description><![CDATA[<p> Hello <b>world</b></p>]]>"
			+ "</description><content:encoded><![CDATA[<p>Full text</p>]]></content:encoded><pubDate>%s</pubDate><author>ann</author>"
			+ "<guid>%2$s</guid><media:thumbnail url=\"%s\"/><enclosure url=\"http://example.com/a.mp3\" type=\"audio/mpeg\"/></item>";

	@Before
	public void setUp() throws Exception {
		server = new FileServer(folder.getRoot(), 0).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reorders the arguments to match ITEM's placeholders; an empty thumb produces url="" in the
	 * media:thumbnail element.
	 */
	private static String item(String guid, String title, String date, String thumb) {
		return String.format(ITEM, title, guid, date, thumb);
	}

	/**
	 * Names ending in .gz are compressed, so the server hands out gzip bytes and the service has
	 * to decompress them; close() must run so that the gzip trailer is written.
	 */
	private void write(String name, String text) throws Exception {
		OutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
		if (name.endsWith(".gz")) {
			out = new GZIPOutputStream(out);
		}
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Calls onHandleIntent directly on the test thread, so every database write has finished when
	 * this returns. The main looper is then idled so that anything the service posted to the main
	 * thread runs before the caller asserts. MEDIA_SUPPORT is always true here; remove sets
	 * REMOVE_ITEMS_NOT_IN_FEED.
	 */
	private void refresh(long channel, String url, boolean remove) {
		Intent intent = new Intent(context, RssService.class).putExtra("CHANNEL_ID", channel).putExtra("URL", url)
				.putExtra("MEDIA_SUPPORT", true).putExtra("REMOVE_ITEMS_NOT_IN_FEED", remove);
		ServiceController<RssService> controller = Robolectric.buildService(RssService.class, intent).create();
		controller.get().onHandleIntent(intent);
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rows are filtered by channel and sorted by guid, so the order is fixed (g1 before g2). The
	 * cursor is moved to the first row so that col can read it at once; on an empty result only
	 * getCount is meaningful.
	 */
	private Cursor entries(long channel) {
		Cursor c = context.getContentResolver().query(EntriesContract.CONTENT_URI, null, "channel_id=?",
				new String[] { String.valueOf(channel) }, "guid");
		c.moveToFirst();
		return c;
	}

	private static String col(Cursor c, String name) {
		return c.getString(c.getColumnIndexOrThrow(name));
	}

	@Test
	public void refreshRssGzipWritesEntriesAndUpdatesThemOnTheNextRefresh() throws Exception {
		// The first feed is gzipped and carries a thumbnail, which is stored in the thumb column;
		// the enclosure URL becomes media_link.
		write("feed.rss.gz", String.format(RSS, item("g1", "First", "Tue, 10 Jun 2003 04:00:00 GMT", "http://example.com/t.png")));
		refresh(1, server.url("feed.rss.gz"), false);
		Cursor c = entries(1);
		assertEquals(1, c.getCount());
		assertEquals("First", col(c, "title"));
		assertEquals("http://example.com/g1", col(c, "link"));
		assertEquals("Hello world", col(c, "summary"));
		assertEquals("<p>Full text</p>", col(c, "content"));
		// The stored form is yyyy-MM-dd HH:mm:ss.SSS in UTC, so 04:00:00 GMT stays 04:00:00.
		assertEquals("2003-06-10 04:00:00.000", col(c, "pubdate"));
		assertEquals("ann", col(c, "author"));
		assertEquals("http://example.com/t.png", col(c, "thumb"));
		assertEquals("http://example.com/a.mp3", col(c, "media_link"));
		// last_update has to be in the stored format that parseDate accepts, since parseDate
		// rejects RFC 822 text.
		assertNotNull(DateUtils2.parseDate(col(c, "last_update")));
		ArrayList<String> actions = new ArrayList<String>();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(sent.getAction());
		}
		assertTrue(actions.contains("com.mivorio.dev86290.app252695.intent.action.FEED_STARTING"));
		assertTrue(actions.contains("com.mivorio.dev86290.app252695.intent.action.FEED_PROCESSED"));
		// The refresh date is recorded under the channel id as a string key.
		assertTrue(context.getSharedPreferences("com.mivorio.dev86290.app252695.RssRefreshDates", 0).contains("1"));

		// Same guid g1 with a new title and an empty thumbnail: the count stays at 1, so the
		// existing entry is updated by guid instead of duplicated.
		write("feed.rss.gz", String.format(RSS, item("g1", "Renamed", "Tue, 10 Jun 2003 04:00:00 GMT", "")));
		refresh(1, server.url("feed.rss.gz"), false);
		c = entries(1);
		assertEquals(1, c.getCount());
		assertEquals("Renamed", col(c, "title"));
	}

	@Test
	public void refreshAtomAndRdfFeeds() throws Exception {
		// Atom content of type html arrives entity-escaped and must be stored unescaped as
		// <p>Long</p>; the id element becomes the guid.
		write("feed.atom", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>A</title><entry><title>Atom one</title>"
				+ "<link rel=\"alternate\" href=\"http://example.com/a1\"/><id>urn:a1</id><published>2003-12-13T18:30:02Z</published>"
				+ "<summary>Short</summary><content type=\"html\">&lt;p&gt;Long&lt;/p&gt;</content><author><name>bob</name></author></entry></feed>");
		refresh(2, server.url("feed.atom"), false);
		Cursor c = entries(2);
		assertEquals("Atom one", col(c, "title"));
		assertEquals("http://example.com/a1", col(c, "link"));
		assertEquals("urn:a1", col(c, "guid"));
		assertEquals("2003-12-13 18:30:02.000", col(c, "pubdate"));
		assertEquals("Short", col(c, "summary"));
		assertEquals("<p>Long</p>", col(c, "content"));
		assertEquals("bob", col(c, "author"));

		// A channel row with id 3 exists before the RDF refresh, so the feed's channel title can
		// be checked on the channel table afterwards.
		ContentValues channel = new ContentValues();
		channel.put("_id", 3);
		context.getContentResolver().insert(ChannelsContract.CONTENT_URI, channel);
		write("feed.rdf", "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel rdf:about=\"http://example.com/\"><title>Rdf news</title>"
				+ "<link>http://example.com/</link></channel><item rdf:about=\"http://example.com/r1\"><title>Rdf one</title>"
				+ "<link>http://example.com/r1</link><description>Plain</description><dc:date>2004-01-02T03:04:05+01:00</dc:date>"
				+ "<dc:creator>cy</dc:creator></item></rdf:RDF>");
		refresh(3, server.url("feed.rdf"), false);
		c = entries(3);
		assertEquals("Rdf one", col(c, "title"));
		// The RDF item has no guid element, and the assertion shows rdf:about is used as the guid.
		assertEquals("http://example.com/r1", col(c, "guid"));
		// The +01:00 offset is normalised to UTC: 03:04:05+01:00 becomes 02:04:05.
		assertEquals("2004-01-02 02:04:05.000", col(c, "pubdate"));
		assertEquals("cy", col(c, "author"));
		c = context.getContentResolver().query(ChannelsContract.CONTENT_URI, null, null, null, null);
		c.moveToFirst();
		assertEquals("Rdf news", col(c, "title"));
	}

	@Test
	public void removeItemsNotInFeedDeletesOnlyDroppedEntries() throws Exception {
		String date = "Tue, 10 Jun 2003 04:00:00 GMT";
		write("feed.rss", String.format(RSS, item("g1", "One", date, "") + item("g2", "Two", date, "")));
		refresh(4, server.url("feed.rss"), true);
		assertEquals(2, entries(4).getCount());
		Thread.sleep(5);
		write("feed.rss", String.format(RSS, item("g1", "One", date, "")));
		// With removal on, g2 is missing from the new feed, so only g1 remains.
		refresh(4, server.url("feed.rss"), true);
		Cursor c = entries(4);
		assertEquals(1, c.getCount());
		assertEquals("g1", col(c, "guid"));
		// A feed that fails to parse removes nothing.
		write("feed.rss", "<rss><channel><item><title>x</item></channel></rss>");
		refresh(4, server.url("feed.rss"), true);
		assertEquals(1, entries(4).getCount());

		// Past 200 entries, none with a cached thumbnail, the next start trims the channel to 100.
		ContentValues channel = new ContentValues();
		channel.put("_id", 6);
		channel.put("title", "Big");
		context.getContentResolver().insert(ChannelsContract.CONTENT_URI, channel);
		StringBuilder many = new StringBuilder();
		// 205 distinct guids, m0 to m204, all with empty thumbnails, refreshed without removal so
		// that all 205 rows exist before the trim.
		for (int i = 0; i < 205; i++) {
			many.append(item("m" + i, "Item " + i, date, ""));
		}
		write("feed.rss", String.format(RSS, many));
		refresh(6, server.url("feed.rss"), false);
		new RssFeedDatabaseHelper(context).close();
		assertEquals(100, entries(6).getCount());
	}

	@Test
	public void refreshErrorsAreToasted() throws Exception {
		// The .invalid top-level domain is reserved and never resolves, so this takes the
		// host-resolution error path.
		refresh(5, "http://nonexistent.invalid/", false);
		assertEquals(context.getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
		write("bad.rss", "<rss><channel><item><title>x</item></channel></rss>");
		refresh(5, server.url("bad.rss"), false);
		assertEquals(context.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		// A URL with no scheme produces the invalid-URL message.
		refresh(5, "example.com/feed.rss", false);
		assertEquals(context.getString(R.string.invalid_url_unable_to_process_data), ShadowToast.getTextOfLatestToast());
		// None of the three failures stored any entry for channel 5.
		assertEquals(0, entries(5).getCount());
	}

	@Test
	public void entryListShowsTitleSummaryDateAndThumbnail() throws Exception {
		// The relative path assumes the working directory is the module root; the copied PNG gives
		// the thumbnail download a real image to decode.
		Files.copy(new File("src/main/res/drawable/rss_feed_default.png").toPath(), new File(folder.getRoot(), "t.png").toPath());
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
		// The pubDate is 7,200,000 ms (two hours) before now, formatted as RFC 822 in the US
		// locale, so the row renders "2 hours ago".
		write("feed.rss", String.format(RSS, item("g1", "First", rfc822.format(new Date(new Date().getTime() - 7200000L)), server.url("t.png"))));
		refresh(6, server.url("feed.rss"), false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EntryListAdapter adapter = new EntryListAdapter(activity, entries(6), null, R.layout.rss_entry_row, (byte) 1);
		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("First", ((TextView) row.findViewById(R.id.entry_title)).getText().toString());
		assertEquals("Hello world", ((TextView) row.findViewById(R.id.entry_description)).getText().toString());
		assertEquals("2 hours ago", ((TextView) row.findViewById(R.id.entry_date)).getText().toString());
		ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
		// Polls up to 250 times at 20 ms each (about 5 s), stopping once the thumbnail's tag is
		// cleared, which the loop treats as the asynchronous load having finished.
		for (int i = 0; i < 250 && thumb.getTag() != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The cache key is the entries URI plus "/" plus the first column of the entry row.
		String key = EntriesContract.CONTENT_URI + "/" + entries(6).getLong(0);
		// assertSame requires the ImageView to show the very bitmap instance held in the cache.
		assertSame(EntryListAdapter.bitmapCache.get(key).get(), ((BitmapDrawable) thumb.getDrawable()).getBitmap());
	}

	@Test
	public void entryPageShowsContentAndRoutesLinks() throws Exception {
		write("feed.rss", String.format(RSS, item("g1", "First", "Tue, 10 Jun 2003 04:00:00 GMT", "")));
		refresh(7, server.url("feed.rss"), false);
		RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class).setup().get();
		// The factory builds one page per cursor row, so one entry gives a count of 1.
		RssFragmentFactory factory = new RssFragmentFactory(activity, activity, activity.getSupportFragmentManager(), entries(7));
		assertEquals(1, factory.getCount());
		Fragment page = factory.getItem(0);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		View v = page.getView();
		// Descends through first children until it reaches the WebView; a non-ViewGroup on the way
		// would throw ClassCastException.
		while (!(v instanceof WebView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		WebView web = (WebView) v;
		// The shadow records the HTML passed to loadDataWithBaseURL; it is also used as the
		// assertion message on failure.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>Full text</p>") && html.contains("First") && html.contains("2003"));

		// A tel: URL is routed to the dialer as ACTION_DIAL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123");
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		// A SRC_ANCHOR_TYPE hit-test result marks the load as a tapped link, after which an http
		// URL is opened with ACTION_VIEW carrying that URL.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "x"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/other");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/other", view.getDataString());
	}

	@Test
	public void pullPastHeaderRefreshesAndHeaderScrollsBack() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView pull = new PullToRefreshListView(activity, null);
		activity.setContentView(pull);
		shadowOf(Looper.getMainLooper()).idle();
		TextView empty = new TextView(activity);
		pull.getRefreshableView().setEmptyView(empty);
		pull.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
		// With an empty adapter, the list shows its empty view.
		assertEquals(View.VISIBLE, empty.getVisibility());
		final int[] refreshes = { 0 };
		pull.setOnRefreshListener(new RefreshCallback() {
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		// The 60 dp header height converted to pixels with the display density.
		int header = Math.round(60 * activity.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		// Down at y=10, a small move, then a move and release at 10 + 3 × header, pulling three
		// header heights past the start.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 10 + 3 * header }, { MotionEvent.ACTION_UP, 10 + 3 * header } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 5, e[1], 0));
		}
		assertEquals(1, refreshes[0]);
		// While refreshing, the header stays shown at scrollY = -header; after onRefreshComplete
		// it scrolls back to 0.
		settle(pull, -header);
		pull.onRefreshComplete();
		settle(pull, 0);
	}

	/**
	 * Each round sleeps 10 ms of real time and advances the main looper by 20 ms so that scheduled
	 * scroll steps run. The final assert fails if scrollY has not reached the target within 100
	 * rounds.
	 */
	private static void settle(View view, int scrollY) throws Exception {
		for (int i = 0; i < 100 && view.getScrollY() != scrollY; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(scrollY, view.getScrollY());
	}

	@Test
	public void parseReadsRfc822IsoAndStoredDates() {
		// The single instant that all four inputs below must parse to.
		long expected = 1055217600000L;
		assertEquals(expected, DateUtils2.parse("Tue, 10 Jun 2003 04:00:00 GMT").getTime());
		// 06:00 at +0200 is the same instant as 04:00 GMT.
		assertEquals(expected, DateUtils2.parse("Tue, 10 Jun 2003 06:00:00 +0200").getTime());
		assertEquals(expected, DateUtils2.parse("2003-06-10T04:00:00Z").getTime());
		// Round trip: the stored format written by toDateTime must parse back to the same
		// millisecond.
		assertEquals(expected, DateUtils2.parseDate(DateUtils2.toDateTime(new Date(expected))).getTime());
		assertNull(DateUtils2.parse("yesterday"));
		// parseDate reads only the stored format, so RFC 822 text yields null, while parse returns
		// null for text it cannot read at all.
		assertNull(DateUtils2.parseDate("Tue, 10 Jun 2003 04:00:00 GMT"));
	}
}
