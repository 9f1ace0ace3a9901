/*
 * An ImageView that tints its drawable with the color a ColorStateList gives for the current
 * drawable state. The list comes from the tintColors attribute or from setTint, and
 * drawableStateChanged reapplies the tint when a stateful list may now give a different color.
 */
package com.mivorio.dev385961.app784805;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.NotFoundException;
import android.graphics.PorterDuff.Mode;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView
{

    private ColorStateList tintList;
    /**
     * SRC_IN keeps the drawable's alpha and replaces its colors with the tint color.
     */
    private Mode           tintMode = Mode.SRC_IN;

    public TintableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs, 0);
    }

    public TintableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs, defStyle);
    }

    private void applyTint()
    {
        if (tintList != null)
            setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
    }

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyle)
    {
        if (context != null) {
            // A missing resource throws NotFoundException, which is caught and ignored, leaving
            // the view untinted instead of failing construction.
            try {
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
                // A referenced color resource is resolved through AppCompatResources. An inline
                // color value has no resource id, so it is read from the array directly.
                int resId = a.getResourceId(R.styleable.TintableImageView_tintColors, 0);
                if (resId != 0)
                    tintList = AppCompatResources.getColorStateList(context, resId);
                else
                    tintList = a.getColorStateList(R.styleable.TintableImageView_tintColors);
                a.recycle();

                applyTint();
            }
            catch (NotFoundException e) {
            }
        }
    }

    public final void setTint(final ColorStateList tintList, final Mode tintMode)
    {
        this.tintList = tintList;
        this.tintMode = tintMode;
        // A null list clears any color filter instead of setting one.
        if (tintList != null) {
            super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
            invalidate();
        } else
            super.clearColorFilter();
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        // A list that is not stateful gives the same color in every state, so there is nothing to
        // update.
        if (tintList != null && tintList.isStateful())
            applyTint();
    }
}
