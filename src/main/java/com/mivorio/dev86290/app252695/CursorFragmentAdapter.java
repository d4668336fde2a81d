package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A fragment pager over a cursor: page n is the fragment createFragment makes for row n.
 */
public abstract class CursorFragmentAdapter extends FragmentStatePagerAdapter {

	protected Cursor cursor;

	public CursorFragmentAdapter(Context context, FragmentManager fm, Cursor cursor) {
		super(fm);
		this.cursor = cursor;
	}

	public abstract Fragment createFragment(Cursor cursor);

	@Override
	public Fragment getItem(int position) {
		return cursor != null && cursor.moveToPosition(position) ? createFragment(cursor) : null;
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}
}
