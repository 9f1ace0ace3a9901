/*
 * Draws a ScrimInsetsRelativeLayout that holds a full-size blue child into a 100 x 100 bitmap,
 * then checks pixels: the inset strips must be red and the inner area blue.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrimInsetsRelativeLayoutTest
{
    @Test
    public void paintsTheScrimOverTheInsetStripsOnTopOfItsChildren()
    {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // The foreground is opaque red, equal to Color.RED, so strip pixels compare exactly.
        final ScrimInsetsRelativeLayout layout = new ScrimInsetsRelativeLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#FFFF0000").build());
        final View child = new View(activity);
        child.setBackgroundColor(Color.BLUE);
        layout.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A parent skips draw() while the layout will not draw.
        final FrameLayout parent = new FrameLayout(activity);
        parent.addView(layout);
        // Insets are left 10, top 20, right 30 and bottom 40, and the layout must report them as
        // consumed.
        assertTrue(layout.fitSystemWindows(new Rect(10, 20, 30, 40)));
        final int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        parent.measure(size, size);
        // At 100 x 100 the strips are x < 10, y < 20, x >= 70 and y >= 60, which leaves an inner
        // area of 10..69 by 20..59.
        parent.layout(0, 0, 100, 100);
        final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The child is drawn first and covers everything, so red in the strips shows that the
        // scrim was painted after it.
        parent.draw(new Canvas(bitmap));

        // Left, top, right and bottom strips; the child just inside them.
        for (int[] p : new int[][] { { 9, 50 }, { 50, 19 }, { 70, 50 }, { 50, 60 } })
            assertEquals(Color.RED, bitmap.getPixel(p[0], p[1]));
        for (int[] p : new int[][] { { 10, 20 }, { 50, 50 }, { 69, 59 } })
            assertEquals(Color.BLUE, bitmap.getPixel(p[0], p[1]));
    }
}
