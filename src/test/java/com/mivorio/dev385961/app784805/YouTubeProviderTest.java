/*
 * Exercises the YouTube content provider through the application's ContentResolver. Inserting a
 * channel whose link already exists returns the existing row's URI and keeps its last_update.
 * Videos queried without a sort order come back newest pubdate first. An unknown path under the
 * authority throws IllegalArgumentException. A video insert notifies observers registered on the
 * videos URI.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouTubeProviderTest
{
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a two-column row; both values are stored as strings.
     */
    private static ContentValues values(final String key, final String value, final String key2, final String value2)
    {
        final ContentValues values = new ContentValues();
        values.put(key, value);
        values.put(key2, value2);
        return values;
    }

    @Test
    public void insertingAKnownChannelLinkReturnsItsRowAndKeepsLastUpdate()
    {
        // Worked case: the first insert stores last_update A, and the second, with B, must return
        // the same URI. Querying that URI must still show A, with a single row behind it.
        final Uri first = resolver.insert(YouTubeContract.Channels.CONTENT_URI, values("link", "L", "last_update", "A"));
        final Uri second = resolver.insert(YouTubeContract.Channels.CONTENT_URI, values("link", "L", "last_update", "B"));
        assertEquals(first, second);
        final Cursor c = resolver.query(second, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("A", c.getString(c.getColumnIndexOrThrow("last_update")));
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void videosComeNewestFirstWithoutSortOrder()
    {
        // The rows go in oldest first, so insertion order alone would list old first. The pubdate
        // strings share one format, so text order matches time order, and the query must put new
        // first.
        resolver.insert(YouTubeContract.Videos.CONTENT_URI, values("video_id", "old", "pubdate", "2024-01-01T00:00:00+00:00"));
        resolver.insert(YouTubeContract.Videos.CONTENT_URI, values("video_id", "new", "pubdate", "2024-02-01T00:00:00+00:00"));
        final Cursor c = resolver.query(YouTubeContract.Videos.CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("new", c.getString(c.getColumnIndexOrThrow("video_id")));
        c.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriThrows()
    {
        // A path the provider does not route must be rejected rather than return an empty cursor.
        resolver.query(Uri.parse("content://" + YouTubeContract.AUTHORITY + "/playlists"), null, null, null, null);
    }

    @Test
    public void videoWriteNotifiesObserversOfVideos()
    {
        // A one-element array lets the anonymous observer set a flag the test can read, because
        // locals captured by inner classes must be effectively final.
        final boolean[] changed = new boolean[1];
        // With a null Handler, ContentObserver calls onChange on the notifying thread instead of
        // posting it. That lets the assertion right after the insert see the flag.
        resolver.registerContentObserver(YouTubeContract.Videos.CONTENT_URI, false, new ContentObserver(null)
        {
            @Override
            public void onChange(final boolean selfChange)
            {
                changed[0] = true;
            }
        });
        resolver.insert(YouTubeContract.Videos.CONTENT_URI, values("video_id", "v", "pubdate", "p"));
        assertTrue(changed[0]);
    }
}
