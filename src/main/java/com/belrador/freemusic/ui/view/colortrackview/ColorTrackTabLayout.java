/*
 * Extends TabLayout so that each tab added after setTabPaddingLeftAndRight gets that start and end
 * padding while keeping its own top and bottom padding; setCurrentItem selects a tab by index.
 */
package com.belrador.freemusic.ui.view.colortrackview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * TabLayout whose tabs take the left and right padding given to setTabPaddingLeftAndRight.
 */
public class ColorTrackTabLayout extends TabLayout {

    /**
     * -1 means no padding was set, so addTab leaves tabs as TabLayout made them; any left value of
     * 0 or more turns the override on.
     */
    private int tabPaddingLeft = -1;
    private int tabPaddingRight = -1;

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies to the tabs added afterwards.
     */
    public void setTabPaddingLeftAndRight(int left, int right) {
        tabPaddingLeft = left;
        tabPaddingRight = right;
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (tabPaddingLeft >= 0) {
            // The first child is taken as the strip that holds the tab views, so position indexes
            // the tab that super.addTab just inserted.
            View tabView = ((ViewGroup) getChildAt(0)).getChildAt(position);
            // Relative padding puts left at the start and right at the end, so the sides swap in a
            // right-to-left layout.
            ViewCompat.setPaddingRelative(tabView, tabPaddingLeft, tabView.getPaddingTop(),
                    tabPaddingRight, tabView.getPaddingBottom());
        }
    }

    public void setCurrentItem(int position) {
        Tab tab = getTabAt(position);
        // getTabAt gives null for an index out of range, and then nothing is selected.
        if (tab != null) {
            tab.select();
        }
    }
}
