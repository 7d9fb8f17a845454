/*
 * Adapts a ConditionInfoLayout button listener to View.OnClickListener by calling its no-argument
 * onClick on every tap.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import android.view.View;

class ConditionButtonClickWrapper implements View.OnClickListener {

    final ConditionInfoLayout.OnConditionButtonClickListener listener;

    ConditionButtonClickWrapper(final ConditionInfoLayout.OnConditionButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.onClick();
    }
}
