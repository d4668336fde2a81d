/*
 * Runs a background cache of audio files, with all lookups and updates handed to the store held in
 * `cache`. It starts three other services: `AudioCacheSaver` and `AudioCacheLoader` persist the
 * store, and `FileDownloader` fetches files. Their results come back as broadcasts to three
 * receivers registered in `onCreate`; those receivers update the store and re-broadcast
 * `AudioCache` events to the rest of the app. The fields `loading`/`saving`, their file names,
 * `loadedFileName` and `pendingLoadName` are shared with the receivers. Together they sequence a
 * cache-file switch: `requestCache` saves the current file first, and the saver receiver then
 * loads the pending one. `onCreate` must run before any reply can be handled, and `onDestroy`
 * unregisters everything and saves the loaded file.
 */
package com.mivorio.dev86290.app252695;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore
{
	private final Handler handler = new Handler();

	/**
	 * True while a load started by `startLoad` awaits a reply. `loadingFileName` is compared with
	 * the FILENAME extra of each loader broadcast, so replies about any other file are ignored.
	 */
	boolean loading;
	boolean saving;
	String loadingFileName;
	String savingFileName;
	/**
	 * Name of the file whose contents are now in `cache`. It stays empty until a matching LOADED
	 * broadcast sets it. `requestCache` compares against it, and `onDestroy` saves back to it.
	 */
	String loadedFileName = "";
	/**
	 * File to load once the running save ends. It is set by `requestCache` and consumed by the
	 * saver receiver on SAVED, CANCELLED or ERROR.
	 */
	String pendingLoadName = "";

	CacheListener listener;
	/**
	 * Store that every `AudioCacheStore` method here delegates to. The loader receiver replaces it
	 * and `onDestroy` sets it to null, which is why each delegate checks for null.
	 */
	AudioCacheStore cache = new AudioCacheMap();
	
	/**
	 * Each receiver is created and registered once in `onCreate`, then unregistered and nulled in
	 * `onDestroy`. The null checks in `onCreate` stop a second registration of the same receiver.
	 */
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;


	
// ********************************************
//				AudioCacheStore
// ********************************************

	@Override
	public final CacheItem getItem(String fromUri)
	{
		// Once `onDestroy` has nulled the store, this yields `CacheItem.empty()` rather than
		// failing on the null reference.
		if (cache != null)
			return cache.getItem(fromUri);
		else
			return CacheItem.empty();
	}

	@Override
	public final boolean hasItem(String fromUri)
	{
		// With no store, every uri reports as absent, so callers treat all items as unknown.
		if (cache == null)
			return false;
		
		return cache.hasItem(fromUri);
	}

	@Override
	public final boolean isCached(String fromUri)
	{
		if (cache == null)
			return false;
		
		return cache.isCached(fromUri);
	}

	@Override
	public final CacheStatus getStatus(String fromUri)
	{
		if (cache != null)
			return cache.getStatus(fromUri);
		else
			return CacheStatus.NONE;
	}

	/**
	 * A cache that exists may still return its own value; the -1 fallback only covers the missing
	 * store.
	 */
	@Override
	public final int getSavedPosition(String fromUri)
	{
		// -1 means no position is saved.
		if (cache == null)
			return -1;
		
		return cache.getSavedPosition(fromUri);
	}

	@Override
	public final String getFilePath(String fromUri)
	{
		// An empty string stands for no path; `deleteCachedFile` skips items whose path is empty.
		if (cache != null)
			return cache.getFilePath(fromUri);
		else
			return "";
	}

	@Override
	public final String getDisplayName(String fromUri)
	{
		if (cache != null)
			return cache.getDisplayName(fromUri);
		else
			return "";
	}

	/**
	 * With no store there is nowhere to place a file, so an empty path is returned.
	 */
	@Override
	public final String createFilePath(String fromUri)
	{
		if (cache != null)
			return cache.createFilePath(fromUri);
		else
			return "";
	}

	@Override
	public final String getCacheDirectory()
	{
		if (cache != null)
			return cache.getCacheDirectory();
		else
			return "";
	}

	@Override
	public final void savePosition(String fromUri, int position)
	{
		// Like the other setters, this drops the write silently when the store is gone, for
		// example after `onDestroy`.
		if (cache == null)
			return;
		
		cache.savePosition(fromUri, position);
	}

	@Override
	public final void savePositionAndStatus(String fromUri, int position, CacheStatus status)
	{
		if (cache == null)
			return;
		
		cache.savePositionAndStatus(fromUri, position, status);
	}

	@Override
	public final void setAvailable(String fromUri, boolean available)
	{
		if (cache == null)
			return;
		
		cache.setAvailable(fromUri, available);
	}

	@Override
	public final void setStatus(String fromUri, CacheStatus status)
	{
		if (cache == null)
			return;
		
		cache.setStatus(fromUri, status);
	}

	@Override
	public final void setFilePath(String fromUri, String filePath)
	{
		if (cache == null)
			return;
		
		cache.setFilePath(fromUri, filePath);
	}



// ********************************************
//				broadcasts
// ********************************************


	final void broadcastCancelled(String filename)
	{
		// Each broadcast is implicit and carries `CATEGORY_DEFAULT`, so only receivers whose
		// filter lists that category and the action will match it.
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
		this.sendBroadcast(intent);
	}

	/**
	 * The three ERROR forms differ in their extras: this one adds ERROR_MESSAGE,
	 * `broadcastFileError` sends just the uri, and `broadcastError` sends an empty FILE.
	 */
	final void broadcastErrorMessage(String filename, String data)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE", data);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILE", filename);
		this.sendBroadcast(intent);
	}

	final void broadcastFileError(String fromUri)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILE", fromUri);
		this.sendBroadcast(intent);
	}

	final void broadcastError()
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILE", "");
		this.sendBroadcast(intent);
	}

	final void broadcastSaved(String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
		this.sendBroadcast(intent);
	}

	final void broadcastLoaded(String filename)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
		this.sendBroadcast(intent);
	}

	/**
	 * `autoPlay` is passed through unchanged from the downloader's reply, so listeners know
	 * whether to start playback.
	 */
	final void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.TO_PATH", toPath);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", autoPlay);
		this.sendBroadcast(intent);
	}

	final void broadcastDeleted(String fromUri, String toPath)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.TO_PATH", toPath);
		this.sendBroadcast(intent);
	}

	final void broadcastDownloading(String fromUri, String toPath)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.TO_PATH", toPath);
		this.sendBroadcast(intent);
	}

	/**
	 * The status travels as the enum constant name, so a receiver rebuilds it with
	 * `CacheStatus.valueOf`.
	 */
	final void broadcastStatusChange(String fromUri, CacheStatus status)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252695.extra.STATUS", status.name());
		intent.putExtra("com.mivorio.dev86290.app252695.extra.FILE", fromUri);
		this.sendBroadcast(intent);
	}



