/*
 * Builds a RecyclerView with a SelectiveDividerItemDecoration over fixed item types, then lays it
 * out and draws it at 300 x 300. For each child it compares getItemOffsets with the expected
 * leading and trailing offsets, and checks whether a divider pixel sits just before the child.
 * Both orientations are run, and any other orientation must be refused.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectiveDividerItemDecorationTest
{
    /**
     * Lets a test item answer isSelectable either way, unlike the plain holder, which does not
     * implement the interface.
     */
    static class Holder extends ViewHolder implements SelectiveDividerItemDecoration.SelectableViewHolder
    {
        final boolean selectable;
        Holder(final View view, final boolean selectable) {
            super(view);
            this.selectable = selectable;
        }

        @Override
        public boolean isSelectable()
        {
            return selectable;
        }
    }

    // Types: 0 plain holder, 1 selectable, 2 not. Divider 1 px, padding and spacing 16 px.
    private static void check(final Activity activity, final int orientation, final int[] types, final int[][] offsets)
    {
        final SelectiveDividerItemDecoration decoration = new SelectiveDividerItemDecoration(activity, null, orientation);
        final boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<ViewHolder>()
        {
            @Override
            public int getItemCount()
            {
                return types.length;
            }
            @Override
            public int getItemViewType(final int position)
            {
                return types[position];
            }
            @Override
            public ViewHolder onCreateViewHolder(final ViewGroup parent, final int type)
            {
                final View view = new View(activity);
                // -1 is MATCH_PARENT: items are 20 px along the scroll axis and fill the cross
                // axis. Four items plus offsets take 80 + 66 = 146 px vertically, which fits in
                // 300 px, so child i is position i.
                view.setLayoutParams(new RecyclerView.LayoutParams(vertical ? -1 : 20, vertical ? 20 : -1));
                return type == 0 ? new ViewHolder(view) {} : new Holder(view, type == 1);
            }
            @Override
            public void onBindViewHolder(final ViewHolder holder, final int position)
            {
            }
        });
        final int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 300, 300);
        final Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));

        for (int i = 0; i < types.length; i++) {
            final View child = list.getChildAt(i);
            final Rect rect = new Rect();
            final int[] o = offsets[i];
            // Offsets are read straight from the decoration, with a null state. The expected pairs
            // are {leading, trailing} along the orientation.
            decoration.getItemOffsets(rect, child, list, null);
            assertEquals(vertical ? new Rect(0, o[0], 0, o[1]) : new Rect(o[0], 0, o[1], 0), rect);
            // Samples the pixel just above or left of the child, in the middle of the cross axis.
            // max(0, ...) keeps the first child's sample inside the bitmap.
            final int pixel = vertical ? bitmap.getPixel(150, Math.max(0, child.getTop() - 1)) : bitmap.getPixel(Math.max(0, child.getLeft() - 1), 150);
            // Expected only for a selectable item after the first; the first selectable item gets
            // neither an offset nor a divider.
            assertEquals(i > 0 && types[i] == 1, Color.alpha(pixel) != 0);
        }
    }

    @Test
    public void dividesBeforeSelectableItemsAndSpacesTheEnds()
    {
        // Vertical case: position 1 gets 16 of leading spacing plus 17 for divider and padding, 33
        // in all. Position 3 gets 17 before it and 16 of trailing spacing, and the plain item at
        // position 2 gets nothing.
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // Leading spacing goes to position 1, trailing to the last.
        check(activity, LinearLayoutManager.VERTICAL, new int[] { 1, 1, 0, 1 }, new int[][] { { 0, 0 }, { 33, 0 }, { 0, 0 }, { 17, 16 } });
        // Horizontal case: the non-selectable position 1 gets only the 16 of leading spacing, and
        // the selectable position 2 gets 17. The non-selectable last item gets only the 16 of
        // trailing spacing.
        check(activity, LinearLayoutManager.HORIZONTAL, new int[] { 1, 2, 1, 2 }, new int[][] { { 0, 0 }, { 16, 0 }, { 17, 0 }, { 0, 16 } });
        // 2 is neither LinearLayoutManager.HORIZONTAL (0) nor VERTICAL (1).
        assertThrows(IllegalArgumentException.class, () -> new SelectiveDividerItemDecoration(activity, null, 2));
    }
}
