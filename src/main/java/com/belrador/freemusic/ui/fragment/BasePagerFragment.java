/*
 * Abstract fragment base that declares a tab layout and a view pager, bound from the tab and vp
 * view ids.
 */
package com.belrador.freemusic.ui.fragment;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.belrador.freemusic.base.BaseFragment;
import com.belrador.freemusic.ui.view.colortrackview.ColorTrackTabLayout;
import com.free.music.audio.R;

public abstract class BasePagerFragment extends BaseFragment {
    @BindView(R.id.tab)
    protected ColorTrackTabLayout tab;
    @BindView(R.id.vp)
    protected ViewPager vp;
}
