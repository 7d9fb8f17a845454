/*
 * Checks how AnimationToolbar reacts to setButtonState: which controls it shows, how it formats
 * the time and what it reports to its click and progress listeners. The default time zone is set
 * to UTC so the formatted times do not depend on the machine. The toolbar sits in a RelativeLayout
 * with a fixed 200-pixel width, and the looper is idled so it is attached and laid out before each
 * test.
 */
package com.bradanor.velocityweather.UI;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradanor.velocityweather.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AnimationToolbarTest {
    private AnimationToolbar toolbar;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        toolbar = new AnimationToolbar(activity);
        root.addView(toolbar, new RelativeLayout.LayoutParams(200, RelativeLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        toolbar.setOnToolbarClickListener(new AnimationToolbar.OnToolbarClickListener() {
            @Override public void onStateButtonClick(int toComponent) { events.add("state " + toComponent); }
            @Override public void onNowButtonClick() { events.add("now"); }
        });
        toolbar.setToolbarProgressChangedListener(progress -> events.add("progress " + progress));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void statesShowTheControlsAndTheTimeInTheirFormat() {
        ImageButton play = toolbar.findViewById(R.id.wm_AnimationToolbar_ImageButton_play);
        TextView time = toolbar.findViewById(R.id.wm_AnimationToolbar_TextView_time);
        View now = toolbar.findViewById(R.id.wm_AnimationToolbar_Button_now);
        // Before any state is set, the label shows only the time.
        toolbar.setTimestep(new Date(1797433500000L)); // 2026-12-16 15:05 UTC
        assertEquals("3:05 PM", time.getText().toString());

        // A click only reports the state it asks for; the toolbar changes only when setButtonState
        // is called afterwards. In state 0 it asks for 1 and in state 1 for 0, which gives the
        // events "state 0", "state 1", "state 0".
        play.performClick();
        toolbar.setButtonState(0);
        // State 0 shows the now button and formats the time with weekday and date.
        assertEquals(View.VISIBLE, now.getVisibility());
        assertEquals("Wed Dec 16, 2026 3:05 PM", time.getText().toString());
        play.performClick();
        toolbar.setButtonState(1);
        play.performClick();
        toolbar.setButtonState(2);
        // State 2 hides the now button and goes back to showing only the time.
        assertEquals(View.GONE, now.getVisibility());
        assertEquals("3:05 PM", time.getText().toString());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("state 0", "state 1", "state 0"), events);
    }

    @Test
    public void scrubberForwardsOnlyUserDragsAndNowIsReported() {
        toolbar.setButtonState(1);
        SeekBar scrubber = toolbar.findViewById(R.id.wm_AnimationToolbar_SeekBar_progress);
        // setProgress called from code is not passed to the progress listener. Only the drag,
        // started by a touch and marked fromUser, passes on 40.
        toolbar.setProgress(30);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(scrubber).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(scrubber);
        listener.onProgressChanged(scrubber, 40, true);
        // The now button is reported through onNowButtonClick after the state and progress events.
        toolbar.findViewById(R.id.wm_AnimationToolbar_Button_now).performClick();
        assertEquals(List.of("state 1", "progress 40", "now"), events);
    }
}
