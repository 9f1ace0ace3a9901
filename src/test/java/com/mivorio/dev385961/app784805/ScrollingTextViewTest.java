/*
 * Lays out a single-line marquee ScrollingTextView 100 px wide, with text longer than that width.
 * It then inspects TextView's private marquee object to check two things: the text scrolls without
 * being selected, and it keeps scrolling after focus changes.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollingTextViewTest
{
    /**
     * Advances the main looper by 2 s so that marquee frames run, then calls a method on the
     * TextView field mMarquee by reflection.
     */
    private static Object marquee(final ScrollingTextView view, final String method)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(view, "mMarquee"), method);
    }

    @Test
    public void marqueeRunsUnselectedAndKeepsRunningWhenFocusIsLost()
    {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final ScrollingTextView view = new ScrollingTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.singleLine, "true")
                .addAttribute(android.R.attr.ellipsize, "marquee")
                .addAttribute(android.R.attr.marqueeRepeatLimit, "marquee_forever")
                .addAttribute(android.R.attr.text, "A title far too long for a hundred pixels")
                .build());
        // The width is fixed at 100 px and the height wraps its content. The text is wider than
        // 100 px, which a marquee needs in order to scroll.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Unselected and unfocused, it scrolls as it reports itself focused.
        assertTrue(view.isFocused());
        // A scroll above zero means the text has moved.
        assertTrue((Float) marquee(view, "getScroll") > 0);

        // Either loss reaching TextView would stop the marquee.
        view.onFocusChanged(false, 0, null);
        view.onWindowFocusChanged(false);
        assertFalse((Boolean) marquee(view, "isStopped"));
    }
}
