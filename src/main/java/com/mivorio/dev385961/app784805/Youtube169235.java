/*
 * Defines one YouTube feed screen by overriding hooks of YouTubeActivityBase: it supplies the
 * youtube_main layout, fixed grid and decoration values, a feed URL and titles from its own string
 * resources, and a 16:9 AspectFeedAdapter. onCreate sets the toolbar title and, when a
 * swipe_container exists in the layout, hands a pull gesture to refreshFeed(true). The base class
 * reports refresh progress through onRefreshStarted and onRefreshFinished, which switch the
 * spinner on and off.
 */
package com.mivorio.dev385961.app784805;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube169235 extends YouTubeActivityBase
{
	/**
	 * Left null if the layout has no swipe_container view; every method that uses it tests for
	 * null first.
	 */
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Static, so all instances of this activity class share one object, which getItemBindingUtils
	 * creates on first call.
	 */
	private static ItemBindingUtilsImpl cachedBindingUtils;

	private static MivorioActivity.NavigationHelper navHelper = new MivorioActivity.NavigationHelper();

	@Override
	protected int getDecorationType()
	{
		return 1;
	}

	@Override
	protected float getDecorationSize()
	{
		return 4.0F;
	}

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.youtube_main);
    }

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
    	return navHelper.isParentReachable(this, "material");
    }

	@Override
	protected float getLayoutMaxSpanSize()
	{
		return 0.0F;
	}

	@Override
	protected float getLayoutMinSpanSize()
	{
		return 180.0F;
	}

	@Override
	protected boolean getLayoutMatchNaturalSpanSize()
	{
		return true;
	}

	@Override
	protected int getLayoutStyle()
	{
		return 0;
	}

	@Override
	protected int getLayoutColumns()
	{
		return 4;
	}

	@Override
	protected int getLayoutMaxSpansPortrait()
	{
		return 4;
	}

	@Override
	protected int getLayoutMaxSpansLandscape()
	{
		// Landscape alone differs, returning 5, while the portrait maximum and the minimum both
		// return 4.
		return 5;
	}

	@Override
	protected int getLayoutMinSpans()
	{
		return 4;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public ItemBindingUtils getItemBindingUtils()
	{
		// Only the first call creates the object; later calls from any instance of this class
		// return the same reference.
		if (cachedBindingUtils == null)
		{
			cachedBindingUtils = new ItemBindingUtilsImpl();
		}
		return cachedBindingUtils;
	}

	@Override
	protected final String getFeedUrl()
	{
		return getString(R.string.Youtube169235_youtube_feed_url);
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Youtube169235_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "YouTube";
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube169235_activity_title);

		// findViewById yields null when the layout lacks this id, and in that case no refresh
		// listener is registered.
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		if (refreshLayout != null)
		{
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					refreshFeed(true);
				}
			});
		}
    }

	@Override
	protected RecyclerView.Adapter createAdapter()
	{
		return new AspectFeedAdapter(this, "16:9");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// These items are inflated before super is called, so the base implementation gets a menu
		// that already has them.
		getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

    }

	@Override
	protected final void onRefreshStarted()
	{
		// Null-checked because refreshLayout is never assigned a view when the layout has no
		// swipe_container.
		if (refreshLayout != null)
		{
			refreshLayout.setRefreshing(true);
		}
	}

	@Override
	protected final void onRefreshFinished()
	{
		if (refreshLayout != null)
		{
			refreshLayout.setRefreshing(false);
		}
	}
}
