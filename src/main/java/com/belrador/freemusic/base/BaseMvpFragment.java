package com.belrador.freemusic.base;

import android.os.Bundle;

/**
 * Creates its presenter with the fragment and detaches it when the fragment is destroyed.
 */
public abstract class BaseMvpFragment extends BaseFragment {

    protected BasePresenter mvpPresenter;

    protected abstract BasePresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the view steps can use it.
        mvpPresenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createPresenter may return null.
        if (mvpPresenter != null) {
            // The presenter stays, but it stops reaching the fragment.
            mvpPresenter.detachView();
        }
    }
}
