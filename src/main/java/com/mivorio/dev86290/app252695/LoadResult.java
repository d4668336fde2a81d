/*
 * Holds one parse result: the item list, playlist info and a loaded flag.
 */
package com.mivorio.dev86290.app252695;

import java.util.List;

public final class LoadResult {

    public List items;
    public PlaylistInfo info;
    public boolean loaded;

}
