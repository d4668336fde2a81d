/*
 * Lifecycle states for a task: pending, running, cancelled, error, done.
 */
package com.mivorio.dev86290.app252695;

enum TaskState {
    PENDING,
    RUNNING,
    CANCELLED,
    ERROR,
    DONE
}
