/*
 * A panel that shows the title and full text of one alert inside a scroll view. Its three
 * constructors each inflate the layout and look up its views, and setParameters fills them in.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradanor.velocityweather.R;

public class AlertDescriptionLayout extends RelativeLayout {

    private TextView titleView;
    private TextView textView;
    private ScrollView scrollView;

    //<editor-fold desc="Constructors">
    public AlertDescriptionLayout(Context context) {
        super(context);
        initViews();
    }

    public AlertDescriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AlertDescriptionLayout(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        initViews();
    }
    //</editor-fold>

    public void setParameters(String title, String text) {
        // Scrolls back to the top first, so a newly chosen alert does not open at the position
        // where the last one was left.
        scrollView.scrollTo(0, 0);
        titleView.setText(title);
        textView.setText(text);
    }

    private void initViews() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
        // The layout is inflated into this view, which is why the lookups below search its own
        // children.
        li.inflate(R.layout.wm_alert_description_layout, this, true);

        titleView = findViewById(R.id.wm_alertDescription_TextView_title);
        textView = findViewById(R.id.wm_alertDescription_TextView_text);
        scrollView = findViewById(R.id.wm_alertDescription_ScrollView);
    }
}
