/*
 * Base screen that keeps one channel's video feed current and lists its videos. onCreate and
 * onResume register a receiver for feed-start broadcasts and call refreshFeed. refreshFeed makes
 * sure a channel row exists for the feed URL and uses its last_update value to decide whether a
 * fetch is due. If one is, it registers a response receiver and starts YouTubeService; when a
 * processed broadcast for this URL arrives, that receiver hides the refresh indicator, unregisters
 * itself and stamps last_update. A cursor loader with id 1 passes the channel's videos to the list
 * through swapCursor, and onPause removes the receivers and stops the service.
 */
package com.mivorio.dev385961.app784805;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends MivorioRecyclerActivity implements LoaderManager.LoaderCallbacks
{
    public class YouTubeResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // A FEED_STARTING action shows the indicator whatever its URL. Other broadcasts count
            // only when their URL matches this screen's feed, and STARTING=true means the fetch is
            // still running.
            final String url = intent.getStringExtra("URL");
            boolean refreshing = intent.getBooleanExtra("STARTING", false);
            if (intent.getAction().equals("com.mivorio.dev385961.app784805.intent.action.FEED_STARTING")) {
                showRefreshItem();
            } else if (url != null && url.equals(feedUrl)) {
                if (refreshing)
                    showRefreshItem();
                else {
                    hideRefreshItem();
                    // Unregistering here lets the next refreshFeed call start a new fetch, since
                    // refreshFeed does nothing while responseReceiver is set.
                    unregisterResponseReceiver();

                    final String now = DateStrings.now();
                    final ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", now);
                    // Stamping the current time means a non-forced refresh within the next five
                    // minutes is skipped.
                    resolver.update(YouTubeContract.Channels.CONTENT_URI, values, "_id=?", new String[] { Long.toString(channelId) });
                }
            }
        }

    }

    public class YouTubeStartReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String url = intent.getStringExtra("URL");
            if (url != null && url.equals(feedUrl))
                showRefreshItem();
        }

    }

    /**
     * Set in onCreate from getFeedUrl; this screen's receivers compare against it.
     */
    private String                   feedUrl;

    protected abstract String getFeedUrl();

    private YouTubeStartReceiver     startReceiver;
    private YouTubeResponseReceiver  responseReceiver;
    /**
     * Id of the channel row, parsed from the Uri that insert returns in refreshFeed; -1 until
     * then.
     */
    private long                     channelId   = -1;
    private MenuItem                 refreshItem;
    /**
     * Set when the indicator is requested before the options menu exists; onCreateOptionsMenu
     * shows it once the menu is built.
     */
    private boolean                  refreshPending;

    /**
     * Index of this class in the activity_000_classes array, found in onCreate; stays -1 when no
     * entry matches.
     */
    int                              activityIndex  = -1;

    private void registerStartReceiver()
    {
        // The null check stops the receiver from being registered twice when onCreate and onResume
        // both call this.
        if (startReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev385961.app784805.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    public final void refreshFeed(boolean forced)
    {
        // While a fetch is running responseReceiver is non-null, so any further call, forced or
        // not, returns at once. This also stops the onResume that follows onCreate from starting a
        // second fetch.
        if (responseReceiver == null) {
            if (feedUrl != null && !feedUrl.equals("")) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put("title", feedUrl);
                values.put("link", feedUrl);
                // Inserting the URL as title and link gives the channel's Uri, which is queried
                // next; channelId is parsed from the id at the end of that Uri.
                Uri uri = resolver.insert(YouTubeContract.Channels.CONTENT_URI, values);
                boolean shouldRefresh = false;

                final String now = DateStrings.now();
                Cursor c = resolver.query(uri, null, null, null, null);
                // If the query returns no row, shouldRefresh stays false and no fetch starts.
                if (c != null && c.moveToFirst()) {
                    channelId = ContentUris.parseId(uri);

                    if (!forced) {
                        String last = c.getString(c.getColumnIndexOrThrow("last_update"));
                        // An empty or missing last_update means a fetch is due.
                        shouldRefresh = last == null || last.equals("");
                        if (!shouldRefresh) {
                            Date lastDate = DateStrings.parse(last);
                            shouldRefresh = lastDate == null;
                            if (!shouldRefresh) {
                                // If the interval between now and the last refresh is more than five minutes,
                                // then we should check for updates.
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(lastDate);
                                cal.add(Calendar.MINUTE, 5);
                                Date updateDate = cal.getTime();
                                Date nowDate = DateStrings.parse(now);
                                // Example: a last update 4 minutes ago puts the due time 1 minute
                                // ahead of now, so no fetch; one 6 minutes ago puts it 1 minute
                                // behind, so a fetch starts. If either date fails to parse, a
                                // fetch starts anyway.
                                shouldRefresh = (updateDate != null && nowDate != null) ? (updateDate.compareTo(nowDate) < 0) : true;
                            }
                        }
                    } else
                        shouldRefresh = true;

                    c.close();
                }
                if (shouldRefresh) {
                    // onRefreshStarted is called only for automatic refreshes, not for refreshes
                    // forced from the menu.
                    if (!forced)
                        onRefreshStarted();

                    IntentFilter filter = new IntentFilter("com.mivorio.dev385961.app784805.intent.action.FEED_PROCESSED");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    responseReceiver = new YouTubeResponseReceiver();
                    registerReceiver(responseReceiver, filter);

                    // Start the service to load the feed. First clear the last update timestamp.
                    ContentValues dateValues = new ContentValues();
                    // Blanking last_update means a fetch that never completes is tried again on
                    // the next non-forced call.
                    dateValues.put("last_update", "");
                    resolver.update(YouTubeContract.Channels.CONTENT_URI, dateValues, "_id=?", new String[] { "" + channelId });

                    Intent intent = new Intent(this, YouTubeService.class);
                    intent.putExtra("URL", feedUrl);
                    intent.putExtra("CHANNEL_ID", channelId);
                    intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
                    startService(intent);
                } else {
                    unregisterResponseReceiver();
                }
            }
        }
    }

    protected abstract void onRefreshFinished();

    protected abstract void onRefreshStarted();

    protected final void unregisterResponseReceiver()
    {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    protected final void showRefreshItem()
    {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        } else
            refreshPending = true;
    }

    protected final void hideRefreshItem()
    {
        if (refreshItem != null)
            MenuItemCompat.collapseActionView(refreshItem);

        // onRefreshFinished runs on every call, including from onPause when no fetch was running.
        onRefreshFinished();

        refreshPending = false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        feedUrl = getFeedUrl();

        if (activityIndex == -1) {
            // Array entries are class names relative to the package. The entry that equals this
            // class's full name once the package prefix is added gives activityIndex.
            final String[] classes = getResources().getStringArray(R.array.activity_000_classes);
            final String classPrefix = getClass().getName();
            final String packagePrefix = getPackageName() + '.';
            int i = 0;
            for (String classStr : classes) {
                if (classPrefix.equals(packagePrefix + classStr)) {
                    activityIndex = i;
                    break;
                }
                i++;
            }
        }

        registerStartReceiver();

        // refreshFeed runs before the loader is created, so onCreateLoader sees the channelId it
        // sets.
        refreshFeed(false);

        if (feedUrl != null && !feedUrl.equals("")) {
            // Loader id 1 is the only id onLoadFinished accepts. No loader starts without a feed
            // URL.
            getSupportLoaderManager().initLoader(1, null, this);
        }

        ContentAds.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args)
    {
        final String[] projection = new String[] { "_id", "title", "video_id", "description", "pubdate", "thumb" };

        // channelId is -1 if refreshFeed found no channel row, and then no videos match.
        final String id_string = Long.toString(channelId);
        String selection = "channel_id = ?";
        String selectionValues[] = new String[] { id_string };

        // Only list items updated since the last refresh time stored in prefs, if there is one.
        String lastUpdate = null;
        // The preferences are keyed by the channel id as a string, so each channel keeps its own
        // cutoff.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev385961.app784805.YouTubeRefreshDates", MODE_PRIVATE);
        if (prefs != null)
            lastUpdate = prefs.getString(id_string, null);
        if (lastUpdate != null) {
            selection += " AND last_update >= ?";
            selectionValues = new String[] { id_string, lastUpdate };
        }

        return new CursorLoader(this, YouTubeContract.Videos.CONTENT_URI, projection, selection, selectionValues, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        refreshItem = menu.findItem(R.id.refresh);
        // Shows the indicator now if a refresh began before the menu was built.
        if (refreshPending)
            showRefreshItem();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        ContentAds.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(final Loader loader, Object data)
    {
        if (loader.getId() != 1)
            return;

        swapCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(final Loader loader)
    {
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.refresh:
                // A forced refresh skips the five-minute check, but it still does nothing while a
                // fetch is running.
                refreshFeed(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Receivers are unregistered and set to null so onResume can register new ones.
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        unregisterResponseReceiver();
        hideRefreshItem();

        // If a fetch was still running, refreshFeed had left last_update blank and its response
        // receiver is now gone, so the next refreshFeed(false) fetches again.
        stopService(new Intent(this, YouTubeService.class));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        registerStartReceiver();

        refreshFeed(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
