/*
 * onHandleIntent reads the feed URL and channel id from the intent, takes one timestamp and
 * announces the start. It then streams the HTTP response into a namespace-aware pull parser. parse
 * collects the fields of each Atom entry into ContentValues and passes each finished entry to
 * store, which updates that channel's row for the video id or inserts a new one. The refresh date
 * is written only if parsing finished without an exception, and FEED_PROCESSED is sent whether or
 * not the load succeeded.
 */
package com.mivorio.dev385961.app784805;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a YouTube Atom feed into the provider's videos of one channel, between a FEED_STARTING and
 * a FEED_PROCESSED broadcast. Every video of the load is stamped with the time the load started;
 * with REMOVE_ITEMS_NOT_IN_FEED that stamp is kept in the refresh-date preferences, so the list
 * then holds only the videos of the latest feed.
 */
public class YouTubeService extends IntentService
{
    public YouTubeService() {
        super("YouTubeService");
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        final String url = intent.getStringExtra("URL");
        // -1 when the intent carries no channel id; the videos then store -1 as their channel_id.
        final long channelId = intent.getLongExtra("CHANNEL_ID", -1);
        // Uses the DateStrings format, so the stamp compares as text with the other stored stamps.
        final String now = DateStrings.now();

        sendBroadcast(new Intent("com.mivorio.dev385961.app784805.intent.action.FEED_STARTING").putExtra("URL", url));
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                final XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                // A null encoding lets the parser take the encoding from the feed itself.
                parser.setInput(in, null);
                parse(parser, channelId, now);
            } finally {
                connection.disconnect();
            }
            // Reached only when downloading and parsing threw nothing, so a failed load leaves the
            // previous stamp in place.
            if (intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false)) {
                // commit() writes synchronously, so the stamp is saved before FEED_PROCESSED goes
                // out.
                getSharedPreferences("com.mivorio.dev385961.app784805.YouTubeRefreshDates", MODE_PRIVATE).edit()
                        .putString(Long.toString(channelId), now).commit();
            }
        } catch (IOException | XmlPullParserException e) {
            Log.w("YouTubeService", "Could not load " + url, e);
        }
        sendBroadcast(new Intent("com.mivorio.dev385961.app784805.intent.action.FEED_PROCESSED").putExtra("URL", url)
                .putExtra("STARTING", false));
    }

    /**
     * Stores each entry: yt:videoId, title, published, media:description and media:thumbnail's url,
     * told apart by their namespaces (an entry's media:group holds a media:title too).
     */
    private void parse(final XmlPullParser parser, final long channelId, final String now) throws IOException, XmlPullParserException
    {
        // Each element is keyed as its namespace URI, a space and its local name; the start tag of
        // an Atom entry gives exactly this string.
        final String entry = "http://www.w3.org/2005/Atom entry";
        // Null outside an entry, so elements of the feed itself, such as its own title, are
        // skipped.
        ContentValues values = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            final String tag = parser.getNamespace() + ' ' + parser.getName();
            if (event == XmlPullParser.START_TAG && tag.equals(entry)) {
                values = new ContentValues();
                values.put("channel_id", channelId);
                values.put("last_update", now);
            } else if (event == XmlPullParser.START_TAG && values != null) {
                // nextText moves to the element's end tag, so the loop resumes after it. The
                // thumbnail's URL is read from an attribute instead; when there are several
                // thumbnails, the last one overwrites the rest.
                if (tag.equals("http://www.youtube.com/xml/schemas/2015 videoId"))
                    values.put("video_id", parser.nextText());
                else if (tag.equals("http://www.w3.org/2005/Atom title"))
                    values.put("title", parser.nextText());
                else if (tag.equals("http://www.w3.org/2005/Atom published"))
                    values.put("pubdate", parser.nextText());
                else if (tag.equals("http://search.yahoo.com/mrss/ description"))
                    values.put("description", parser.nextText());
                else if (tag.equals("http://search.yahoo.com/mrss/ thumbnail"))
                    values.put("thumb", parser.getAttributeValue(null, "url"));
            } else if (event == XmlPullParser.END_TAG && tag.equals(entry) && values != null) {
                store(values, channelId);
                values = null;
            }
        }
    }

    private void store(final ContentValues values, final long channelId)
    {
        final ContentResolver resolver = getContentResolver();
        final String[] args = new String[] { Long.toString(channelId), values.getAsString("video_id") };
        // Rows are keyed by channel and video id. A video seen again is updated in place with this
        // load's fields and stamp, and it is inserted only when the update count is zero.
        if (resolver.update(YouTubeContract.Videos.CONTENT_URI, values, "channel_id=? AND video_id=?", args) == 0)
            resolver.insert(YouTubeContract.Videos.CONTENT_URI, values);
    }
}
