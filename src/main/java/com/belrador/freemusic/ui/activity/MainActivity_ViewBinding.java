/*
 * The constructor writes the found views straight into the activity's fields, and unbind clears
 * them again. unbind may run only once; a second call throws IllegalStateException. The search
 * hint view is kept in a field of its own so unbind can drop its click listener. All views are
 * looked up under source, so the constructor has to run after the activity's layout has been set.
 */
package com.belrador.freemusic.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.music.audio.R;

/**
 * Connects the bottom bar, the mini player and the content frame of a MainActivity, and the
 * search hint's click; every view listed is required, so a missing id fails at bind time.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Null after unbind; the null check in unbind is what detects a repeated call.
   */
  protected T target;

  /**
   * Kept only so unbind can clear the click listener it was given.
   */
  private View feedTopSearchHintView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup checks both that the view is present and that it has the right type. A missing
    // id or a view of another class throws, and the message names the field.
    target.ivIconVideo = Utils.findRequiredViewAsType(source, R.id.ivIconVideo, "field 'ivIconVideo'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.tvTextAttention = Utils.findRequiredViewAsType(source, R.id.tvTextAttention, "field 'tvTextAttention'", TextView.class);
    target.tvBadgeHome = Utils.findRequiredViewAsType(source, R.id.tvBadgeHome, "field 'tvBadgeHome'", TextView.class);
    target.ivIconAttention = Utils.findRequiredViewAsType(source, R.id.ivIconAttention, "field 'ivIconAttention'", ImageView.class);
    target.tvTextVideo = Utils.findRequiredViewAsType(source, R.id.tvTextVideo, "field 'tvTextVideo'", TextView.class);
    target.tvTextHome = Utils.findRequiredViewAsType(source, R.id.tvTextHome, "field 'tvTextHome'", TextView.class);
    target.ivIconHome = Utils.findRequiredViewAsType(source, R.id.ivIconHome, "field 'ivIconHome'", ImageView.class);
    target.ivPlayButtonCover = Utils.findRequiredViewAsType(source, R.id.iv_play_button_cover, "field 'ivPlayButtonCover'", ImageView.class);
    target.ivPlayButtonMask = Utils.findRequiredViewAsType(source, R.id.iv_play_button_mask, "field 'ivPlayButtonMask'", ImageView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    // This view is needed only for its listener, so it is found as a plain View with no cast.
    view = Utils.findRequiredView(source, R.id.feed_top_search_hint, "method 'onClick'");
    feedTopSearchHintView = view;
    // The debouncing listener drops a tap that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Hands the tapped view to the activity's onClick.
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is cleared, so the activity holds no views after unbind; the order of
    // these lines does not matter.
    target.ivIconVideo = null;
    target.llBottom = null;
    target.tvTextAttention = null;
    target.tvBadgeHome = null;
    target.ivIconAttention = null;
    target.tvTextVideo = null;
    target.tvTextHome = null;
    target.ivIconHome = null;
    target.ivPlayButtonCover = null;
    target.ivPlayButtonMask = null;
    target.flContent = null;

    // Removing the listener ends the reference from the view back to this binding and its target.
    feedTopSearchHintView.setOnClickListener(null);
    feedTopSearchHintView = null;

    this.target = null;
  }
}
