/*
 * A product row view that shows a title, a checkmark and a lock icon. It implements Checkable so
 * that ListView's checked state can drive the checkmark. inflateViews must run before setTitle,
 * setLocked, setChecked or toggle, since only setTitleColor guards against the views not yet being
 * set.
 */
package com.bradanor.velocityweather.UI.ProductChooser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.R;

class ProductLayout extends RelativeLayout implements Checkable {
    private TextView titleView;
    private ImageView checkmarkView, lockView;
    private boolean checked;

    public ProductLayout(Context context) {
        super(context);
    }

    public ProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void inflateViews(LayoutInflater inflater) {
        inflater.inflate(R.layout.wm_product_chooser_product_layout, this, true);

        titleView = findViewById(R.id.wm_productPicker_Product_text);
        checkmarkView = findViewById(R.id.wm_productPicker_Product_checkmark);
        lockView = findViewById(R.id.wm_productPicker_Product_lock);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The lock and the checkmark are shown in turn. GONE removes the checkmark from the layout
     * here, while setChecked uses INVISIBLE, which keeps its space.
     */
    public void setLocked(boolean locked) {
        this.setClickable(locked);

        lockView.setVisibility(locked ? VISIBLE : GONE);
        titleView.setTextColor(locked ? Color.GRAY : Color.DKGRAY);
        checkmarkView.setVisibility(locked ? GONE : VISIBLE);
    }

    public void setTitleColor(int color) {
        if(titleView != null)
            titleView.setTextColor(color);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        // While the lock icon is showing, the checkmark stays hidden even when the row is checked.
        if (checked && lockView.getVisibility() != View.VISIBLE) {
            checkmarkView.setVisibility(VISIBLE);
        } else {
            checkmarkView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void toggle() {
        // Flips the state and mirrors it in the checkmark alone, without looking at the lock icon.
        checked = !checked;

        if (checked) {
            checkmarkView.setVisibility(VISIBLE);
        } else {
            checkmarkView.setVisibility(INVISIBLE);
        }
    }
}
