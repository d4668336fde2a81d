package com.mivorio.dev86290.app252695;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the SHOUTCAST status page "7.html" of a stream's host and delivers it as StreamInfo, or
 * StreamInfo.empty() when it cannot be read, on the UI thread. Nothing is delivered after cancel.
 */
public final class LiveStreamInfoTask extends AsyncTask<String, Void, StreamInfo> implements Cancelable {
    private StreamInfoListener listener;

    public LiveStreamInfoTask(StreamInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected StreamInfo doInBackground(String... uris) {
        HttpURLConnection connection = null;
        try {
            URL streamUrl = new URL(uris[0]);
            URL statusUrl = new URL(streamUrl.getProtocol(), streamUrl.getHost(), streamUrl.getPort(), "/7.html");
            connection = (HttpURLConnection) statusUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The server sends the audio stream instead of the page to clients that are not browsers.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return StreamInfo.empty();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while (!isCancelled() && out.size() < 16384 && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The values are the page text between its tags.
            String text = new String(out.toByteArray(), "UTF-8").replaceAll("(?s)<[^>]*>", "");
            return StreamInfo.parse(text.trim());
        } catch (IOException e) {
            return StreamInfo.empty();
        } catch (RuntimeException e) {
            return StreamInfo.empty();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(StreamInfo streamInfo) {
        if (!isCancelled() && listener != null) {
            listener.onStreamInfo(streamInfo);
        }
    }
}
