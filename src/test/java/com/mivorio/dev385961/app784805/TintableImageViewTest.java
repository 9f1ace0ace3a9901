/*
 * Checks that TintableImageView tints its drawable with a PorterDuff filter. By default the filter
 * uses SRC_IN and takes its color from the ColorStateList for the view's current enabled state.
 * setTint replaces both the list and the mode, and a null list leaves the view with no color
 * filter.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TintableImageViewTest
{
    @Test
    public void tintsItsDrawableFollowingTheStateAndClearsOnNull()
    {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // The src attribute is a plain color so the view has a drawable to tint, and tintColors
        // names a platform color state list.
        final TintableImageView view = new TintableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "#FFFFFFFF")
                .addAttribute(R.attr.tintColors, "@android:color/primary_text_dark")
                .build());
        // The list is loaded separately so the expected colors come from the same resource the
        // view uses.
        final ColorStateList list = activity.getResources().getColorStateList(android.R.color.primary_text_dark, null);
        final int enabled = list.getColorForState(new int[] { android.R.attr.state_enabled }, 0);
        // The test expects a disabled view to get the color the list returns for an empty state
        // set.
        final int disabled = list.getColorForState(new int[0], 0);
        // The comparison relies on PorterDuffColorFilter equality matching both color and mode.
        assertEquals(new PorterDuffColorFilter(enabled, Mode.SRC_IN), view.getDrawable().getColorFilter());
        view.setEnabled(false);
        assertEquals(new PorterDuffColorFilter(disabled, Mode.SRC_IN), view.getDrawable().getColorFilter());

        // A single-color list gives blue in every state, and the MULTIPLY mode passed here
        // replaces the default SRC_IN.
        view.setTint(ColorStateList.valueOf(Color.BLUE), Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, Mode.MULTIPLY), view.getDrawable().getColorFilter());

        view.setTint(null, Mode.MULTIPLY);
        // After a null list, the view's color filter is expected to be null whatever mode is
        // passed.
        assertNull(view.getColorFilter());
    }
}
