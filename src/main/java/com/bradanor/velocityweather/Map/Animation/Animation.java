package com.bradanor.velocityweather.Map.Animation;

import java.util.Date;
import java.util.List;

/**
 * The frames of a layer in time. The AnimationController builds its timeline from the frame dates,
 * has each frame loaded, then shows them in turn.
 */
public abstract class Animation {

    /**
     * Called by a frame load when the frame is ready, on the main thread.
     */
    public interface FrameLoadCallback {
        void onFrameLoaded();
    }

    /**
     * @return The dates of this animation's frames.
     */
    public abstract List<Date> getFrameDates();

    /**
     * Loads the frame of the date, then calls the callback once.
     */
    public abstract void loadFrame(Date date, FrameLoadCallback callback);

    /**
     * Shows the frame of the date, which has been loaded.
     */
    public abstract void showFrame(Date date);

    /**
     * Leaves the animation and shows the live data again.
     */
    public abstract void showLive();

    /**
     * @return The date of this animation's frame for a date of the timeline.
     */
    public Date frameDateFor(Date date) {
        return date;
    }
}
