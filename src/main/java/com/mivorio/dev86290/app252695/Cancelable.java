/*
 * Contract for work that can be cancelled, optionally interrupting it mid-run.
 */
package com.mivorio.dev86290.app252695;

public interface Cancelable {
    boolean cancel(boolean mayInterruptIfRunning);
}
