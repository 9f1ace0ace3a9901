/*
 * Makes a TextView behave as if it always had focus, so text scrolling that depends on focus, such
 * as a marquee, is not stopped when focus moves elsewhere.
 */
package com.mivorio.dev385961.app784805;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView
{

    public ScrollingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused()
    {
        // Returns true whether or not the view really has focus.
        return true;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect)
    {
        // Focus losses are not passed on, so TextView never sees focus leave and keeps scrolling.
        if (focused) {
            // Scroll automatically
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus)
    {
        // Window focus is handled the same way: only gaining it reaches TextView.
        if (hasWindowFocus) {
            // Scroll automatically
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
