/*
 * Contract for playlist parsers: parse input into a LoadResult, then expose the items and loaded
 * flag, or reset.
 */
package com.mivorio.dev86290.app252695;

import java.io.ByteArrayInputStream;
import java.util.List;

public interface PlaylistLoader {

    LoadResult parse(ByteArrayInputStream bais, String data, String name, String fileName, PlaylistQuery query, String artistDescription);

    List getItems();

    boolean isLoaded();

    void reset();

}
