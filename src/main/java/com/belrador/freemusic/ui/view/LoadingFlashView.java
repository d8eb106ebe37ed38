/*
 * Shows a loading state as one default ProgressBar in a FrameLayout; both constructors end in the
 * two-argument one, which adds the bar.
 */
package com.belrador.freemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator: a spinning progress bar in the middle of the view.
 */
public class LoadingFlashView extends FrameLayout {

    public LoadingFlashView(Context context) {
        this(context, null);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WRAP_CONTENT with CENTER gravity keeps the bar at its natural size in the middle,
        // whatever this view's size.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
