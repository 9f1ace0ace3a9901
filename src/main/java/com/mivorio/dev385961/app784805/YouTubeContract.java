/*
 * Builds the content uris that YouTubeProvider matches. AUTHORITY is also the authority its
 * UriMatcher registers, and the path channels or videos chooses the table.
 */
package com.mivorio.dev385961.app784805;

import android.net.Uri;

/**
 * Uris of YouTubeProvider's tables.
 */
public final class YouTubeContract
{
    public static final String AUTHORITY = "com.mivorio.dev385961.app784805.youtube";

    public static final class Channels
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    public static final class Videos
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/videos");
    }
}
