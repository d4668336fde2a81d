/*
 * Robolectric tests drive AudioCacheService through start intents and direct calls and check the
 * broadcasts it sends along with its per-URI status, cached flag and file path. Episodes come from
 * a loopback FileServer that serves a temporary folder. setUp registers one receiver that records
 * every cache, saver and downloader broadcast, in arrival order, into received. Work runs in the
 * background, so each test must call pumpUntil after acting. pumpUntil idles the main looper and
 * runs any services the app asks to start, until a condition holds. intents and actions then
 * filter that shared record by action or by URI.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Every action and extra name is this package prefix plus a suffix; actions() strips it again
	 * so expected strings stay short.
	 */
	private static final String P = "com.mivorio.dev86290.app252695.";
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> received = new ArrayList<Intent>();
	private final Map<String, ServiceController<?>> started = new HashMap<String, ServiceController<?>>();
	private FileServer server;
	private byte[] episode;
	private AudioCacheService service;

	@Before
	public void setUp() throws Exception {
		// Seeding the generator with 1 gives the same 200000 bytes on every run, and the first
		// test compares the cached file against them byte for byte.
		episode = new byte[200000];
		new java.util.Random(1).nextBytes(episode);
		Files.write(folder.newFile("ep.mp3").toPath(), episode);
		Files.write(folder.newFile("page.html").toPath(), "<html></html>".getBytes());
		// Port 0 lets the server take any free port; server.url builds URLs against whichever port
		// it got.
		server = new FileServer(folder.getRoot(), 0).start();
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "AudioCache.broadcast.STATUS_CHANGE", "AudioCache.broadcast.DOWNLOADED",
				"AudioCache.broadcast.ALREADY_IN_CACHE", "AudioCache.broadcast.ERROR", "AudioCache.broadcast.DELETED",
				"AudioCache.broadcast.LOADED", "AudioCacheSaver.broadcast.SAVED", "FileDownloader.broadcast.PROGRESS",
				"FileDownloader.broadcast.CANCELLED" })
			filter.addAction(P + action);
		// A broadcast that carries the default category matches only a filter that lists it too,
		// while broadcasts without categories match either way.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
		// The service is created but never started, so each test triggers work itself through
		// onStartCommand or the public methods.
		service = Robolectric.buildService(AudioCacheService.class).create().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper and the services the app starts until the condition holds (10 s at most). */
	private void pumpUntil(BooleanSupplier condition) throws Exception {
		// Each pass sleeps 10 ms of real time so that background download threads can progress,
		// and the whole wait is capped at 10 s of wall clock.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			// The loop drains every start request the app has queued since the last pass, not only
			// the first one.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				// One controller is kept per class name, so later start requests reach the same
				// created instance, as they would a running service; the start id passed is the
				// number of services created so far.
				if (!started.containsKey(name))
					started.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
				started.get(name).withIntent(intent).startCommand(0, started.size());
			}
			if (condition.getAsBoolean())
				return;
		}
		// Passing null to actions lists every recorded broadcast, which shows what did arrive
		// before the wait ran out.
		throw new AssertionError("timed out; received " + actions(null));
	}

	private List<Intent> intents(String action) {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent intent : received)
			if (intent.getAction().equals(P + action))
				list.add(intent);
		return list;
	}

	/**
	 * With a null uri every intent is kept; a STATUS_CHANGE intent with status QUEUED becomes
	 * "AudioCache.broadcast.STATUS_CHANGE:QUEUED".
	 */
	private List<String> actions(String uri) {
		List<String> list = new ArrayList<String>();
		for (Intent intent : received)
			if (uri == null || uri.equals(intent.getStringExtra(P + "extra.FILE")))
				list.add(intent.getAction().replace(P, "") + (intent.hasExtra(P + "extra.STATUS") ? ":" + intent.getStringExtra(P + "extra.STATUS") : ""));
		return list;
	}

	@Test
	public void downloadIntentCachesEpisodeThenAnswersAlreadyInCache() throws Exception {
		String uri = server.url("ep.mp3");
		// The AUTOPLAY flag given here is expected to come back unchanged on the DOWNLOADED
		// broadcast.
		service.onStartCommand(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", uri).putExtra(P + "extra.AUTOPLAY", true), 0, 1);
		pumpUntil(() -> !intents("AudioCache.broadcast.DOWNLOADED").isEmpty());

		assertEquals("[AudioCache.broadcast.STATUS_CHANGE:QUEUED, AudioCache.broadcast.STATUS_CHANGE:DOWNLOADING, AudioCache.broadcast.STATUS_CHANGE:DOWNLOADED]", actions(uri).toString());
		Intent downloaded = intents("AudioCache.broadcast.DOWNLOADED").get(0);
		assertEquals(uri, downloaded.getStringExtra(P + "extra.FROM_URI"));
		assertTrue(downloaded.getBooleanExtra(P + "extra.AUTOPLAY", false));
		List<Intent> progress = intents("FileDownloader.broadcast.PROGRESS");
		// The final progress broadcast must report 200000 of 200000 bytes.
		Intent last = progress.get(progress.size() - 1);
		assertEquals(episode.length, last.getLongExtra(P + "extra.PROGRESS_BYTES", 0));
		assertEquals(episode.length, last.getLongExtra(P + "extra.TOTAL_BYTES", 0));
		assertEquals(CacheStatus.DOWNLOADED, service.getStatus(uri));
		assertTrue(service.isCached(uri));
		assertArrayEquals(episode, Files.readAllBytes(new File(service.getFilePath(uri)).toPath()));

		// Asking again for an already cached URI is accepted, but it yields ALREADY_IN_CACHE with
		// the existing path, and the status becomes READY rather than DOWNLOADED.
		assertTrue(service.download(uri, false, true));
		pumpUntil(() -> !intents("AudioCache.broadcast.ALREADY_IN_CACHE").isEmpty());
		assertEquals(service.getFilePath(uri), intents("AudioCache.broadcast.ALREADY_IN_CACHE").get(0).getStringExtra(P + "extra.TO_PATH"));
		assertEquals(CacheStatus.READY, service.getStatus(uri));
	}

	@Test
	public void failedDownloadsEndInErrorWithMessage() throws Exception {
		// There are three kinds of failure: a 404 from the server, a response with type text/html,
		// and a host under the reserved .invalid domain, which cannot resolve.
		String[] uris = { server.url("missing.mp3"), server.url("page.html"), "http://nohost.invalid/ep.mp3" };
		String[] messages = { "HTTP 404 Not Found", app.getString(R.string.download_refused_type, "text/html"), app.getString(R.string.unable_to_resolve_host) };
		for (String uri : uris)
			assertTrue(service.download(uri, false, false));
		pumpUntil(() -> intents("AudioCache.broadcast.ERROR").size() == 3);

		// Errors are checked by index, so this expects the ERROR broadcasts to arrive in the order
		// the downloads were submitted.
		for (int i = 0; i < uris.length; i++) {
			Intent error = intents("AudioCache.broadcast.ERROR").get(i);
			assertEquals(uris[i], error.getStringExtra(P + "extra.FILE"));
			assertEquals(messages[i], error.getStringExtra(P + "extra.ERROR_MESSAGE"));
			assertEquals(CacheStatus.ERROR, service.getStatus(uris[i]));
			assertFalse(service.isCached(uris[i]));
			assertFalse(new File(service.getFilePath(uris[i])).exists());
		}
	}

	@Test
	public void cancelStopsRunningAndQueuedDownloads() throws Exception {
		// An episode host that sends a little of a long body every 20 ms.
		final ServerSocket slowHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket socket = slowHost.accept(); OutputStream out = socket.getOutputStream()) {
				out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: 10000000\r\n\r\n".getBytes());
				for (int i = 0; i < 500; i++, Thread.sleep(20))
					out.write(new byte[1000]);
			} catch (Exception e) {
				// the downloader hung up
			}
		}).start();
		String uri = "http://localhost:" + slowHost.getLocalPort() + "/long.mp3";
		String queued = server.url("ep.mp3");
		try {
			assertTrue(service.download(uri, false, false));
			// Waiting for the first progress broadcast guarantees that the slow download is active
			// before the second URI is submitted; the second must then report QUEUED.
			pumpUntil(() -> !intents("FileDownloader.broadcast.PROGRESS").isEmpty());
			assertEquals(CacheStatus.DOWNLOADING, service.getStatus(uri));
			assertTrue(service.download(queued, false, false));
			assertEquals(CacheStatus.QUEUED, service.getStatus(queued));

			// The queued download is cancelled first and the running one second, and each must
			// yield its own CANCELLED broadcast, two in total.
			service.cancelDownload(queued);
			service.cancelDownload(uri);
			pumpUntil(() -> intents("FileDownloader.broadcast.CANCELLED").size() == 2);
		} finally {
			slowHost.close();
		}
		assertEquals(CacheStatus.CANCELLED, service.getStatus(queued));
		assertFalse(new File(service.getFilePath(queued)).exists());
		assertEquals(CacheStatus.CANCELLED, service.getStatus(uri));
		assertFalse(new File(service.getFilePath(uri)).exists());
		// The running download must leave neither the final file nor its ".part" file behind.
		assertFalse(new File(service.getFilePath(uri) + ".part").exists());
	}

	@Test
	public void deleteRemovesCachedFileOrReportsFailure() throws Exception {
		String uri = server.url("ep.mp3");
		File file = folder.newFile("cached.mp3");
		// setFilePath plus setAvailable record a cache entry for a file that was never downloaded.
		service.setFilePath(uri, file.getPath());
		service.setAvailable(uri, true);
		service.onStartCommand(new Intent(P + "AudioCache.action.DELETE").putExtra(P + "extra.FROM_URI", uri), 0, 1);
		pumpUntil(() -> !intents("AudioCache.broadcast.DELETED").isEmpty());
		assertFalse(file.exists());
		assertFalse(service.isCached(uri));
		assertEquals(CacheStatus.READY, service.getStatus(uri));

		// A non-empty directory cannot be deleted: the error carries the toast's text.
		File stuck = folder.newFolder("stuck");
		new File(stuck, "inner").createNewFile();
		service.setFilePath(uri, stuck.getPath());
		service.setAvailable(uri, true);
		// The call itself returns true; the failure to delete shows up only as a later ERROR
		// broadcast, and the entry stays marked as cached.
		assertTrue(service.deleteCachedFile(uri));
		pumpUntil(() -> !intents("AudioCache.broadcast.ERROR").isEmpty());
		assertEquals(app.getString(R.string.unable_to_delete_file, stuck.getPath()), intents("AudioCache.broadcast.ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE"));
		assertTrue(service.isCached(uri));
	}

	@Test
	public void cacheSavedOnDestroyIsLoadedByFreshService() throws Exception {
		String uri = server.url("ep.mp3");
		// The first load of this cache file is expected to contain no entry for the URI.
		service.requestCache("Podcast4535_cache.dat");
		pumpUntil(() -> intents("AudioCache.broadcast.LOADED").size() == 1);
		assertFalse(service.hasItem(uri));

		service.setFilePath(uri, "/sdcard/ep.mp3");
		service.setAvailable(uri, true);
		service.savePositionAndStatus(uri, 4200, CacheStatus.PAUSED);
		// onDestroy is what writes the cache; the test waits for the saver's SAVED broadcast
		// before building a new instance.
		service.onDestroy();
		pumpUntil(() -> !intents("AudioCacheSaver.broadcast.SAVED").isEmpty());

		AudioCacheService restarted = Robolectric.buildService(AudioCacheService.class).create().get();
		restarted.requestCache("Podcast4535_cache.dat");
		// received keeps the first LOADED broadcast as well, so the new instance's load is the
		// second one.
		pumpUntil(() -> intents("AudioCache.broadcast.LOADED").size() == 2);
		assertTrue(restarted.isCached(uri));
		assertEquals(4200, restarted.getSavedPosition(uri));
		assertEquals(CacheStatus.PAUSED, restarted.getStatus(uri));
		assertEquals("/sdcard/ep.mp3", restarted.getFilePath(uri));
	}

	@Test
	public void cleanupClearsCachedFlagOfVanishedFiles() throws Exception {
		// The cleanup task runs with external storage reported as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<AudioItem> items = new ArrayList<AudioItem>();
		// Only kept.mp3 is created on disk; gone.mp3 is just a path that never exists.
		String[] paths = { folder.newFile("kept.mp3").getPath(), new File(folder.getRoot(), "gone.mp3").getPath() };
		for (String name : new String[] { "kept", "gone" }) {
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.uri = server.url(name + ".mp3");
			items.add(builder.build());
			// items.size() - 1 is the index of the item just added: 0 for kept and 1 for gone.
			service.setFilePath(builder.uri, paths[items.size() - 1]);
			service.setAvailable(builder.uri, true);
		}
		// The activity is built without running its lifecycle; the task only needs the playlist
		// and cache service fields set below.
		Podcast4535 podcast = Robolectric.buildActivity(Podcast4535.class).get();
		podcast.playlist = new Playlist("id", "", "", "", "", "", "", items);
		podcast.audioCacheService = service;

		// doInBackground is called on the test thread, so its result and effects can be checked at
		// once.
		assertEquals(Boolean.TRUE, new CacheCleanupTask(podcast).doInBackground(new Object[0]));
		assertTrue(service.isCached(server.url("kept.mp3")));
		assertFalse(service.isCached(server.url("gone.mp3")));
	}
}
