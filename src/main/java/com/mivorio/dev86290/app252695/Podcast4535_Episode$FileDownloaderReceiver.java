/*
 * Turns the file downloader's broadcasts into feedback for the shown track only. Progress sets the
 * status text, and also a determinate progress bar when the total size is known; otherwise it
 * shows a plain byte count. Cancellation and errors hide the bar. Each matching branch ends by
 * refreshing the download menu items.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast4535_Episode$FileDownloaderReceiver extends BroadcastReceiver {
	/**
	 * The activity whose status text, progress bar and menu this receiver updates.
	 */
	final Podcast4535_Episode episode;

	public Podcast4535_Episode$FileDownloaderReceiver(Podcast4535_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.PROGRESS".equals(action)) {

			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");

			// The same non-empty URI match that the other receivers use, so progress for other
			// items is ignored.
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				long currentSize = intent.getLongExtra("com.mivorio.dev86290.app252695.extra.PROGRESS_BYTES", 0);
				long fullSize = intent.getLongExtra("com.mivorio.dev86290.app252695.extra.TOTAL_BYTES", 0);
	            // A TOTAL_BYTES of 0, or no extra at all, means the size is unknown, so only the
	            // downloaded byte count is shown.
	            if (fullSize > 0) {
	    	    	episode.setStatusText(TimeFormatter.formatProgress(context, currentSize, fullSize, context.getString(R.string.downloading_x_of_y_bytesize)));
	            	// ProgressBar takes int values, so both long sizes go through
	            	// TimeFormatter.toIntValue first.
	            	int value = TimeFormatter.toIntValue(currentSize);
	    			int max = TimeFormatter.toIntValue(fullSize);

	    			if (episode.downloadProgress == null) {
	    				episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
	    			}
	    			if (episode.downloadProgress != null) {
		    			episode.downloadProgress.setMax(max);
		    			episode.downloadProgress.setProgress(value);
		    			// The bar hides once progress reaches the maximum. For example, 2,000,000
		    			// of 5,000,000 stays VISIBLE, while 5,000,000 of 5,000,000 becomes GONE.
		    			episode.downloadProgress.setVisibility((value < max) ? View.VISIBLE : View.GONE);
	    			}
	            } else {
	    	    	episode.setStatusText(TimeFormatter.formatBytesProgress(context, currentSize, context.getString(R.string.downloading_x_bytesize)));
	            }
	        	episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				episode.updateStatus(CacheStatus.CANCELLED);

				if (episode.downloadProgress == null) {
    				episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
    			}
    			if (episode.downloadProgress != null) {
	    			episode.downloadProgress.setVisibility(View.GONE);
    			}

	        	episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev86290.app252695.FileDownloader.broadcast.ERROR".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE");
				if (errorMessage != null && errorMessage.length() > 0) {
					// A non-empty downloader message is wrapped in error_message; otherwise the
					// generic ERROR status label is shown.
					errorMessage = context.getString(R.string.error_message, errorMessage);
					episode.setStatusText(errorMessage);
				} else {
					episode.updateStatus(CacheStatus.ERROR);
				}

				if (episode.downloadProgress == null) {
    				episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
    			}
    			if (episode.downloadProgress != null) {
	    			episode.downloadProgress.setVisibility(View.GONE);
    			}

	        	episode.updateDownloadMenu();
			}
		}
	}
}
