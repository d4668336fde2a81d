/*
 * Html.ImageGetter that returns EntryListAdapter's shared transparent placeholder for every image
 * source.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter {
	@Override
	public final Drawable getDrawable(String source) {
		return EntryListAdapter.placeholderDrawable;
	}
}
