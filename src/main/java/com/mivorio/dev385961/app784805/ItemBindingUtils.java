package com.mivorio.dev385961.app784805;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds a list item's values to its views.
 */
public interface ItemBindingUtils
{
    void setText(TextView view, String text);

    void loadImage(ImageView view, String url);
}
