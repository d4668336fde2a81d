/*
 * Parcelable creator that rebuilds CacheItem objects from a parcel and makes typed CacheItem
 * arrays.
 */
package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new CacheItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new CacheItem[size];
    }
}
