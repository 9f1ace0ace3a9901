/*
 * A LinearLayout panel that reads an animation duration from its attributes, loads a fade
 * animation and keeps a listener that sets the panel to GONE when an animation ends. SavedState
 * carries a visibility value through a Parcel alongside the state saved by the superclass.
 */
package com.mivorio.dev385961.app784805;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout
{
    /**
     * Saved instance state. The visibility int is written after the superclass data and read back
     * in the same order, so the constructor and writeToParcel must change together.
     */
    static class SavedState extends BaseSavedState
    {
        /**
         * The Parcelable framework uses CREATOR to rebuild SavedState objects, and arrays of them,
         * from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
                                                        {
                                                            @Override
                                                            public SavedState createFromParcel(final Parcel source)
                                                            {
                                                                return new SavedState(source);
                                                            }

                                                            @Override
                                                            public SavedState[] newArray(final int size)
                                                            {
                                                                return (new SavedState[size]);
                                                            }

                                                        };
        int                visibility;

        private SavedState(final Parcel in) {
            super(in);
            visibility = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int flags)
        {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(visibility);
        }

    }

    /**
     * Starts at 300; the constructor overwrites it with the animationDuration attribute, or 300
     * again when the attribute is unset.
     */
    private int       animationDuration = 300;
    private boolean   hidden            = false;
    private Animation fadeAnimation     = null;

    /**
     * Sets the panel to GONE rather than INVISIBLE when an animation it is attached to ends, so
     * the panel also stops taking layout space. Start and repeat need no action.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener()
                                                  {
                                                      @Override
                                                      public final void onAnimationEnd(final Animation a)
                                                      {
                                                          setVisibility(View.GONE);
                                                      }

                                                      @Override
                                                      public final void onAnimationRepeat(final Animation a)
                                                      {
                                                      }

                                                      @Override
                                                      public final void onAnimationStart(final Animation a)
                                                      {
                                                      }
                                                  };

    public SlidingPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // The default is 300 when the attribute is unset.
        animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        // The TypedArray is returned to the system here, so it must not be read after this line.
        a.recycle();
        // The fade animation is inflated once from its resource and kept for reuse.
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }
}
