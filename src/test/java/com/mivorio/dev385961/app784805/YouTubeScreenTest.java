/*
 * Drives the Youtube169233 screen under Robolectric against the app's provider. Helpers seed
 * channel and video rows through the ContentResolver, fake the service's broadcasts, and pump the
 * main looper while list and image loads finish. The tests check the title, that the list shows
 * only this channel's videos newest first, and that thumbnails load over HTTP from a local server
 * at 16:9. They also check the up button, when the screen starts YouTubeService, and how feed
 * broadcasts drive the refresh indicators and the channel's last_update. The rest cover tile taps,
 * the ad placeholder, every screen in activity_000_classes and the grid span count per
 * configuration.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YouTubeScreenTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private String feedUrl()
    {
        // The tests key the seeded channel by this URL, so the screen matches it to its own feed.
        return app.getString(R.string.Youtube169233_youtube_feed_url);
    }

    /** Adds the screen's channel with the given last_update, and returns its id. */
    private long addChannel(final String lastUpdate)
    {
        final ContentValues values = new ContentValues();
        values.put("link", feedUrl());
        values.put("last_update", lastUpdate);
        // The insert returns the row URI, whose last path segment is the new _id.
        return Long.parseLong(app.getContentResolver().insert(YouTubeContract.Channels.CONTENT_URI, values).getLastPathSegment());
    }

    /**
     * thumb may be null, which gives a tile with no image to download.
     */
    private void addVideo(final long channelId, final String videoId, final String pubdate, final String thumb)
    {
        final ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("video_id", videoId);
        values.put("title", "Video " + videoId);
        values.put("pubdate", pubdate);
        values.put("thumb", thumb);
        app.getContentResolver().insert(YouTubeContract.Videos.CONTENT_URI, values);
    }

    /**
     * Polls up to 300 times at 10 ms each, about 3 s, and idles the main looper each time so
     * posted adapter work runs. It stops once the RecyclerView has childCount children. It never
     * fails on timeout; the caller's assertions catch that.
     */
    private static void idleUntil(final View view, final int childCount) throws InterruptedException
    {
        for (int i = 0; i < 300 && ((RecyclerView) view).getChildCount() < childCount; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends the broadcast the service would send, with the screen's feed URL as the URL extra. It
     * then idles the main looper so the screen's receiver runs before the next assertion.
     */
    private void processed(final boolean starting)
    {
        final String action = starting ? "FEED_STARTING" : "FEED_PROCESSED";
        app.sendBroadcast(new Intent("com.mivorio.dev385961.app784805.intent.action." + action).putExtra("URL", feedUrl()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats a UTC time the given number of minutes in the past; for example, minutesAgo(4) is
     * 240000 ms before now.
     */
    private static String minutesAgo(final int minutes)
    {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void opensWithItsTitleListsTheChannelsVideosAsTilesAndGoesUpHome() throws Exception
    {
        // A blank 48x36 PNG is served on a free port (port 0), so the first tile has a real image
        // to fetch.
        final BufferedImage image = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            final long channelId = addChannel(DateStrings.now());
            addVideo(channelId, "old", "2024-01-01T00:00:00+00:00", "http://127.0.0.1:" + server.getAddress().getPort() + "/t.png");
            // Only the first two videos belong to the channel. channelId + 1 is a channel no row
            // has, so "other" must stay out of the list.
            addVideo(channelId, "new", "2024-02-01T00:00:00+00:00", null);
            addVideo(channelId + 1, "other", "2024-03-01T00:00:00+00:00", null);

            final Youtube169233 activity = Robolectric.setupActivity(Youtube169233.class);
            assertEquals("Google Developers", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
            // Waits for both tiles; the adapter count of 2 also shows the other channel's video
            // was filtered out.
            idleUntil(list, 2);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("Video new", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
            // Child 1 is "old", the later-listed video and the only one with a thumb URL.
            final ImageView thumbnail = (ImageView) list.getChildAt(1).findViewById(R.id.thumbnail);
            // Same 3 s polling as idleUntil, this time waiting for the image to be downloaded and
            // set.
            for (int i = 0; i < 300 && thumbnail.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(thumbnail.getDrawable());
            assertTrue(thumbnail.getWidth() > 0);
            // Height follows width at 16:9 with integer division; for example, a width of 320
            // gives 180.
            assertEquals(thumbnail.getWidth() * 9 / 16, thumbnail.getHeight());

            // The up button must start MainActivity and finish this screen.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void startsTheServiceOnlyForAStaleChannelOrAtOnceOnRefreshAndPull()
    {
        // A channel stamped 4 minutes ago starts no service when the screen opens. Once the stamp
        // moves to 6 minutes ago, a resume does start one. So the staleness limit lies between 4
        // and 6 minutes.
        addChannel(minutesAgo(4));
        final ActivityController<Youtube169233> controller = Robolectric.buildActivity(Youtube169233.class).setup();
        final Youtube169233 activity = controller.get();
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(activity).clickMenuItem(R.id.refresh);
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YouTubeService.class.getName(), started.getComponent().getClassName());
        assertEquals(feedUrl(), started.getStringExtra("URL"));
        assertTrue(started.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
        // Each start is answered with FEED_PROCESSED, as the service would, before the next
        // trigger is tried.
        processed(false);

        // The pull listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, so a pull is simulated without touch events.
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertNotNull(shadowOf(app).getNextStartedService());
        processed(false);

        final ContentValues values = new ContentValues();
        values.put("last_update", minutesAgo(6));
        // A null selection updates every channel row; this test has added only the one.
        app.getContentResolver().update(YouTubeContract.Channels.CONTENT_URI, values, null, null);
        // Pausing and resuming the same activity is enough to make it recheck staleness.
        controller.pause().resume();
        assertNotNull(shadowOf(app).getNextStartedService());
        processed(false);

        // Another screen opened and left again does not turn this one to its feed.
        controller.pause();
        Robolectric.buildActivity(Youtube169234.class).setup();
        controller.resume();
        // Clearing drops any start left over from the resume. The next started service then comes
        // from the refresh, and its URL must be this screen's feed.
        shadowOf(app).clearStartedServices();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(feedUrl(), shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void feedBroadcastsShowAndHideTheIndicatorAndStampTheChannel()
    {
        // last_update starts null, so the stamp checked at the end must have been written when the
        // broadcasts were handled.
        final long channelId = addChannel(null);
        // The load that onCreate starts is cut off by the pause; the resume starts it again.
        final Youtube169233 activity = Robolectric.buildActivity(Youtube169233.class).setup().pause().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(swipe.isRefreshing());

        // FEED_STARTING expands the refresh item's action view. FEED_PROCESSED then collapses it
        // and stops the swipe indicator.
        processed(true);
        assertTrue(toolbar.getMenu().findItem(R.id.refresh).isActionViewExpanded());

        processed(false);
        assertFalse(toolbar.getMenu().findItem(R.id.refresh).isActionViewExpanded());
        assertFalse(swipe.isRefreshing());
        // No service runs in this test, so a parseable last_update here was written by the screen
        // on FEED_PROCESSED.
        final Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(YouTubeContract.Channels.CONTENT_URI, "" + channelId), null, null, null, null);
        cursor.moveToFirst();
        assertNotNull(DateStrings.parse(cursor.getString(cursor.getColumnIndexOrThrow("last_update"))));
        cursor.close();
    }

    @Test
    public void aTapOnATileOpensTheVideoAndTheAdPlaceholderShows() throws Exception
    {
        // The video has no thumb, and its pubdate is in a shorter form than the other tests use.
        addVideo(addChannel(DateStrings.now()), "abc123", "2024-01-01", null);
        final Youtube169233 activity = Robolectric.setupActivity(Youtube169233.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        idleUntil(list, 1);

        // A tap must fire an ACTION_VIEW intent for the YouTube watch page built from the
        // video_id.
        list.getChildAt(0).performClick();
        final Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc123", opened.getDataString());

        // Once the screen is set up, contentAdLayout must hold exactly one child, a TextView
        // reading "Ad".
        final LinearLayout ads = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void everyListedScreenOpensWithItsTitle() throws Exception
    {
        // Each entry is a simple class name in the app package that must extend
        // YouTubeActivityBase. It also needs a string named <name>_activity_title; a missing one
        // gives id 0, and getString then throws.
        for (String name : app.getResources().getStringArray(R.array.activity_000_classes)) {
            final Class<? extends YouTubeActivityBase> screen = Class.forName(app.getPackageName() + '.' + name).asSubclass(YouTubeActivityBase.class);
            final YouTubeActivityBase activity = Robolectric.buildActivity(screen).setup().get();
            final int title = app.getResources().getIdentifier(name + "_activity_title", "string", app.getPackageName());
            assertEquals(app.getString(title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        }
    }

    @Test
    public void spanCountFollowsTheWidthWithinTheOrientationsLimits()
    {
        // Portrait stays at 4 spans from 320 to 1000 dp wide. Landscape gives 4 at 800 dp and 5 at
        // both 960 and 1600 dp, so each orientation has its own bounds.
        final String[] qualifiers = { "w320dp-port", "w1000dp-port", "w800dp-land", "w960dp-land", "w1600dp-land" };
        final int[] spans = { 4, 4, 4, 5, 5 };
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            final Youtube169233 activity = Robolectric.setupActivity(Youtube169233.class);
            // The qualifier is the assertion message, so a failure names its configuration.
            assertEquals(qualifiers[i], spans[i], activity.getSpanCount());
        }
    }
}
