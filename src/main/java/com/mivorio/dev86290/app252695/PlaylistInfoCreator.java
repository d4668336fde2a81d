/*
 * Parcelable creator that rebuilds a PlaylistInfo from a Parcel through its two-argument
 * constructor and makes typed arrays.
 */
package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PlaylistInfo(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlaylistInfo[size];
    }

}
