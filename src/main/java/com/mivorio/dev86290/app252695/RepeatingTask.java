package com.mivorio.dev86290.app252695;

import android.os.Handler;

/**
 * Simple class to execute a task or runnable object repeatedly at a
 * given interval.
 */
public final class RepeatingTask {

    boolean running;
    Handler handler;
    Runnable task;
    Runnable tickRunnable;
    /**
     * Default delay of 500 ms between the end of one tick and the start of the next.
     */
    int intervalMs = 500;

    /**
     * Creates a task or runnable object to be scheduled on a repeating
     * basis.
     *
     * @param task optional runnable object to run on each repeating tick
     */
    public RepeatingTask(Runnable task) {
        // With a null task, tickRunnable stays null as well.
        if (task != null) {
            this.task = task;
            tickRunnable = new RepeatingTaskTick(this);
        }
        // The Handler binds to the constructing thread's Looper; constructing on a thread without
        // one throws.
        handler = new Handler();
    }
}
