/*
 * Holds the title, description, image URL, author and link of a parsed playlist source, and
 * carries them through a Parcel. The fields are written in one fixed order and read back in that
 * same order.
 */
package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata of a parsed playlist source, carried in a LoadResult.
 */
public final class PlaylistInfo implements Parcelable {
    /**
     * Android finds this field by its name when it unparcels the class.
     */
    public static final Parcelable.Creator CREATOR = new PlaylistInfoCreator();

    String title;
    String description;
    String imageUrl;
    String author;
    String link;

    /**
     * The byte parameter only sets this constructor apart from others. The reads must stay in the
     * same order as the writes in writeToParcel.
     */
    PlaylistInfo(Parcel in, byte token) {
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        author = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(description);
        out.writeString(imageUrl);
        out.writeString(author);
        out.writeString(link);
    }
}
