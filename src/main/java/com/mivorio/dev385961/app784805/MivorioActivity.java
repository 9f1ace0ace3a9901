package com.mivorio.dev385961.app784805;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout's Toolbar as the action bar, goes Up to the home screen,
 * reports each screen view and calls onDelayedAdLoad once the screen is up.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * A screen's parent is reachable when its class is listed in getParentClassNamesArray().
     */
    public static class NavigationHelper
    {
        public boolean isParentReachable(final MivorioActivity activity, final String style)
        {
            final String className = activity.getClass().getName();
            for (String entry : activity.getParentClassNamesArray()) {
                if (className.equals(activity.getPackageName() + '.' + entry))
                    return true;
            }
            return false;
        }
    }

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public void setContentView(final int layoutResID)
    {
        super.setContentView(layoutResID);

        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(final int resId)
    {
        setTitle(resId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // No analytics service exists here; the screen view is logged instead.
        Log.i("Analytics", "screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
