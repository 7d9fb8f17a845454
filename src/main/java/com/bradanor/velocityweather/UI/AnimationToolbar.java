/*
 * A collapsible toolbar that controls a time-series animation on a map. It holds a play/pause
 * button, a time label, a seek bar and a "Now" button. setButtonState switches between pause (0),
 * play (1) and off (2), and animateExpansion widens the toolbar to almost the screen width, or
 * shrinks it back to the width recorded at start-up. Button taps and user drags are only reported
 * to the two listeners; the toolbar changes state only when setButtonState is called. Any state
 * change also re-renders the time label, because the chosen date format depends on whether the
 * toolbar is expanded.
 */
package com.bradanor.velocityweather.UI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Toolbar with controls for an active map pause/resume and move through frames of a time series
 * animation.
 *
 */
public class AnimationToolbar extends LinearLayout {

    //<editor-fold desc="Listeners/Observers">
    /**
     * An observer called when a toolbar button is tapped.
     */
    public interface OnToolbarClickListener {
        /**
         * Called when the toolbar's state button is clicked.
         * @param toComponent The new state that should be displayed (0 pause, 1 play).
         */
        void onStateButtonClick(int toComponent);

        /**
         * Called when the 'Now' button is clicked.
         */
        void onNowButtonClick();
    }

    /**
     * An observer called when the progress changes on the toolbar
     */
    public interface OnToolbarProgressChangedListener {
        /**
         * Called when the user modifies the SeekBar's progress.
         */
        void onProgressChanged(int progress);
    }
    //</editor-fold>

    private int baseWidth;
    /**
     * True once animateExpansion has started widening the toolbar. setTimestep reads it to pick
     * the short or the long date format.
     */
    private boolean expanded = false;

    // 0 = pause, 1 = play, 2 = off
    private int buttonState = 2;
    /**
     * The last date shown, kept so a state change can redraw the label in the other format.
     */
    private Date timestep;

    private View animationBackground;
    private ImageButton playButton;
    private TextView timeText;
    private SeekBar scrubber;
    private Button nowButton;

    /**
     * The collapsed view shows time only, e.g. "3:05 PM". The expanded view adds the day and date,
     * e.g. "Tue Mar 04, 2025 3:05 PM". Both use Locale.US so the output does not follow the device
     * language.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE MMM dd, yyyy h:mm aa", Locale.US);
    private OnToolbarClickListener clickListener;
    private OnToolbarProgressChangedListener progressListener;

    //<editor-fold desc="Constructors">
    public AnimationToolbar(Context context) {
        super(context);
        initViews();
    }

    public AnimationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnimationToolbar(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        initViews();
    }
    //</editor-fold>

    /**
     * Sets the displaying state for the toolbar: pause (0), play (1), or off (any other value).
     * @param buttonState The state to display.
     */
    public void setButtonState(int buttonState) {

        // Avoid extra work if already displaying the desired state.
        if(this.buttonState == buttonState) return;

        // Each branch calls animateExpansion before setTimestep. animateExpansion updates the
        // expanded flag at once, so the label is re-rendered in the format for the new width.
        if(buttonState == 0) {
            this.buttonState = 0;
            playButton.setImageResource(R.drawable.wm_animation_pause);
            animateExpansion(true);
            setTimestep(timestep);
        } else if(buttonState == 1) {
            this.buttonState = 1;
            playButton.setImageResource(R.drawable.wm_animation_play);
            animateExpansion(true);
            setTimestep(timestep);
        } else {
            this.buttonState = 2;
            playButton.setImageResource(R.drawable.wm_animation_play);
            animateExpansion(false);
            setTimestep(timestep);
        }
    }

