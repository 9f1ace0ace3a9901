/*
 * Adds list dividers and edge spacing to a RecyclerView laid out by a LinearLayoutManager, drawing
 * a divider only before items whose view holder reports itself selectable. getItemOffsets reserves
 * room for the divider plus padding before each such item, and extra spacing at the first and last
 * items. onDraw paints the divider into that room just before each qualifying child. Both methods
 * ask shouldDrawDivider, so their answers must stay in step or dividers will overlap content or
 * leave gaps.
 */
package com.mivorio.dev385961.app784805;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration
{

    /**
     * View holders implement this to decide, item by item, whether a divider comes before them.
     */
    static public interface SelectableViewHolder
    {
        public abstract boolean isSelectable();

    }

    /**
     * Used for holders that do not implement SelectableViewHolder; nothing in this class assigns
     * it, so it stays false.
     */
    private boolean defaultSelectable;
    private Drawable divider;
    private int      orientation;
    private boolean  leadingDividerEnabled;
    private int      padding;
    private int      spacing;

    public SelectiveDividerItemDecoration(final Context context, final AttributeSet attrs, final int orientation) {
        // The divider drawable comes from the theme's listDivider attribute.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.listDivider });
        divider = a.getDrawable(0);
        a.recycle();
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        leadingDividerEnabled = true;
        final Resources res = context.getResources();
        // padding is the gap added beside each divider and spacing is the extra gap at the list's
        // ends; both start at the material_padding dimension.
        padding = res.getDimensionPixelOffset(R.dimen.material_padding);
        spacing = padding;
    }

    private boolean shouldDrawDivider(final View view, final RecyclerView parent)
    {
        final RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        if (vh instanceof SelectableViewHolder)
            return ((SelectableViewHolder) vh).isSelectable();
        return defaultSelectable;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
    {
        final int position = parent.getChildLayoutPosition(view);
        int leadingSpacing = 0;
        int trailingSpacing = 0;
        // With the leading divider enabled, start spacing goes to position 1 instead of 0. Because
        // of the else-if, an item that gets leading spacing never also gets trailing spacing, as
        // with the last item of a two-item list.
        if (position == (this.leadingDividerEnabled ? 1 : 0)) {
            leadingSpacing = spacing;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            trailingSpacing = spacing;
        }
        // Position 0 never gets room for a divider. For example, vertical with divider height 1,
        // padding 16 and spacing 16: a selectable item at position 1 gets top 1 + 16 + 16 = 33 and
        // bottom 0.
        if (position > 0 && shouldDrawDivider(view, parent)) {
            final int dividerPadding = leadingSpacing + this.padding;
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, divider.getIntrinsicHeight() + dividerPadding, 0, trailingSpacing);
            } else {
                outRect.set(divider.getIntrinsicWidth() + dividerPadding, 0, trailingSpacing, 0);
            }
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, leadingSpacing, 0, trailingSpacing);
        } else {
            outRect.set(leadingSpacing, 0, trailingSpacing, 0);
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state)
    {
        int left;
        int right;
        int top;
        int bottom;
        int childCount;
        if (orientation == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            childCount = parent.getChildCount();
            top = divider.getIntrinsicHeight();
            // The loop starts at child index 1, the second attached child, which is a view index,
            // not an adapter position. Here top holds the divider thickness, not a coordinate.
            for (int i = 1; i < childCount; ++i) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Adding 0.5 before the int cast rounds a positive translation to the nearest
                    // pixel (0.6 gives 1), so dividers follow items while they animate.
                    final int offset = (int) (0.5f + child.getTranslationY());
                    bottom = child.getTop() - params.topMargin + offset;
                    // The divider ends at the child's top edge minus its margin, so the padding
                    // reserved by getItemOffsets lies above the divider.
                    divider.setBounds(left, bottom - top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            childCount = parent.getChildCount();
            left = divider.getIntrinsicWidth();
            for (int i = 1; i < childCount; ++i) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // This mirrors the vertical case on the x axis: left holds the divider width,
                    // and the divider ends at the child's left edge minus its margin.
                    final int offset = (int) (0.5f + child.getTranslationX());
                    right = child.getLeft() - params.leftMargin + offset;
                    divider.setBounds(right - left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

}
