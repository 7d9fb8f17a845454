/*
 * Checks that WrapWidthTextView measures to its widest laid-out line plus horizontal padding, even
 * under an exact 1000 px width spec.
 */
package com.bradanor.velocityweather.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrapWidthTextViewTest {
    @Test
    public void widthShrinksToTheWidestLine() {
        WrapWidthTextView view = new WrapWidthTextView(RuntimeEnvironment.getApplication());
        view.setPadding(5, 0, 7, 0);
        view.setText("Wind\nGusting to 40 mph");
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Layout layout = view.getLayout();
        // The newline gives two lines; the wider of them, rounded up, is the content width.
        int widest = (int) Math.ceil(Math.max(layout.getLineWidth(0), layout.getLineWidth(1)));
        assertTrue(widest > 0);
        // 12 is the left padding 5 plus the right padding 7.
        assertEquals(widest + 12, view.getMeasuredWidth());
    }
}
