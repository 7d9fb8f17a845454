package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Utilities.Timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Loads and plays the animations of its data source on one timeline: the sorted frame dates of
 * the animations that are not DependedAnimation. Must be used on the main thread.
 */
public class AnimationController {
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;
    public static final int LOADING = 3;

    /**
     * Time in milliseconds the last frame is held before the first comes again.
     */
    public int dwellPeriod = 1500;

    /**
     * Time in milliseconds between two frames.
     */
    public int animationStep = 500;

    private final AnimationControllerDataSource dataSource;
    private final AnimationControllerListener listener;
    private final Timer timer;
    private int state = STOPPED;
    private List<Animation> animations = new ArrayList<>();
    private List<Date> timeline = new ArrayList<>();
    private int frameIndex;
    /**
     * Counts the loads started, so that frames of a dropped load are not counted.
     */
    private int loadGeneration;

    public AnimationController(AnimationControllerDataSource dataSource, AnimationControllerListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.timer = new Timer(this::showNextFrame);
    }

    public int getAnimationState() {
        return state;
    }

    /**
     * Loads and plays the animations when stopped; resumes when paused.
     */
    public void startAnimation() {
        if (state == PAUSED) {
            state = PLAYING;
            timer.resume();
            listener.onAnimationStart(this);
            return;
        }
        if (state != STOPPED) return;

        state = LOADING;
        listener.onAnimationLoadingStart(this);
        animations = new ArrayList<>(dataSource.getAnimations(this));
        TreeSet<Date> dates = new TreeSet<>();
        for (Animation animation : animations) {
            if (!(animation instanceof DependedAnimation)) dates.addAll(animation.getFrameDates());
        }
        timeline = new ArrayList<>(dates);

        final int generation = ++loadGeneration;
        final int total = timeline.size() * animations.size();
        final int[] loaded = {0};
        if (total == 0) {
            // Nothing to play.
            stopAnimation();
            return;
        }
        for (Animation animation : animations) {
            for (Date date : timeline) {
                animation.loadFrame(animation.frameDateFor(date), () -> {
                    if (generation != loadGeneration) return;
                    listener.onAnimationLoadingProgressChanged(this, ++loaded[0], total);
                    if (loaded[0] == total) finishLoading();
                });
            }
        }
    }

    private void finishLoading() {
        listener.onAnimationLoadingFinish(this);
        listener.onAnimationPrepare(this);
        state = PLAYING;
        listener.onAnimationStart(this);
        showFrame(0);
        timer.start();
    }

    public void pauseAnimation() {
        if (state != PLAYING) return;
        state = PAUSED;
        timer.pause();
    }

    /**
     * Drops any loading, shows each animation's live view again and reports the stop. Does
     * nothing while stopped.
     */
    public void stopAnimation() {
        if (state == STOPPED) return;
        state = STOPPED;
        loadGeneration++;
        timer.stop();
        for (Animation animation : animations) animation.showLive();
        listener.onAnimationStop(this);
    }

    /**
     * Shows the frame at the percentage of the timeline, 0 the first and 100 the last.
     */
    public void setAnimationProgress(int percent) {
        if ((state != PLAYING && state != PAUSED) || timeline.isEmpty()) return;
        showFrame(Math.round(percent * (timeline.size() - 1) / 100f));
    }

    private void showNextFrame() {
        showFrame((frameIndex + 1) % timeline.size());
    }

    private void showFrame(int index) {
        frameIndex = index;
        Date date = timeline.get(index);
        for (Animation animation : animations) animation.showFrame(animation.frameDateFor(date));
        // The last frame is held for the dwell period, the others for one step.
        timer.setPeriod(index == timeline.size() - 1 ? dwellPeriod : animationStep);
        listener.onAnimationProgressChanged(this, date, index);
    }
}
