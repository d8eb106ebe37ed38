/*
 * Base for fragments whose subclasses supply the layout, the bound views, the setup logic and the
 * listeners. A subclass may override lazyLoad so that its data is fetched only when the user first
 * sees it. The visibility check is repeated from onResume, setUserVisibleHint and onHiddenChanged,
 * because any of the three can be the last event that makes the fragment visible. The firstVisible
 * flag keeps lazyLoad to one call per instance.
 */
package com.belrador.freemusic.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.free.music.audio.R;

/**
 * onCreateView runs loadViewLayout, bindViews, processLogic and setListener; lazyLoad runs once,
 * when the fragment is first really visible: resumed, not hidden, its pager page selected, and
 * the same for each parent fragment.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView. get and initCommonRecyclerView read it, so they work only after the
     * view has been created.
     */
    protected View rootView;
    /**
     * Goes false just before lazyLoad runs and is never set back.
     */
    private boolean firstVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bindViews gets the inflated root, and processLogic and setListener
        // may use the views it bound.
        rootView = loadViewLayout(inflater, container);
        bindViews(rootView);
        processLogic();
        setListener();
        return rootView;
    }

    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindViews(View view);

    protected abstract void processLogic();

    protected abstract void setListener();

    public abstract String getTitle();

    public abstract void refresh();

    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        // Before onResume the fragment can already be flagged visible but is not yet running, so
        // the check waits. After the first load nothing more is checked.
        if (!firstVisible || !isResumed()) {
            return;
        }
        // Walks up through the parent fragments, because a child inside a hidden parent, or on an
        // unselected page of the parent's pager, is not really visible. For example, a parent
        // whose hint is false makes the loop return at that parent.
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return;
            }
        }
        // The flag is cleared before the call, so a visibility event raised inside lazyLoad cannot
        // start a second load.
        firstVisible = false;
        lazyLoad();
    }

    /**
     * True until lazyLoad has run.
     */
    public boolean isFirstVisible() {
        return firstVisible;
    }

    public void reloadDataIfNecessary() {
    }

    public void clearUI() {
    }

    protected View get(int id) {
        return rootView.findViewById(id);
    }

    protected void initCommonRecyclerView(RecyclerView.Adapter adapter, RecyclerView.ItemDecoration itemDecoration) {
        // The layout needs a RecyclerView with the id recyclerView; otherwise the cast fails.
        RecyclerView recyclerView = (RecyclerView) get(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A null decoration is simply left out.
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
    }
}
