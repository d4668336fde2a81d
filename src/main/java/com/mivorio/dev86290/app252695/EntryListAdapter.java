package com.mivorio.dev86290.app252695;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class EntryListAdapter extends CursorAdapter {

	/*****
	 * Image Loading - Constants and Static Members
	 ****/

	protected static ColorDrawable placeholderDrawable = new ColorDrawable(
			Color.TRANSPARENT);
	/**
	 * Keyed by the entry's content URI string. Soft references let memory pressure reclaim
	 * bitmaps, and cleared entries are removed on lookup.
	 */
	protected final static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			15);

	/*
	 * Image Getter used for replacing images in the HTML view with a simple
	 * color placeholder.
	 */
	static Html.ImageGetter imageGetter = new PlaceholderImageGetter();

	// Layout Settings
	protected int layoutResource;
	protected int titleViewId;
	protected int dateViewId;
	protected int descriptionViewId;
	protected int thumbViewId;

	protected Context context;
	protected ListView listView;
	protected final LayoutInflater inflater;
	protected boolean hideDate = false;
	protected boolean hasHeader = false;

	// Layout settings
	protected boolean showThumbnail = false;
	protected boolean useMediaLink = false;
	/**
	 * Zero keeps the layout's own thumbnail size; both dimensions must be nonzero to override it.
	 */
	protected int thumbWidth = 0;
	protected int thumbHeight = 0;
	protected int thumbGravity = Gravity.CENTER;

	// Database settings
	protected int idColumn;
	protected int titleColumn;
	protected int summaryColumn;
	protected int linkColumn;
	protected int contentColumn;
	protected int pubDateColumn;
	protected int thumbColumn;
	protected int mediaLinkColumn;

	/**********************************
	 * Accessor methods
	 ***********************************/

	/**
	 * Sets the width and height of the thumbnail
	 * 
	 * @param width
	 *            The desired width
	 * @param height
	 *            The desired height
	 */
	public final void setThumbSize(int width, int height) {
		this.thumbWidth = width;
		this.thumbHeight = height;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            This is the context where the list will be created.
	 * @param c
	 *            This is the cursor of feed entries to be displayed.
	 */
	public EntryListAdapter(Context context, Cursor c, ListView listView, int layoutID) {
		// Requery is automatic. The cursor must contain every named column, or
		// getColumnIndexOrThrow throws. Thumbnails stay off and thumbViewId stays 0.
		super(context, c, true);

		this.context = context;
		inflater = LayoutInflater.from(context); // Cache the LayoutInflate to
													// avoid asking for a new
													// one each time.
		layoutResource = layoutID;
		idColumn = c.getColumnIndexOrThrow(EntriesContract._ID);
		titleColumn = c.getColumnIndexOrThrow("title");
		summaryColumn = c.getColumnIndexOrThrow("summary");
		linkColumn = c.getColumnIndexOrThrow("link");
		contentColumn = c.getColumnIndexOrThrow("content");
		pubDateColumn = c.getColumnIndexOrThrow("pubdate");
		thumbColumn = c.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = c.getColumnIndexOrThrow("media_link");
		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;
		this.listView = listView;
		this.hasHeader = false;
		this.hideDate = false;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            This is the context where the list will be created.
	 * @param c
	 *            This is the cursor of feed entries to be displayed.
	 */
	public EntryListAdapter(Context context, Cursor c, ListView listView, int layoutID,
			byte shows_thumbnails) {
		// The byte's value is never read; choosing this constructor is what turns thumbnails on.
		super(context, c, true);

		this.context = context;
		inflater = LayoutInflater.from(context); // Cache the LayoutInflate to
													// avoid asking for a new
													// one each time.
		layoutResource = layoutID;
		idColumn = c.getColumnIndexOrThrow(EntriesContract._ID);
		titleColumn = c.getColumnIndexOrThrow("title");
		summaryColumn = c.getColumnIndexOrThrow("summary");
		linkColumn = c.getColumnIndexOrThrow("link");
		contentColumn = c.getColumnIndexOrThrow("content");
		pubDateColumn = c.getColumnIndexOrThrow("pubdate");
		thumbColumn = c.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = c.getColumnIndexOrThrow("media_link");
		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;
		thumbViewId = R.id.thumbnail;
		showThumbnail = true;
		this.listView = listView;
		this.hasHeader = false;
		this.hideDate = false;
	}

	/**
	 * The view's tag holds its pending loader. Clearing it first makes any earlier loader for this
	 * recycled view discard its result. A cache hit is applied at once. Otherwise a media link is
	 * preferred only when useMediaLink is set, with the thumb column as fallback, and the default
	 * image is shown when neither is set. The loader decodes from the entry URI, not from either
	 * URL; the URLs only decide whether to try. Any exception leaves the view unchanged.
	 */
	protected void loadThumbnail(ImageView thumbview, Cursor c) {
		if (thumbview == null || c == null) {
			return;
		}
		thumbview.setTag(null);
		try {
			Uri itemUri = ContentUris.withAppendedId(EntriesContract.CONTENT_URI,
					c.getInt(this.idColumn));
			if (itemUri != null) {
				boolean loadImage = true;
				String cacheKey = itemUri.toString();
				Bitmap bitmap = null;
				SoftReference<Bitmap> imgRef = bitmapCache.get(cacheKey);
				if (imgRef != null) {
					bitmap = imgRef.get();
					if (bitmap == null) {
						bitmapCache.remove(cacheKey);
					} else {
						loadImage = false;
					}
				}
				if (loadImage) {
					String thumbnailUrl = null;
					if (useMediaLink) {
						thumbnailUrl = c.getString(this.mediaLinkColumn);
					}
					if (thumbnailUrl == null || thumbnailUrl.equals("")) {
						thumbnailUrl = c.getString(this.thumbColumn);
					}
					if (thumbnailUrl != null && !thumbnailUrl.equals("")) {
						thumbview.setImageBitmap(null);
						//
						// Select a thumbnail load task that is asynchronous
						// and loads the thumbnail in a background thread.
						//
						ThumbnailLoader manager = new ThumbnailLoader(this, thumbview);
						thumbview.setTag(manager);
						// Execute the task to load the image in a background
						// thread.
						manager.execute(new Uri[] { itemUri });
					} else {
						thumbview.setImageResource(R.drawable.rss_feed_default);
					}
				} else {
					thumbview.setImageBitmap(bitmap);
					thumbview.setTag(null);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		if (view != null && c != null) {
			EntryViewHolder holder = (EntryViewHolder) view.getTag();
			if (holder != null) {
				// Cache the entryId so that we can check for identical cursors
				// if the content changes.
				holder.entryId = c.getInt(this.idColumn);
				if (showThumbnail && holder.thumbnailView != null) {
					this.loadThumbnail(holder.thumbnailView, c);
				}
				if (holder.titleView != null) {
					String text = c.getString(this.titleColumn);
					if (text != null) {
						holder.titleView.setText(Html.fromHtml(text, EntryListAdapter.imageGetter, null));
					} else {
						holder.titleView.setText("");
					}
				}

				if (holder.summaryView != null) {
					String summary = c.getString(this.summaryColumn);
					if (summary != null) {
						String title = c.getString(this.titleColumn);

						// A summary equal to the title, or empty, is hidden. Recycled rows need
						// VISIBLE restored below.
						if (summary.equals(title) || summary.equals("")) {
							// hide if summary is the same as title
							holder.summaryView.setVisibility(View.GONE);
						} else {
							// Only leading whitespace is stripped.
							holder.summaryView.setText(summary.replaceAll("^\\s+", ""));
							if (holder.summaryView.getVisibility() != View.VISIBLE) {
								holder.summaryView.setVisibility(View.VISIBLE);
							}

						}
					} else {
						holder.summaryView.setVisibility(View.GONE);
					}

				}
				if (holder.dateView != null) {
					String pubDate = c.getString(this.pubDateColumn);
					if (pubDate != null && !pubDate.equals("")) {
						Date newPub = DateUtils2.parseDate(pubDate);
						Date today = new Date();
						if (newPub != null) {
							pubDate = DateUtils2.getRelativeTime(newPub, today);
							holder.dateView.setText(pubDate);
							holder.dateView.setVisibility(View.VISIBLE);
						} else {
							holder.dateView.setText("");
						}
					} else {
						holder.dateView.setText("");
					}
				}
			}
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View viewItem = null;
		viewItem = inflater.inflate(layoutResource, parent, false);

		if (viewItem != null) {
			// Set holder to storage layout data
			EntryViewHolder holder = new EntryViewHolder();
			holder.titleView = (TextView) viewItem.findViewById(titleViewId);
			holder.summaryView = (TextView) viewItem.findViewById(descriptionViewId);
			holder.dateView = (TextView) viewItem.findViewById(dateViewId);
			// The holder's date view is nulled so bindView skips it for this row.
			if (hideDate) {
				if (holder.dateView != null) {
					holder.dateView.setVisibility(View.GONE);
				}
				holder.dateView = null;
			}
			if (showThumbnail) {
				holder.thumbnailView = (ImageView) viewItem.findViewById(thumbViewId);
			} else {
				holder.thumbnailView = null;
			}
			// The selector overlay gets the same size so it covers the thumbnail exactly.
			if (thumbWidth != 0 && thumbHeight != 0 && holder.thumbnailView != null) {
				holder.thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight,
						Gravity.CENTER));
				ImageView selectorView = (ImageView) viewItem.findViewById(R.id.thumbnail_selector);
				if (selectorView != null) {
					selectorView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight,
							Gravity.CENTER));
				}

			}
			viewItem.setTag(holder);
		}

		return viewItem;
	}

	@Override
	protected void onContentChanged() {
		// Keeps the same entry at the top of the list after a requery. currentId -1 means no entry
		// was remembered.
		int currentId = -1;
		int currentPosition = 0;

		// Save the current position so that it can be updated after the content
		// changes.

		if (listView != null) {

			// Get the topmost position.

			currentPosition = listView.getFirstVisiblePosition();

			// The header takes list position 0, so rows are shifted by one. When the header itself
			// is on top, the position becomes negative and nothing is remembered.
			if (hasHeader) {
				currentPosition--;
			}

			if (currentPosition >= 0) {

				// Save the current entry of the topmost row of the list.

				View topRow = listView.getChildAt(0);

				if (topRow != null) {
					EntryViewHolder holder = (EntryViewHolder) topRow.getTag();
					if (holder != null) {
						currentId = holder.entryId;
					}
				}
			}
		}

		super.onContentChanged();

		if (currentId != -1 && listView != null) {
			Cursor c = getCursor();
			if (c != null && !c.isClosed()) {
				if (c.moveToFirst()) {
					boolean found = false;

					// Scans the new cursor for the remembered id; i is its new row index, and the
					// cursor is left on that row.
					for (int i = 0; !found && c.isAfterLast() == false; i++) {
						if (c.getInt(this.idColumn) == currentId) {
							found = true;
							if (i != currentPosition) {
								// Converts the row index to a list position and keeps the top
								// row's pixel offset. E.g. header shown, first visible 5 (row 4),
								// entry now at row 7: 7 - 4 + 5 = 8.
								i = i - currentPosition + listView.getFirstVisiblePosition();
								int offset = 0;
								View topRow = listView.getChildAt(0);
								if (topRow != null) {
									offset = topRow.getTop();
								}
								listView.setSelectionFromTop(i, offset);
							}
						}
						if (!found) {
							c.moveToNext();
						}
					}
				}
			}
		}
	}

}
