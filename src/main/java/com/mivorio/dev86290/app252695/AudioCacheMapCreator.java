/*
 * Parcelable creator that rebuilds an AudioCacheMap from a parcel and allocates typed arrays for
 * it.
 */
package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
	
	//overrides Parcelable.Creator.createFromParcel(Parcel)
	@Override
	public final Object createFromParcel(Parcel in) {
		// The byte 0 only selects the parcel constructor overload.
		return new AudioCacheMap(in, (byte) 0);
	}

	//overrides Parcelable.Creator.newArray(int)
	@Override
	public final Object[] newArray(int size) {
		return new AudioCacheMap[size];
	}
	
}
