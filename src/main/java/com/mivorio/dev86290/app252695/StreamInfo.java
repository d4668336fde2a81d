package com.mivorio.dev86290.app252695;

/**
 * Status of a SHOUTCAST stream, as its "7.html" status page gives it: current listeners, stream
 * status (0 = offline), peak listeners, listener limit, unique listeners, bitrate and song title.
 */
public final class StreamInfo {
    private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int bitrate;
    private final String songTitle;

    StreamInfo(int currentListeners, int status, int peakListeners, int maxListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle != null ? songTitle : "";
    }

    /**
     * Parses the comma separated values of a status page body; the song title may itself hold
     * commas. Returns empty() when the text has fewer than seven values or a number is malformed.
     */
    static StreamInfo parse(String text) {
        String[] values = text.split(",", 7);
        if (values.length < 7) {
            return EMPTY;
        }
        try {
            return new StreamInfo(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
                    Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()),
                    Integer.parseInt(values[5].trim()), values[6].trim());
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public static StreamInfo empty() {
        return EMPTY;
    }

    public String getTitle() {
        return songTitle;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOnline() {
        return status != 0;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getListenerLimit() {
        return maxListeners;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getBitrate() {
        return bitrate;
    }
}
