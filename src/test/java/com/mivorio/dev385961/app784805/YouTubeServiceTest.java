/*
 * Each test creates the screen so it starts the service, takes that start intent from the shadow
 * application, and replays it with URL pointed at a local HttpServer serving Atom feeds. It then
 * waits for FEED_PROCESSED. The tests check the broadcasts sent and the channel and video rows
 * stored. They also check that a second load drops a video missing from the feed, that a failed
 * download still ends in FEED_PROCESSED, and that creating the screen twice leaves one channel
 * row.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.CursorLoader;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen, service and provider together. The screen starts the service; the test points that
 * start at a feed served on 127.0.0.1 and runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeServiceTest
{
    /**
     * Prefix of the service's broadcast actions; FEED_STARTING and FEED_PROCESSED are appended to
     * it.
     */
    private static final String ACTION = "com.mivorio.dev385961.app784805.intent.action.";

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Set by each test before a load, and read on the server's own thread when a request arrives,
     * hence volatile.
     */
    private volatile String feed;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 binds a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /feed has a handler; other paths such as /missing get the server's default 404.
        server.createContext("/feed", exchange -> {
            final byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private String url(final String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds an Atom feed with one entry per id, each field tagged with the id. For id c, the
     * title is Tc, published Pc, the thumbnail URL Uc and the description Dc, which the assertions
     * read back.
     */
    private static String feed(final String... ids)
    {
        final StringBuilder b = new StringBuilder("<feed xmlns=\"http://www.w3.org/2005/Atom\" "
                + "xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\" xmlns:media=\"http://search.yahoo.com/mrss/\"><title>Channel</title>");
        for (String id : ids)
            b.append("<entry><yt:videoId>").append(id).append("</yt:videoId><title>T").append(id).append("</title><published>P")
                    .append(id).append("</published><media:group><media:title>M</media:title><media:thumbnail url=\"U")
                    .append(id).append("\" width=\"480\"/><media:description>D").append(id).append("</media:description></media:group></entry>");
        return b.append("</feed>").toString();
    }

    /** Runs the service as the screen started it, with the URL swapped, until FEED_PROCESSED. */
    private List<Intent> load(final Intent started, final String url) throws Exception
    {
        // Broadcasts recorded before this load are skipped, so only the ones this load sends are
        // returned.
        final int before = shadowOf(app).getBroadcastIntents().size();
        // Copies the screen's start intent and swaps only URL, so the other extras keep their
        // values. startCommand runs the service with start id 1.
        Robolectric.buildService(YouTubeService.class, new Intent(started).putExtra("URL", url)).create().startCommand(0, 1);
        // Polls up to 500 times at 10 ms each, about 5 s, idling the main looper each time. It
        // returns once the last broadcast of this load is FEED_PROCESSED, and the recorded list is
        // copied before subList is taken.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            final List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
            final List<Intent> mine = sent.subList(before, sent.size());
            if (!mine.isEmpty() && mine.get(mine.size() - 1).getAction().equals(ACTION + "FEED_PROCESSED"))
                return mine;
        }
        throw new AssertionError("no FEED_PROCESSED");
    }

    /**
     * Returns the row count and closes the cursor, so callers can pass a query straight in.
     */
    private static int count(final Cursor c)
    {
        final int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void loadStoresTheFeedsVideosAndBroadcastsStartAndEnd() throws Exception
    {
        Robolectric.buildActivity(Youtube169233.class).create();
        feed = feed("a", "b", "c");
        final List<Intent> sent = load(shadowOf(app).getNextStartedService(), url("/feed"));

        // The first broadcast is FEED_STARTING. Both it and the second broadcast carry the swapped
        // local URL, not the screen's own, and the second carries STARTING false.
        assertEquals(ACTION + "FEED_STARTING", sent.get(0).getAction());
        assertEquals(url("/feed"), sent.get(0).getStringExtra("URL"));
        assertEquals(url("/feed"), sent.get(1).getStringExtra("URL"));
        assertFalse(sent.get(1).getBooleanExtra("STARTING", true));
        final Cursor channel = app.getContentResolver().query(YouTubeContract.Channels.CONTENT_URI, null, null, null, null);
        assertTrue(channel.moveToFirst());
        final String id = channel.getString(channel.getColumnIndexOrThrow("_id"));
        channel.close();
        // The channel's _id selects the videos stored for it, and all three feed entries are
        // expected there.
        final Cursor videos = app.getContentResolver().query(YouTubeContract.Videos.CONTENT_URI, null, "channel_id=?", new String[] { id }, null);
        assertEquals(3, videos.getCount());
        // The first row is c: Pa, Pb and Pc sort with Pc highest, and the provider lists newest
        // pubdate first.
        videos.moveToFirst();
        for (String column : new String[] { "video_id:c", "title:Tc", "pubdate:Pc", "thumb:Uc", "description:Dc" })
            assertEquals(column, column.split(":")[1], videos.getString(videos.getColumnIndexOrThrow(column.split(":")[0])));
        videos.close();
    }

    @Test
    public void secondLoadLeavesTheDroppedVideoOutOfTheList() throws Exception
    {
        final Youtube169233 screen = Robolectric.buildActivity(Youtube169233.class).create().get();
        final Intent started = shadowOf(app).getNextStartedService();
        feed = feed("a", "b", "c");
        load(started, url("/feed"));
        // load() sleeps at least 10 ms, so the second load's stamp is later.
        feed = feed("a", "c");
        // The second feed lacks b, so the screen's list query must now return a and c only.
        load(started, url("/feed"));

        // Runs the screen's loader query directly on this thread instead of waiting for the
        // LoaderManager.
        final Cursor c = ((CursorLoader) screen.onCreateLoader(1, null)).loadInBackground();
        final List<String> ids = new ArrayList<>();
        while (c.moveToNext())
            ids.add(c.getString(c.getColumnIndexOrThrow("video_id")));
        c.close();
        assertEquals(2, ids.size());
        assertFalse(ids.contains("b"));
    }

    @Test
    public void failedLoadStillBroadcastsProcessed() throws Exception
    {
        Robolectric.buildActivity(Youtube169233.class).create();
        // /missing has no handler, so the download fails, yet the last broadcast still names that
        // URL.
        final List<Intent> sent = load(shadowOf(app).getNextStartedService(), url("/missing"));
        assertEquals(url("/missing"), sent.get(sent.size() - 1).getStringExtra("URL"));
    }

    @Test
    public void openingTheScreenTwiceKeepsOneChannel()
    {
        // Both creates insert the same feed link, and the provider returns the existing row for a
        // known link, so one row remains.
        Robolectric.buildActivity(Youtube169233.class).create();
        Robolectric.buildActivity(Youtube169233.class).create();
        assertEquals(1, count(app.getContentResolver().query(YouTubeContract.Channels.CONTENT_URI, null, null, null, null)));
    }
}
