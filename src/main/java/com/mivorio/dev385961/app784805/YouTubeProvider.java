/*
 * Maps each uri to a table through the UriMatcher, then runs queries, inserts and updates on a
 * SQLite database that DatabaseHelper opens on first use. query narrows channels/# to one row and
 * sorts videos by pubdate unless told otherwise. insert reuses an existing channel with the same
 * link, and update notifies only when rows changed. Deletion is refused, and getType returns no
 * type.
 */
package com.mivorio.dev385961.app784805;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Channels and their videos, in SQLite. Cursors carry a notification uri and writes notify it.
 */
public class YouTubeProvider extends ContentProvider
{
    private static final int CHANNELS   = 1;
    private static final int CHANNEL_ID = 2;
    private static final int VIDEOS     = 3;

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        matcher.addURI(YouTubeContract.AUTHORITY, "channels", CHANNELS);
        // # matches only a numeric segment, so channels/abc gets NO_MATCH and table() rejects it.
        matcher.addURI(YouTubeContract.AUTHORITY, "channels/#", CHANNEL_ID);
        matcher.addURI(YouTubeContract.AUTHORITY, "videos", VIDEOS);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(final Context context) {
            super(context, "youtube.db", null, 1);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // link is UNIQUE; insert relies on this when it looks a channel up by its link before
            // writing.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, video_id TEXT, "
                    + "description TEXT, pubdate TEXT, thumb TEXT, last_update TEXT)");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
        }
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(final Uri uri)
    {
        // channels/# maps to the same table as channels; only query treats the two differently.
        switch (matcher.match(uri)) {
            case CHANNELS:
            case CHANNEL_ID:
                return "channels";
            case VIDEOS:
                return "videos";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        final String table = table(uri);
        // For a single channel the caller's selection and arguments are replaced by the id from
        // the uri, so channels/5 selects _id=5, and the caller's sort order still applies. Other
        // video queries with no sort order get pubdate descending, compared as text.
        if (matcher.match(uri) == CHANNEL_ID) {
            selection = "_id=?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        } else if (sortOrder == null && table.equals("videos"))
            sortOrder = "pubdate DESC";

        final Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor is registered on the uri as it was queried, so its observers hear of changes
        // notified on that uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * A channel is looked up by its link and created only when none has it, so an existing row
     * keeps its last_update.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        final String table = table(uri);
        final SQLiteDatabase db = helper.getWritableDatabase();
        long id = -1;
        if (table.equals("channels")) {
            // When a channel is found, its existing id is returned without writing anything. The
            // new values, title included, are dropped and no change is notified.
            final Cursor cursor = db.query(table, new String[] { "_id" }, "link=?", new String[] { values.getAsString("link") }, null, null, null);
            if (cursor.moveToFirst())
                id = cursor.getLong(0);
            cursor.close();
        }
        if (id == -1) {
            // db.insert returns -1 when the row cannot be written. The returned uri then ends in
            // -1, and the change is still notified.
            id = db.insert(table, null, values);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        final int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Notifying only for a nonzero count keeps an update that matched nothing silent, and the
        // caller can then insert instead.
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Rows are not deleted");
    }

    @Override
    public String getType(final Uri uri)
    {
        return null;
    }
}
