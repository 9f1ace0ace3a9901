/*
 * Starts MainActivity under Robolectric and checks the list's size and two of its titles, then
 * taps an entry and checks which activity was started.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void listsTheTwelveScreensAndOpensTheOneTapped()
    {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // MainActivity passes the ListView itself to setContentView, so the list is the content
        // frame's first child.
        final ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(12, list.getCount());
        assertEquals("Google Developers", list.getItemAtPosition(0));
        assertEquals("NASA", list.getItemAtPosition(4));

        // Position 4, titled NASA, maps to class Youtube169237 in activity_000_classes.
        shadowOf(list).performItemClick(4);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Youtube169237.class.getName(), started.getComponent().getClassName());
    }
}
