/*
 * Sets up a video feed list screen by overriding YouTubeActivityBase hooks: a string resource
 * supplies the feed address, an AspectFeedAdapter built with "16:9" renders items, and fixed grid
 * and decoration values shape the list. onCreate titles the toolbar and ties the pull-to-refresh
 * gesture to refreshFeed(true), while onRefreshStarted and onRefreshFinished show and hide the
 * spinner. The navigation checker and binding helper are static and shared by all instances.
 */
package com.mivorio.dev385961.app784805;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube169245 extends YouTubeActivityBase
{
    /**
     * Static, so one checker serves every instance of this screen.
     */
    private static MivorioActivity.NavigationHelper reachabilityChecker = new MivorioActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable()
    {
        return reachabilityChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    /**
     * Created on the first call to getItemBindingUtils, then reused by every later call and every
     * instance of this class.
     */
    private static ItemBindingUtilsImpl bindingUtils;

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (bindingUtils == null) {
            bindingUtils = new ItemBindingUtilsImpl();
        }
        return bindingUtils;
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // A new adapter is built on each call.
        return new AspectFeedAdapter(this, "16:9");
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    /**
     * Portrait min and max are both 4; only the landscape cap below rises to 5.
     */
    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    @Override
    protected int getDecorationType() { return 1; }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }

    /**
     * Null until onCreate finds it, and stays null if the layout lacks swipe_container.
     */
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected final void onRefreshStarted() {
        // When no view was found, the refresh callbacks do nothing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }
    @Override
    protected final void onRefreshFinished() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube169245_youtube_feed_url);
    }
    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Youtube169245_activity_title); }
    @Override
    protected String getActivityTypeForAnalytics() { return "YouTube"; }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube169245_activity_title);
        // findViewById returns null for a missing view, so each later use of swipeRefresh checks
        // for null.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // The gesture calls refreshFeed(true); the spinner itself is set by
                    // onRefreshStarted and onRefreshFinished.
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated before delegating; the value super returns decides whether the menu
        // shows.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
