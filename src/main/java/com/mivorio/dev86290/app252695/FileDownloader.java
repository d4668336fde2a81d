/*
 * Runs as a started service whose downloads go through a single-thread executor, so requests run
 * in arrival order. queued and cancelled hold URIs shared between the main thread and the worker,
 * and pending counts outstanding jobs so the service stops itself once the last one ends. Each job
 * streams into a .part file beside the target and renames it only after a complete read,
 * broadcasting progress along the way.
 */
package com.mivorio.dev86290.app252695;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads extra.FROM_URI over HTTP into extra.TO_PATH, one file at a time, and reports
 * DOWNLOADING, PROGRESS, DOWNLOADED, CANCELLED or ERROR. The CANCEL action stops a queued or
 * running download of its FROM_URI. A partial file never stays at TO_PATH.
 */
public class FileDownloader extends Service {
	private static final String EXTRA = "com.mivorio.dev86290.app252695.extra.";
	private static final String BROADCAST = "com.mivorio.dev86290.app252695.FileDownloader.broadcast.";

	private final Handler handler = new Handler();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Set<String> queued = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Changed only on the main thread: incremented in onStartCommand and decremented through
	 * handler posts.
	 */
	private int pending;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent == null)
			return START_NOT_STICKY;
		final String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
		if ("com.mivorio.dev86290.app252695.FileDownloader.action.CANCEL".equals(intent.getAction())) {
			// The download loop sees the mark before its next read.
			if (fromUri != null && queued.contains(fromUri))
				cancelled.add(fromUri);
			// A cancel that arrives with nothing pending still stops the service, since this start
			// would otherwise keep it alive.
			if (pending == 0)
				stopSelf();
			return START_NOT_STICKY;
		}
		if (fromUri == null || fromUri.length() == 0)
			return START_NOT_STICKY;
		queued.add(fromUri);
		pending++;
		executor.execute(new Runnable() {
			public void run() {
				try {
					download(intent, fromUri);
				} finally {
					// Clearing both marks lets a later request for the same URI start fresh
					// instead of being treated as cancelled.
					queued.remove(fromUri);
					cancelled.remove(fromUri);
					// The decrement is posted to the main thread so the worker never touches
					// pending.
					handler.post(new Runnable() {
						public void run() {
							if (--pending == 0)
								stopSelf();
						}
					});
				}
			}
		});
		return START_NOT_STICKY;
	}

	final void download(Intent intent, String fromUri) {
		String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
		boolean autoPlay = intent.getBooleanExtra(EXTRA + "AUTOPLAY", false);
		ArrayList<String> refused = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
		// A cancel that landed while the job waited in the queue ends it before any network or
		// file work.
		if (cancelled.contains(fromUri)) {
			send(new Intent(BROADCAST + "CANCELLED").putExtra(EXTRA + "FROM_URI", fromUri));
			return;
		}
		File target = new File(toPath);
		// Without OVERWRITE, an existing target counts as done and is reported as DOWNLOADED
		// straight away.
		if (!intent.getBooleanExtra(EXTRA + "OVERWRITE", false) && target.exists()) {
			send(downloaded(fromUri, toPath, autoPlay));
			return;
		}
		send(new Intent(BROADCAST + "DOWNLOADING").putExtra(EXTRA + "FROM_URI", fromUri).putExtra(EXTRA + "TO_PATH", toPath));
		File part = new File(toPath + ".part");
		HttpURLConnection connection = null;
		String error = null;
		try {
			connection = (HttpURLConnection) new URL(fromUri).openConnection();
			String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
			if (accept != null)
				connection.setRequestProperty("Accept", accept);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
			String type = connection.getContentType();
			// Drops parameters, e.g. "Audio/MPEG; charset=x" becomes "audio/mpeg", so it can match
			// the refused list.
			type = type != null ? type.split(";")[0].trim().toLowerCase() : "";
			if (refused != null && refused.contains(type))
				throw new IOException(getString(R.string.download_refused_type, type));
			// An unknown length (-1) becomes 0, which turns off the completeness check below.
			long total = Math.max(connection.getContentLengthLong(), 0);
			long done = 0;
			long lastReport = 0;
			part.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[16384];
				int n;
				while (!cancelled.contains(fromUri) && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// The first read always reports; after that there is at most one PROGRESS
					// every 250 ms.
					if (lastReport == 0 || SystemClock.uptimeMillis() - lastReport >= 250) {
						lastReport = SystemClock.uptimeMillis();
						send(progress(fromUri, done, total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!cancelled.contains(fromUri)) {
				// Example: a declared length of 1000 with 800 bytes read is an error, not a short
				// file.
				if (total > 0 && done < total)
					throw new IOException("Incomplete download: " + done + " of " + total + " bytes");
				send(progress(fromUri, done, total));
				// The old target is removed first so renameTo can replace it.
				target.delete();
				if (!part.renameTo(target))
					throw new IOException("Unable to write " + toPath);
			}
		} catch (UnknownHostException e) {
			error = getString(R.string.unable_to_resolve_host);
		} catch (Exception e) {
			error = e.getMessage() != null ? e.getMessage() : e.toString();
		} finally {
			if (connection != null)
				connection.disconnect();
			// After a successful rename the part file is already gone; otherwise this removes any
			// partial data.
			part.delete();
		}
		// A cancel outranks an error raised while stopping, so listeners see CANCELLED.
		if (cancelled.contains(fromUri))
			send(new Intent(BROADCAST + "CANCELLED").putExtra(EXTRA + "FROM_URI", fromUri));
		else if (error != null)
			send(new Intent(BROADCAST + "ERROR").putExtra(EXTRA + "FROM_URI", fromUri).putExtra(EXTRA + "ERROR_MESSAGE", error));
		else
			send(downloaded(fromUri, toPath, autoPlay));
	}

	private Intent progress(String fromUri, long done, long total) {
		return new Intent(BROADCAST + "PROGRESS").putExtra(EXTRA + "FROM_URI", fromUri)
				.putExtra(EXTRA + "PROGRESS_BYTES", done).putExtra(EXTRA + "TOTAL_BYTES", total);
	}

	private Intent downloaded(String fromUri, String toPath, boolean autoPlay) {
		return new Intent(BROADCAST + "DOWNLOADED").putExtra(EXTRA + "FROM_URI", fromUri)
				.putExtra(EXTRA + "TO_PATH", toPath).putExtra(EXTRA + "AUTOPLAY", autoPlay);
	}

	private void send(Intent intent) {
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// Drops queued jobs and interrupts the running one.
		executor.shutdownNow();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
