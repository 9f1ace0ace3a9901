/*
 * Subclasses supply the layout, the adapter and the sizing values, and onCreate wires them in a
 * fixed order. First comes super.onCreate. Then setContentView() must put a view with id list in
 * place before it is looked up. The grid manager, the spacing decoration and the adapter follow.
 * swapCursor forwards to that adapter, so it may only be called after onCreate.
 */
package com.mivorio.dev385961.app784805;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Screen whose layout holds a RecyclerView (id list), laid out as a grid whose span count follows
 * the screen width, with an even gap around each item.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
    private AspectFeedAdapter adapter;

    protected abstract void setContentView();

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutStyle();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView();

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // The span count is fixed for this instance when the manager is built.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        // Converts dp to px: a decoration size of 4 at density 2.0 gives 8 px on every side.
        // Neighbouring items then sit 16 px apart, and items at the edges 8 px from the list.
        final int gap = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
            {
                outRect.set(gap, gap, gap, gap);
            }
        });
        // createAdapter must return an AspectFeedAdapter, or this cast throws ClassCastException.
        adapter = (AspectFeedAdapter) createAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The width in dp divided by the minimum span size, held between the minimum and the
     * orientation's maximum span count.
     */
    int getSpanCount()
    {
        final Configuration config = getResources().getConfiguration();
        if (config.screenWidthDp == Configuration.SCREEN_WIDTH_DP_UNDEFINED)
            return getLayoutColumns();

        final int maxSpans = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // Example: a screen 600 dp wide with a minimum span size of 150 gives 4 spans, and a
        // portrait maximum of 3 lowers that to 3. The cast truncates, so 599 dp gives 3.
        final int spans = (int) (config.screenWidthDp / getLayoutMinSpanSize());
        return Math.max(getLayoutMinSpans(), Math.min(maxSpans, spans));
    }

    public void swapCursor(final Cursor cursor)
    {
        adapter.swapCursor(cursor);
    }
}
