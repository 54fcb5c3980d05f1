/*
 * Stand-in for the LGame engine for Android: what one frame hands to Screen.alter.
 */
package org.loon.framework.android.game.core.timer;

public class LTimerContext {

    private final long timeSinceLastUpdate;

    public LTimerContext(long timeSinceLastUpdate) {
        this.timeSinceLastUpdate = timeSinceLastUpdate;
    }

    /** The frame's elapsed milliseconds. */
    public long getTimeSinceLastUpdate() {
        return timeSinceLastUpdate;
    }
}
