/*
 * Checks three behaviours of SlidingPanel in one test. Its animationDuration field, read from
 * attributes, is 300 with an empty set and 500 when given. Its visibility turns GONE once an
 * animation carrying its listener ends. Its SavedState carries visibility through a Parcel round
 * trip. Both fields are read by reflection, so renaming animationDuration or SavedState.visibility
 * breaks the test.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest
{
    @Test
    public void readsItsDurationHidesWhenItsAnimationEndsAndSavesItsVisibility()
    {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // With no animationDuration attribute, the panel is expected to fall back to 300.
        assertEquals(300, (int) ReflectionHelpers.getField(new SlidingPanel(activity, Robolectric.buildAttributeSet().build()), "animationDuration"));
        final SlidingPanel panel = new SlidingPanel(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.animationDuration, "500").build());
        assertEquals(500, (int) ReflectionHelpers.getField(panel, "animationDuration"));

        final Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade);
        fade.setAnimationListener(panel.animationListener);
        // Time 0 starts the animation, so the listener's start callback runs; the panel must still
        // be visible at that point.
        fade.getTransformation(0, new Transformation());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The test relies on 1000 ms lying past the end of R.anim.fade, so the listener's end
        // callback runs and hides the panel.
        fade.getTransformation(1000, new Transformation());
        assertEquals(View.GONE, panel.getVisibility());

        final Parcel parcel = Parcel.obtain();
        // The parcel is filled in the order the test expects createFromParcel to read it: a null
        // super state, then the visibility int.
        parcel.writeParcelable(null, 0);
        parcel.writeInt(View.VISIBLE);
        parcel.setDataPosition(0);
        final SlidingPanel.SavedState state = SlidingPanel.SavedState.CREATOR.createFromParcel(parcel);
        state.visibility = panel.getVisibility();
        // Rewinding before the write overwrites the parcel from its start. Rewinding again lets
        // the second createFromParcel read back exactly what writeToParcel wrote, here GONE.
        parcel.setDataPosition(0);
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(View.GONE, SlidingPanel.SavedState.CREATOR.createFromParcel(parcel).visibility);
    }
}
