/*
 * Mutable metadata holder tied to a MediaCatalog; text fields start empty and entries starts as an
 * empty list, so none is null after construction.
 */
package com.mivorio.dev86290.app252695;

import java.util.ArrayList;
import java.util.List;

final class MediaInfo {
	String album;
	String artist;
	final MediaCatalog catalog;
	String genre;
	List entries;
	String title;
	
	private MediaInfo(MediaCatalog catalog) {
		this.catalog = catalog;
		this.title = "";
		this.artist = "";
		this.album = "";
		this.genre = "";
		this.entries = new ArrayList();
	}
	MediaInfo(MediaCatalog catalog, byte token) {
		this(catalog);
	}
}