    public void setButtonsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    /**
     * Sets the listener that will be alerted when a button is taped.
     */
    public void setOnToolbarClickListener(OnToolbarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProgress(int progress) {
        scrubber.setProgress(progress);
    }

    public void setScrubberEnabled(boolean enabled) {
        scrubber.setEnabled(enabled);
    }

    /**
     * A null instance clears the label, the same as passing a null date.
     */
    public void setTimestep(@Nullable ProductInstance productInstance) {
        if(productInstance != null) {
            this.timestep = productInstance.date;
        } else {
            this.timestep = null;
        }

        // The argument is the Date field, so this call goes to the Date overload, which does the
        // formatting.
        setTimestep(timestep);
    }

    public void setTimestep(@Nullable Date timestep) {
        this.timestep = timestep;

        String time;
        // A null date shows an empty label instead of throwing inside SimpleDateFormat.format.
        if(timestep == null) {
            time = "";
        } else if(!expanded) {
            time = timeFormat.format(timestep);
        } else {
            time = dateTimeFormat.format(timestep);
        }

        // The null check allows calls made before initViews has found the label.
        if(timeText != null) timeText.setText(time);
    }

    /**
     * Sets which listener will be notified when the slider's progress is changed by the user.
     */
    public void setToolbarProgressChangedListener(OnToolbarProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    //<editor-fold desc="Helper Methods">
    /**
     * Expands or shrinks the toolbar to display/hide the slider view.
     */
    private void animateExpansion(boolean isExpanding) {

        // Does nothing if the toolbar is already in the requested width state, so repeated calls
        // start no second animation.
        if(expanded != isExpanding) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // Screen width minus 20 dp. For example, widthPixels 1080 at density 3 gives 1080 - 60
            // = 1020 px.
            int fullWidth = (int) (displayMetrics.widthPixels - (20 * displayMetrics.density));

            expanded = isExpanding;
            ValueAnimator widthAnimator;
            if (!isExpanding) {
                // When collapsing, the extra controls are hidden at once, before the width
                // shrinks. When expanding, they are shown before the width grows.
                widthAnimator = ValueAnimator.ofInt(fullWidth, baseWidth);
                nowButton.setVisibility(GONE);
                scrubber.setVisibility(GONE);
                if (Build.VERSION.SDK_INT > 15) {
                    animationBackground.setBackgroundResource(R.drawable.wm_rounded_rect_animation_off);
                } else {
                    animationBackground.setBackgroundResource(R.drawable.wm_rounded_rect_animation_off);
                }
            } else {
                widthAnimator = ValueAnimator.ofInt(baseWidth, fullWidth);
                if (Build.VERSION.SDK_INT > 15) {
                    animationBackground.setBackgroundResource(R.drawable.wm_rounded_rect_animation_on);
                } else {
                    animationBackground.setBackgroundResource(R.drawable.wm_rounded_rect_animation_on);
                }
                nowButton.setVisibility(VISIBLE);
                scrubber.setVisibility(VISIBLE);
            }

            // Each animation frame writes the new width into the layout params. The cast requires
            // this view's parent to be a RelativeLayout; any other parent throws
            // ClassCastException.
            widthAnimator.addUpdateListener(animation -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                AnimationToolbar.this.setLayoutParams(params);
            });
            widthAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Touch areas are widened only after an expansion, when the Now button is
                    // visible. The hit rect is stretched up and down by the parent's full height,
                    // so a tap anywhere in that vertical band reaches the small control.
                    if (nowButton.getVisibility() == VISIBLE) {
                        final View nowParentView = (View) nowButton.getParent();
                        nowParentView.post(new Runnable() {
                            // Post in the parent's message queue to make sure the parent
                            // lays out its children before we call getHitRect()
                            @Override
                            public void run() {
                                Rect hitRect = new Rect();

                                nowButton.getHitRect(hitRect);
                                hitRect.top -= nowParentView.getHeight();
                                hitRect.bottom += nowParentView.getHeight();

                                nowParentView.setTouchDelegate(new TouchDelegate(hitRect, nowButton));
                            }
                        });

                        final View scrubberParentView = (View) scrubber.getParent();
                        scrubberParentView.post(new Runnable() {
                            // Post in the parent's message queue to make sure the parent
                            // lays out its children before we call getHitRect()
                            @Override
                            public void run() {
                                Rect hitRect = new Rect();

                                scrubber.getHitRect(hitRect);
                                hitRect.top -= scrubberParentView.getHeight();
                                hitRect.bottom += scrubberParentView.getHeight();

                                scrubberParentView.setTouchDelegate(new TouchDelegate(hitRect, scrubber));
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The width change lasts 200 ms.
            widthAnimator.setDuration(200);
            widthAnimator.start();
        }
    }

    private void initViews() {
        // Both formats render in the device's default time zone.
        timeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());

        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        // attachToRoot is true, so the inflated children become children of this LinearLayout, and
        // the findViewById calls below can find them.
        li.inflate(R.layout.wm_animation_toolbar, this, true);

        animationBackground = findViewById(R.id.wm_AnimationToolbar_View_animationBackground);
        playButton = findViewById(R.id.wm_AnimationToolbar_ImageButton_play);
        timeText = findViewById(R.id.wm_AnimationToolbar_TextView_time);
        scrubber = findViewById(R.id.wm_AnimationToolbar_SeekBar_progress);
        nowButton = findViewById(R.id.wm_AnimationToolbar_Button_now);

        // The toolbar starts in the off state: collapsed, extra controls hidden and the scrubber
        // disabled. This matches buttonState 2 and expanded false.
        nowButton.setVisibility(GONE);
        scrubber.setVisibility(GONE);
        scrubber.setEnabled(false);

        // The button asks for state 1 when the current state is 0, and for state 0 from 1 or 2.
        // The listener decides whether to apply it through setButtonState.
        playButton.setOnClickListener(view -> {
            if(clickListener != null) {
                int newState = (buttonState == 0) ? 1 : 0;
                clickListener.onStateButtonClick(newState);
            }
        });
        if(Build.VERSION.SDK_INT > 15) {
            animationBackground.setBackgroundResource(R.drawable.wm_rounded_rect_animation_off);
        } else {
            animationBackground.setBackgroundResource(R.drawable.wm_rounded_rect_animation_off);
        }

        scrubber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user are forwarded, so setProgress calls from code do
                // not echo back to the listener.
                if (progressListener != null && fromUser)
                    progressListener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // When the user starts dragging the scrubber, state 1 is requested. This is the
                // same value the play button requests from state 0.
                if (clickListener != null) clickListener.onStateButtonClick(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        nowButton.setOnClickListener(view -> {
            if(clickListener != null) clickListener.onNowButtonClick();
        });

        final View playParentView = (View) playButton.getParent();

        // The posted runnable runs after the parent's layout pass. That is when the hit rect and
        // the layout params width have real values.
        playParentView.post(() -> {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            Rect hitRect = new Rect();

            playButton.getHitRect(hitRect);
            hitRect.top -= playParentView.getHeight();
            hitRect.bottom += playParentView.getHeight();

            playParentView.setTouchDelegate(new TouchDelegate(hitRect, playButton));

            // Records the collapsed width. animateExpansion uses it as the end width when
            // shrinking and the start width when growing.
            baseWidth = ((RelativeLayout.LayoutParams) getLayoutParams()).width;
        });
    }
    //</editor-fold>
}
