/*
 * Stand-in for the content ad service, which is not rebuilt here: it shows one plain placeholder
 * ad view, a solid block with the word "Ad", in the given layout.
 */
package com.mivorio.dev385961.app784805;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ContentAds
{
    /**
     * Does nothing for a null layout, or for one that already holds the placeholder.
     */
    public static void load(final Activity activity, final LinearLayout layout)
    {
        if (layout == null || layout.getChildCount() > 0)
            return;

        final TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(0xFFFFD54F);
        final int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
