/*
 * Binds rows of a cursor to grid tiles. swapCursor replaces the cursor and redraws, and
 * getItemCount follows it. onBindViewHolder reads the video_id, title and thumb columns of a row
 * and hands the text and thumbnail to the activity's ItemBindingUtils. Each holder gets two
 * listeners once, when it is created: a layout listener that keeps the thumbnail's height tied to
 * its laid-out width, and a click listener that opens the video last bound to the holder. All
 * tiles share the aspect ratio, which is parsed once in the constructor.
 */
package com.mivorio.dev385961.app784805;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the videos of a cursor as tiles: a thumbnail at the width:height of the aspect string,
 * and the title. A tap opens the video.
 */
public class AspectFeedAdapter extends RecyclerView.Adapter<AspectFeedAdapter.ViewHolder>
{
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView thumbnail;
        final TextView  title;
        /**
         * Set on each bind and read only when the tile is tapped, so a recycled holder opens the
         * video it currently shows.
         */
        String          videoId;

        ViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    private final MivorioRecyclerActivity activity;
    private final int                     aspectWidth;
    private final int                     aspectHeight;
    private Cursor                        cursor;

    public AspectFeedAdapter(final MivorioRecyclerActivity activity, final String aspect) {
        this.activity = activity;
        // Takes "W:H". Text without a colon throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException, so a bad aspect fails as soon as the
        // adapter is built.
        final String[] parts = aspect.split(":");
        aspectWidth = Integer.parseInt(parts[0]);
        aspectHeight = Integer.parseInt(parts[1]);
    }

    public void swapCursor(final Cursor cursor)
    {
        // The previous cursor is not closed here; whoever passed it in still owns it.
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // Zero before the first swapCursor, so onBindViewHolder never runs against a null cursor.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.aspect_feed_item, parent, false));
        // The thumbnail's height follows its width, once its width is known.
        holder.thumbnail.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom,
                    final int oldLeft, final int oldTop, final int oldRight, final int oldBottom)
            {
                // Example: a thumbnail 320 px wide with aspect 16:9 gets 320 * 9 / 16 = 180 px.
                // Integer division drops any fraction, and aspectWidth must not be zero.
                final int height = (right - left) * aspectHeight / aspectWidth;
                // The comparison ends the cycle: after the relayout the height already matches, so
                // nothing more is posted.
                if (view.getLayoutParams().height != height) {
                    view.getLayoutParams().height = height;
                    // The request is posted so that it runs after the layout pass that called this
                    // listener, not inside it.
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.requestLayout();
                        }
                    });
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + holder.videoId)));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        cursor.moveToPosition(position);
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must carry video_id, title and thumb.
        holder.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        final ItemBindingUtils binding = activity.getItemBindingUtils();
        binding.setText(holder.title, cursor.getString(cursor.getColumnIndexOrThrow("title")));
        binding.loadImage(holder.thumbnail, cursor.getString(cursor.getColumnIndexOrThrow("thumb")));
    }
}
