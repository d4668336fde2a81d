/*
 * One tick of a RepeatingTask: it runs the task, then reposts itself on the owner's handler after
 * the owner's interval.
 */
package com.mivorio.dev86290.app252695;

final class RepeatingTaskTick implements Runnable {


    final RepeatingTask owner;

    RepeatingTaskTick(RepeatingTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.task != null)
        {
            owner.task.run();
            owner.handler.postDelayed(owner.tickRunnable, owner.intervalMs);
        }
    }
}
