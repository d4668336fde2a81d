/*
 * Marker subtype of Cancelable that adds no methods of its own.
 */
package com.mivorio.dev86290.app252695;

public interface CancelableTask extends Cancelable {
}
