/*
 * Text is set directly. loadImage tags the view with the URL it wants and clears the view, then
 * downloads on a shared two-thread pool. It posts the result back to the view, where the tag check
 * drops any result for a URL the view no longer wants.
 */
package com.mivorio.dev385961.app784805;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sets texts, and loads images from their URLs off the main thread. A loaded image is set only if
 * the view still wants that URL, since recycled views are bound again before older loads finish.
 */
public class ItemBindingUtilsImpl implements ItemBindingUtils
{
    /**
     * Static, so every instance shares it: at most two downloads run at once, and further loads
     * wait in its queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void setText(final TextView view, final String text)
    {
        view.setText(text);
    }

    @Override
    public void loadImage(final ImageView view, final String url)
    {
        // The tag is set even for a null URL, so a pending load for an older URL no longer matches
        // and is dropped.
        view.setTag(url);
        view.setImageDrawable(null);
        if (url == null)
            return;

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = download(url);
                view.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A failed download gives null and leaves the view cleared.
                        if (bitmap != null && url.equals(view.getTag()))
                            view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap download(final String url)
    {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, and the caller treats that
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.w("ItemBindingUtils", "Could not load " + url, e);
            return null;
        }
    }
}
