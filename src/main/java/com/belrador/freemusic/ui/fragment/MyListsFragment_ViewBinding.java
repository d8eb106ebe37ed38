/*
 * Binds MyListsFragment's tab layout, category icon and pager from an inflated view, and sends
 * clicks on the icon to the fragment's onClick. The listener is ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind clears the three fields and
 * detaches the listener through the kept icon reference. A second call to unbind throws
 * IllegalStateException.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrador.freemusic.ui.view.colortrackview.ColorTrackTabLayout;
import com.free.music.audio.R;

public class MyListsFragment_ViewBinding<T extends MyListsFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View iconCategoryView;

    @UiThread
    public MyListsFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", ColorTrackTabLayout.class);
        // Looked up untyped first because the same view serves both the field and the click
        // binding; castView then checks it is an ImageView.
        View view = Utils.findRequiredView(source, R.id.icon_category, "field 'iconCategory' and method 'onClick'");
        target.iconCategory = Utils.castView(view, R.id.icon_category, "field 'iconCategory'", ImageView.class);
        iconCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tab = null;
        target.iconCategory = null;
        target.vp = null;

        iconCategoryView.setOnClickListener(null);
        iconCategoryView = null;

        this.target = null;
    }
}
