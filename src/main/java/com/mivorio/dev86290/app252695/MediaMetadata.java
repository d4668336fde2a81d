/*
 * Immutable holder of four text tags whose constructor replaces each null with an empty string, so
 * no getter ever returns null.
 */
package com.mivorio.dev86290.app252695;

/**
 * Tags read from an audio file or stream. Missing tags are empty strings.
 */
public final class MediaMetadata {
    /**
     * One shared all-empty instance is returned by empty(), so callers need no null check.
     */
    private static final MediaMetadata EMPTY = new MediaMetadata(null, null, null, null);

    private final String title;
    private final String artist;
    private final String album;
    private final String year;

    /**
     * Package-private; MediaMetadataBuilder passes its fields in here, nulls included.
     */
    MediaMetadata(String title, String artist, String album, String year) {
        this.title = title != null ? title : "";
        this.artist = artist != null ? artist : "";
        this.album = album != null ? album : "";
        this.year = year != null ? year : "";
    }

    public static MediaMetadata empty() {
        return EMPTY;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }
}
