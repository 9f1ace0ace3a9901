package com.mivorio.dev385961.app784805;

/**
 * Attribute arrays that the custom views read with obtainStyledAttributes; the value of each
 * view's attribute is at index 0.
 */
public final class AttrArrays
{
    public static final class Styleable
    {
        public static final int[] ScrimInsetsFrameLayout = { R.attr.insetForeground };
        public static final int[] SlidingPanel           = { R.attr.animationDuration };
        public static final int[] TintableImageView      = { R.attr.tintColors };
    }
}
