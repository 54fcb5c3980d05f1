/*
 * Stand-in for the LGame engine for Android: a timer driven by the frames' elapsed time.
 */
package org.loon.framework.android.game.core.timer;

public class LTimer {

    private final long delay;
    private long elapsed;

    public LTimer(long delay) {
        this.delay = delay;
    }

    /** True once the elapsed time adds up to the delay; then it counts again from zero. */
    public boolean action(LTimerContext context) {
        elapsed += context.getTimeSinceLastUpdate();
        if (elapsed >= delay) {
            elapsed = 0;
            return true;
        }
        return false;
    }
}
