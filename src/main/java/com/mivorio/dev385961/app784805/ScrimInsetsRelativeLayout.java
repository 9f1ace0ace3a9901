/*
 * Paints a scrim drawable over the system-window inset areas along the edges of a RelativeLayout,
 * on top of its children. fitSystemWindows stores a copy of the insets and turns drawing on when a
 * drawable was loaded from the insetForeground attribute. draw then fills four bands (top, bottom,
 * left and right) from those insets after the children are drawn. Attach and detach hook the
 * drawable's callback to this view only while it is in a window.
 */
package com.mivorio.dev385961.app784805;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScrimInsetsRelativeLayout extends RelativeLayout
{
    public interface InsetsCallback
    {
    }

    private InsetsCallback insetsCallback;
    private Drawable        scrimDrawable;
    private Rect            insetBounds = new Rect();
    private Rect            systemInsets;

    public ScrimInsetsRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public ScrimInsetsRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyle)
    {
        // Attributes are read from the ScrimInsetsFrameLayout styleable, so this layout uses the
        // same insetForeground attribute.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a == null)
            return;

        scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        a.recycle();

        // Drawing stays off until fitSystemWindows delivers insets, because until then there is
        // nothing to paint.
        setWillNotDraw(true);
    }

    @Override
    public void draw(final Canvas canvas)
    {
        super.draw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        if (systemInsets != null && scrimDrawable != null) {
            final int saveCount = canvas.save();
            // Undoing the scroll offset keeps the bands at the view's visible edges instead of
            // letting them move with scrolled content.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            insetBounds.set(0, 0, width, systemInsets.top);
            scrimDrawable.setBounds(insetBounds);
            scrimDrawable.draw(canvas);

            // Bottom
            insetBounds.set(0, height - systemInsets.bottom, width, height);
            scrimDrawable.setBounds(insetBounds);
            scrimDrawable.draw(canvas);

            // Left
            insetBounds.set(0, systemInsets.top, systemInsets.left, height - systemInsets.bottom);
            scrimDrawable.setBounds(insetBounds);
            scrimDrawable.draw(canvas);

            // Right
            insetBounds.set(width - systemInsets.right, systemInsets.top, width, height - systemInsets.bottom);
            scrimDrawable.setBounds(insetBounds);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(final Rect insets)
    {
        // The insets are copied, so later changes to the caller's Rect do not alter the stored
        // values.
        systemInsets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        // Returning true reports the insets as consumed, so they are not passed down to the
        // children.
        return true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // With this view as its callback, the drawable's own invalidations redraw the view. The
        // callback is cleared on detach so the drawable stops referring to a detached view.
        if (scrimDrawable != null)
            scrimDrawable.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (scrimDrawable != null)
            scrimDrawable.setCallback(null);
    }

    public void setOnInsetsCallback(final InsetsCallback callback)
    {
        insetsCallback = callback;
    }
}