// ********************************************
//				cache operations
// ********************************************


	/** Starts saving the cache to the given file unless a save to it is already running. */
	final void startSave(String filename)
	{
		// Null or empty names are ignored, and so is any call while the store is null.
		if (filename == null || filename.length() == 0)
			return;
		
		if (cache == null)
			return;
		
		// Only a repeat of the name being saved is suppressed. A save to another name starts
		// anyway, and `savingFileName` then tracks only the newest, so replies naming the earlier
		// file are ignored.
		if (!filename.equals(this.savingFileName))
		{
			Intent saveIntent = new Intent(AudioCacheService.this, AudioCacheSaver.class);
			// The cast needs the store to be an `AudioCacheMap`, which is what `onCreate` creates
			// and what the loader receiver installs.
			saveIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			saveIntent.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
			// The state is recorded before `startService`, so the saver's reply finds a matching
			// `savingFileName`.
			this.saving = true;
			this.savingFileName = filename;
			startService(saveIntent);
		}
	}

	
	/** Starts loading the cache from the given file unless a load of it is already running. */
	final void startLoad(String filename)
	{
		if (filename == null || filename.length() == 0)
			return;
		
		if (cache == null)
			return;
		
		// The same guard as `startSave`: repeating the file already being loaded does nothing.
		if (!filename.equals(this.loadingFileName))
		{
			Intent loadIntent = new Intent(AudioCacheService.this, AudioCacheLoader.class);
			loadIntent.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", filename);
			this.loading = true;
			this.loadingFileName = filename;
			startService(loadIntent);
			// Starting the pending file clears `pendingLoadName`, so the saver receiver cannot
			// start the same load twice.
			if (filename.equals(this.pendingLoadName))
				pendingLoadName = "";
		}
	}

	
	/** Deletes the cached file of the given uri, or marks the item as not available if the file is gone. */
	public final boolean deleteCachedFile(String fromUri)
	{
		
		if (cache == null)
			return false;
		
		if (fromUri == null || fromUri.length() == 0)
			return false;
		
		// Returns false while offline, even though deletion is local, so no deletion is attempted
		// without a connection.
		if (ConnectivityHelper.isConnected() == false)
			return false;

		// Only items the store reports as cached qualify; anything else returns false without
		// touching the store.
		if (cache.isCached(fromUri) == false)
			return false;
		
		String path = cache.getFilePath(fromUri);
		
		// With an empty path nothing is deleted or changed, yet true is still returned.
		if (path != null && path.length() > 0)
		{
			File f = new File(path);
			if (f.exists())
			{
				// Deletion runs asynchronously in `FileDeleteTask`. The callback receives the
				// service, uri and path so it can report back once the file is removed.
				new FileDeleteTask(new FileDeleteCallback(this, fromUri, path)).execute(path);
			}
			else
			{
				// The file is already gone, so the item is marked unavailable and READY
				// immediately, with no task.
				cache.setAvailable(fromUri, false);
				cache.setStatus(fromUri, CacheStatus.READY);
			}
		}
		
		return true;
	}



	/** Asks FileDownloader to cancel the download of the given uri if it is downloading. */
	public final void cancelDownload(String fromUri)
	{
		if (cache == null)
			return;
		
		
		if (fromUri == null || fromUri.length() == 0)
			return;
		
		
		CacheStatus status = cache.getStatus(fromUri);
		
		// An item in DOWNLOADING or QUEUED is cancelled.
		if (status == CacheStatus.DOWNLOADING || status == CacheStatus.QUEUED)
		{
			// The cancel goes to `FileDownloader` as a service command. The resulting CANCELLED
			// status arrives later through `FileDownloaderReceiver`.
			Intent cancelIntent = new Intent("com.mivorio.dev86290.app252695.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
			cancelIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", fromUri);
			startService(cancelIntent);
		}
	}



	/** Queues a download of the given uri, or reports it as already cached. */
	public final boolean download(String fromUri, boolean overWrite, boolean autoPlay)
	{
		
		if (cache == null)
			return false;
		
		if (fromUri == null || fromUri.length() == 0)
			return false;
		
		// Example: with `overWrite` false and a cached item whose file exists, the item becomes
		// READY, ALREADY_IN_CACHE is broadcast and true is returned. If that file was deleted from
		// disk, control falls through to a fresh download.
		if (overWrite == false && cache.isCached(fromUri))
		{
			// Not overwriting and already cached: mark the item as ready.
			
			String filePath = cache.getFilePath(fromUri);
			if (new File(filePath).exists())
			{
				cache.setStatus(fromUri, CacheStatus.READY);
				
				// let listeners know the cached item is ready
				Intent alreadyIntent = new Intent();
				alreadyIntent.setAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ALREADY_IN_CACHE");
				alreadyIntent.addCategory(Intent.CATEGORY_DEFAULT);
				alreadyIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", fromUri);
				alreadyIntent.putExtra("com.mivorio.dev86290.app252695.extra.TO_PATH", filePath);
				alreadyIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", autoPlay);
				sendBroadcast(alreadyIntent);
				
				return true;
			}
		}

		// Offline returns false before any status change, so the item keeps its previous status.
		if (ConnectivityHelper.isConnected() == false)
			return false;
		
		// QUEUED is set before the downloader starts, so `cancelDownload` can cancel the item even
		// before a DOWNLOADING broadcast arrives.
		cache.setStatus(fromUri, CacheStatus.QUEUED);
		
		// `mkdirs` creates the cache directory with any missing parents, and does nothing if it
		// already exists.
		File root = new File(cache.getCacheDirectory())  ;
		root.mkdirs();
		
		// A path is created and stored even when one existed, so the download target is always
		// what `createFilePath` returns now.
		String filePath = cache.createFilePath(fromUri);
		cache.setFilePath(fromUri, filePath);
		
		Intent downloadIntent = new Intent(this, FileDownloader.class);
		downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", fromUri);
		// TO_PATH is read back from the store just written, so the downloader and later lookups
		// agree on the path.
		downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.TO_PATH", cache.getFilePath(fromUri));
		downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.ACCEPT_HEADER", "audio/*");
		downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", autoPlay);
		downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.OVERWRITE", false);
		
		ArrayList<String> contentTypes = new ArrayList<String>();
		contentTypes.add("text/html");
		downloadIntent.putStringArrayListExtra("com.mivorio.dev86290.app252695.extra.UNACCEPTABLE_MIME_TYPES", contentTypes);
		
		startService(downloadIntent);
		
		
		return true;
	}



	/** Loads the given cache file; if another file is loaded, it is saved first
	 * and the given file is loaded once the save has finished.
	 */
	public final void requestCache(String filename)
	{
		if (filename == null || filename.length() == 0)
			return;		
		
		
		// Nothing loaded yet, so load directly. Example: `loadedFileName` is "" and `filename` is
		// "a.dat", giving `startLoad("a.dat")`.
		if (loadedFileName == null || loadedFileName.length() == 0)
		{
			startLoad(filename);
		}
		else
		{
			// Another file is loaded, so its contents are saved first. Example: "a.dat" is loaded
			// and "b.dat" is requested, giving `pendingLoadName` "b.dat" and `startSave("a.dat")`;
			// after the saver replies, the receiver calls `startLoad("b.dat")`.
			if (!filename.equals(loadedFileName))
			{
				pendingLoadName = filename;
				startSave(loadedFileName);
			}
			else
				pendingLoadName = "";
		}
	}



	@Override
	public final void setListener(CacheListener listener)
	{
		this.listener = listener;
	}

	
// ********************************************
//				Service lifecycle
// ********************************************

	@Override
	public void onCreate()
	{
		// `ConnectivityHelper` is initialised before anything here can call `isConnected`.
		ConnectivityHelper.init(this);
		
		// A missing store or the shared `EMPTY` instance is replaced by a new map, so updates land
		// in a map this service owns.
		if (cache == null || cache == AudioCacheMap.EMPTY)
		{
			cache = new AudioCacheMap();
		}
		
		// The listener is attached to whichever store the service holds after the check above.
		cache.setListener(new ServiceCacheListener(this));

		
		// Register a downloader receiver that listens for messages about each
		// file being downloaded by FileDownloader
		if (downloaderReceiver == null)
		{
			// One filter covers the four downloader actions. The category must match too, since a
			// broadcast carrying `CATEGORY_DEFAULT` only reaches filters that list it.
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252695.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app252695.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.mivorio.dev86290.app252695.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252695.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null)
				registerAppReceiver(downloaderReceiver, filter);
		}
		
		
		if (saverReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null)
			{
				registerAppReceiver(saverReceiver, filter);
				// Saving state starts cleared whenever the saver receiver is registered, because
				// earlier replies could not have reached this receiver.
				this.saving = false;
				this.savingFileName = "";
			}
		}
		
		
		if (this.loaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null)
			{
				registerAppReceiver(loaderReceiver, filter);
				// Loading state is likewise cleared when the loader receiver is registered.
				this.loading = false;
				this.loadingFileName = "";
			}
		}    
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// The flag overload exists from TIRAMISU on. `RECEIVER_NOT_EXPORTED` limits delivery to
		// broadcasts from this app; earlier versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		
		// The action selects the command. START and SET_ITEM only ensure the service is running.
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev86290.app252695.AudioCache.action.START"))
		{
			// nothing to do
		}
		
		else if (action.equals("com.mivorio.dev86290.app252695.AudioCache.action.SAVE_CACHE"))
		{
			String filename = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
			// A missing or empty FILENAME falls back to the default cache file name; the load
			// branch below does the same.
			if (filename == null || filename.length() == 0)
				filename = "com.mivorio.dev86290.app252695_cache.dat";

			startSave(filename);
		}

		else if (action.equals("com.mivorio.dev86290.app252695.AudioCache.action.LOAD_CACHE"))
		{
			String filename = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
			if (filename == null || filename.length() == 0)
				filename = "com.mivorio.dev86290.app252695_cache.dat";

			startLoad(filename);
		}


		else if (action.equals("com.mivorio.dev86290.app252695.AudioCache.action.SET_ITEM"))
		{
			// nothing to do
		}


		else if (action.equals("com.mivorio.dev86290.app252695.AudioCache.action.DOWNLOAD"))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			// Missing boolean extras default to false. A missing FROM_URI reaches `download` as
			// null and is rejected there.
			boolean overWrite = intent.getBooleanExtra("com.mivorio.dev86290.app252695.extra.OVERWRITE", false);
			boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false);
			
			download(fromUri, overWrite, autoPlay);
		}
		
		else if (action.equals("com.mivorio.dev86290.app252695.AudioCache.action.DELETE"))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			
			// The boolean result is dropped; callers of this command learn the outcome only
			// through broadcasts.
			deleteCachedFile(fromUri);
		}
		
		// `START_NOT_STICKY`: if the process is killed, the system does not recreate the service
		// unless new start commands arrive.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{        
		// Unregistering stops further replies from reaching this instance, and the saver and
		// loader state is reset alongside.
		if (this.downloaderReceiver != null)
		{
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
				

		if (this.saverReceiver != null)
		{
			unregisterReceiver(saverReceiver);
			this.saverReceiver = null;
			this.saving = false;
			this.savingFileName = "";
		}
		

		if (this.loaderReceiver != null)
		{
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			this.loading = false;
			this.loadingFileName = "";
		}
		

		// Saves the loaded cache back to its file before the store is dropped. `startSave` ignores
		// an empty name, so nothing is saved if no file was ever loaded.
		startSave(this.loadedFileName);

		
		// The listener is detached before the reference is cleared; after this, every delegate
		// takes its null fallback.
		if (cache != null)
			cache.setListener(null);
			
		cache = null;
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Each bind returns a new `ServiceBinder` wrapping this service instance.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent i)
	{
		// Returning true asks the system to call `onRebind` when clients bind again after all have
		// unbound.
		return true;
	}



