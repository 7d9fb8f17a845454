/*
 * A TextView that, after the normal measure, narrows its width to its widest laid-out line plus
 * the compound padding on both sides, and keeps the measured height.
 */
package com.bradanor.velocityweather.Utilities;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public final class WrapWidthTextView extends TextView {
  public WrapWidthTextView(Context context) {
    super(context);
  }
  
  public WrapWidthTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public WrapWidthTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    Layout layout = getLayout();
    // Until the text has a layout, the width from super.onMeasure is kept.
    if (layout != null) {
      int lines = layout.getLineCount();
      float width = 0;
      
      for (int i = 0; i < lines; i++) {
        if (layout.getLineWidth(i) > width)
          width = layout.getLineWidth(i);
      }
      
      // Lines of 120.3 and 98 pixels with 8 pixels of compound padding on each side give
      // ceil(120.3) + 16 = 137.
      int newWidth = (int) Math.ceil(width);
      
      newWidth += (this.getCompoundPaddingLeft());
      newWidth += (this.getCompoundPaddingRight());
      
      setMeasuredDimension(newWidth, this.getMeasuredHeight());
    }
  }
}
