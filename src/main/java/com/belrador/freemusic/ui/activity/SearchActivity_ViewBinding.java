/*
 * Attaches SearchActivity's annotated fields and click handlers to the views of its layout. The
 * constructor looks up each required view by id and casts it into the matching field. For
 * clickable views it installs a debouncing listener that forwards to the activity's handler and
 * keeps the view so the listener can later be detached. unbind clears the fields, the listeners
 * and the target, and may run only once.
 */
package com.belrador.freemusic.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.music.audio.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each stored view is kept only so unbind can remove the click listener it received.
   */
  private View activitySearchView;

  private View searchInputView;

  private View cleanSearchInputView;

  private View searchButtonView;

  private View iconCollapseView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and is used in the failure message when
    // the id is not found in source.
    view = Utils.findRequiredView(source, R.id.activity_search, "field 'activity_search' and method 'onClickRootLayout'");
    target.activity_search = Utils.castView(view, R.id.activity_search, "field 'activity_search'", FrameLayout.class);
    activitySearchView = view;
    // The debouncing listener drops a click that arrives before an earlier one has been handled,
    // so a fast double tap runs onClickRootLayout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRootLayout(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_input, "field 'search_input' and method 'onInputClick'");
    target.search_input = Utils.castView(view, R.id.search_input, "field 'search_input'", EditText.class);
    searchInputView = view;
    // Clicks on the text box itself route to onInputClick, which shows or recreates the suggestion
    // list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_search_input, "field 'clean_search_input' and method 'onCleanSearchInput'");
    target.clean_search_input = Utils.castView(view, R.id.clean_search_input, "field 'clean_search_input'", ImageView.class);
    cleanSearchInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanSearchInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_button, "field 'search_button' and method 'onClickSearchButton'");
    target.search_button = Utils.castView(view, R.id.search_button, "field 'search_button'", ImageView.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSearchButton(v);
      }
    });
    // These two views have no click handler, so they are only looked up and cast, and no view is
    // kept for unbind.
    target.search_top = Utils.findRequiredViewAsType(source, R.id.search_top, "field 'search_top'", LinearLayout.class);
    target.sug_list = Utils.findRequiredViewAsType(source, R.id.sug_list, "field 'sug_list'", FrameLayout.class);
    // icon_collapse has a handler but no field, so only the listener is bound.
    view = Utils.findRequiredView(source, R.id.icon_collapse, "method 'onClickExit'");
    iconCollapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickExit(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields so the activity no longer holds the views.
    target.activity_search = null;
    target.search_input = null;
    target.clean_search_input = null;
    target.search_button = null;
    target.search_top = null;
    target.sug_list = null;

    // Listeners are removed so the views stop holding the anonymous classes that reference the
    // activity.
    activitySearchView.setOnClickListener(null);
    activitySearchView = null;
    searchInputView.setOnClickListener(null);
    searchInputView = null;
    cleanSearchInputView.setOnClickListener(null);
    cleanSearchInputView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    iconCollapseView.setOnClickListener(null);
    iconCollapseView = null;

    this.target = null;
  }
}