// ********************************************
//				receivers
// ********************************************

	public static class AudioCacheLoaderReceiver extends BroadcastReceiver
	{

		final AudioCacheService service;
		
		public AudioCacheLoaderReceiver(AudioCacheService service)
		{
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{

			AudioCacheMap map;
			String param;
			String action = intent.getAction();
			
			if ("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast.LOADED".equals(action))
			{
				param = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
				
				// Only a reply for the file currently loading is accepted; a reply for any other
				// name leaves all state unchanged.
				if (param != null && param.equals(service.loadingFileName))
				{
					service.loadedFileName = param;
					
					// The loaded map replaces the store reference outright, and the previous store
					// is no longer used by the service.
					map = intent.getParcelableExtra("com.mivorio.dev86290.app252695.extra.AUDIO_CACHE");
					
					service.cache = map;
					
					// Clears a pending request for this same file, so the saver receiver won't
					// load it again.
					if (param.equals(service.pendingLoadName))
						service.pendingLoadName = "";
					
					// Attach a listener to the newly loaded cache.
					map.setListener(new LoaderCacheListener(this));
					
					service.broadcastLoaded(param);
					service.loading = false;
					service.loadingFileName = "";
				}
			}
			
			else if ("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast.CANCELLED".equals(action))
			{
				param = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
				
				if (param != null && param.equals(service.loadingFileName))
				{
					// A cancelled load keeps the current store and `loadedFileName`; only the
					// loading state is cleared.
					service.broadcastCancelled(param);
					service.loading = false;
					service.loadingFileName = "";
				}
			}
			
			else if ("com.mivorio.dev86290.app252695.AudioCacheLoader.broadcast.ERROR".equals(action))
			{
				param = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
				
				if (param != null && param.equals(service.loadingFileName))
				{
					// A load error is re-broadcast with an empty FILE rather than the file name.
					service.broadcastError();
					service.loading = false;
					service.loadingFileName = "";
				}
			}
		}

	}


	public static class AudioCacheSaverReceiver extends BroadcastReceiver
	{
		final AudioCacheService service;
		
		public AudioCacheSaverReceiver(AudioCacheService service)
		{
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			String param;
			
			if ("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast.SAVED".equals(action))
			{
				
				param = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
				
				// Replies for any name other than the current save are ignored, including those
				// from earlier saves.
				if (param != null && param.equals(service.savingFileName))
				{
					service.broadcastSaved(param);
					service.saving = false;
					service.savingFileName = "";

					
					// The pending load proceeds after SAVED, CANCELLED and ERROR alike, so a
					// failed save never blocks a requested cache switch.
					if (service.pendingLoadName != null && service.pendingLoadName.length() > 0)
					{
						service.startLoad(service.pendingLoadName);
						// Cleared here as well, since `startLoad` skips a name already loading and
						// would then leave it set.
						service.pendingLoadName = "";
					}
				}
			}
			
			else if ("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast.CANCELLED".equals(action))
			{
				param = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
				
				if (param != null && param.equals(service.savingFileName))
				{
					// A cancelled save is reported with its file name.
					service.broadcastCancelled(param);
					service.saving = false;
					service.savingFileName = "";

					if (service.pendingLoadName != null && service.pendingLoadName.length() > 0)
					{
						service.startLoad(service.pendingLoadName);
						service.pendingLoadName = "";
					}
				}
			}
			
			else if ("com.mivorio.dev86290.app252695.AudioCacheSaver.broadcast.ERROR".equals(action))
			{
				param = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
				
				if (param != null && param.equals(service.savingFileName))
				{
					// A save error is re-broadcast with an empty FILE.
					service.broadcastError();
					service.saving = false;
					service.savingFileName = "";

					
					if (service.pendingLoadName != null && service.pendingLoadName.length() > 0)
					{
						service.startLoad(service.pendingLoadName);
						service.pendingLoadName = "";
					}
				}
			}
		}
	}


	public static class FileDownloaderReceiver extends BroadcastReceiver
	{
		
		final AudioCacheService service;
		
		public FileDownloaderReceiver(AudioCacheService service)
		{
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			String fromUri;
			String toPath;
			
			
			// For each downloader event, an empty uri or one not in the store is ignored, so
			// unknown downloads leave the store unchanged.
			if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.DOWNLOADING".equals(action))
			{
				fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
				
				if (fromUri == null || fromUri.length() == 0)
					return;
				
				if (!service.cache.hasItem(fromUri))
					return;

				toPath = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.TO_PATH");

				// DOWNLOADING replaces the QUEUED status set by `download`.
				service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
				
				service.broadcastDownloading(fromUri, toPath);
			}
			
			
			
			// This starts a separate if-chain, but the actions are distinct strings, so at most
			// one branch runs per broadcast.
			if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.DOWNLOADED".equals(action))
			{
				fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
				
				if (fromUri == null || fromUri.length() == 0)
					return;
				
				if (!service.cache.hasItem(fromUri))
					return;

				toPath = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.TO_PATH");
				// The item is marked available, then set to DOWNLOADED.
				service.cache.setAvailable(fromUri, true);
				service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
				// AUTOPLAY is taken from the downloader's reply, defaulting to false, and
				// forwarded in the DOWNLOADED broadcast.
				boolean bReadyToPlay = intent.getBooleanExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false);
				service.broadcastDownloaded(fromUri, toPath, bReadyToPlay);
			}
			else if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.CANCELLED".equals(action))
			{
				fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
				
				if (fromUri == null || fromUri.length() == 0)
					return;
				
				if (!service.cache.hasItem(fromUri))
					return;
				
				// Only the status is updated here; no `AudioCache` broadcast is sent from this
				// branch.
				service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
			}
			else if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.ERROR".equals(action))
			{
				fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
				
				if (fromUri == null || fromUri.length() == 0)
					return;
				
				if (!service.cache.hasItem(fromUri))
					return;

				service.cache.setStatus(fromUri, CacheStatus.ERROR);
				
				// With a message, ERROR carries the uri and the text. Without one,
				// `broadcastError` sends an empty FILE, so the uri is not included.
				String extra = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE");
				if (extra != null && extra.length() > 0)
					service.broadcastErrorMessage(fromUri, extra);
				else
					service.broadcastError();
			}
		}

	}


}
