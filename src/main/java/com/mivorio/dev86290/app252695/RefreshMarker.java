/*
 * Marker interface that declares no methods.
 */
package com.mivorio.dev86290.app252695;

public interface RefreshMarker {

}
