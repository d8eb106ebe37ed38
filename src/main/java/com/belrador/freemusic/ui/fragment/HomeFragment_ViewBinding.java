/*
 * Binds HomeFragment's tab layout, category icon and view pager from a source view into the
 * target's fields, and sends clicks on the icon to the target's onClick through a debouncing
 * listener. The constructor does every lookup at once. unbind reverses it by clearing the three
 * fields, detaching the click listener and dropping the target, so a second unbind throws.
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

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener after target.iconCategory has been nulled.
     */
    private View iconCategoryView;

    @UiThread
    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", ColorTrackTabLayout.class);
        View view;
        // One lookup serves both the field and the click handler, and the description names both
        // so a missing id reports each use that needed it.
        view = Utils.findRequiredView(source, R.id.icon_category, "field 'iconCategory' and method 'onClick'");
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
