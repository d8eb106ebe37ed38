/*
 * Decides whether to show a five-star rating prompt, and runs it. showIfNeeded checks preference
 * counters through shouldShowRateDialog, shows the dialog and records the showing. The counters
 * cap the total number of showings, pause for a number of days after a set number of showings, and
 * otherwise show only on every Nth eligible call. A star tap logs the score, fills the stars up to
 * it and disables them; five stars open the store listing, a lower rating fades in a thanks
 * message, and both close the dialog shortly after. Any rating stops later showings.
 */
package com.belrador.freemusic.ui.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.belrador.freemusic.util.PreferenceUtils;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;

public class RateDialog extends AlertDialog {

    private static final String TAG = RateDialog.class.getSimpleName();
    /**
     * Kept for starting the store activity.
     */
    private Context mContext;

    /**
     * Private, so instances come only from showIfNeeded; back presses and outside taps cannot
     * close it, which leaves the close button or a rating.
     */
    private RateDialog(@NonNull Context context) {
        super(context, R.style.DesignDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the icon slide plays each time the dialog is shown.
        animateIconsIn();
    }

    private void setupViews() {
        setupRatingStars();
        View close = findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing without rating logs an event but leaves the counters as they are, so
                    // the prompt can come back later.
                    Answers.getInstance().logCustom(new CustomEvent("CloseRateDialog"));
                    dismiss();
                }
            });
        }
    }

    private void setupRatingStars() {
        int[] starIds = new int[]{R.id.start_1, R.id.start_2, R.id.start_3, R.id.start_4, R.id.start_5};
        for (int i = 0; i < starIds.length; i++) {
            View view = findViewById(starIds[i]);
            if (view != null) {
                // The tag holds the 1-based rating, e.g. the third star is tagged 3, and
                // onRatingSelected reads it back.
                view.setTag(i + 1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRatingSelected(v);
                    }
                });
            }
        }
    }

    private void onRatingSelected(View v) {
        int rating = (int) v.getTag();
        Answers.getInstance().logCustom(new CustomEvent("Score").putCustomAttribute("score", rating));
        int[] starIds = new int[]{R.id.start_1, R.id.start_2, R.id.start_3, R.id.start_4, R.id.start_5};
        for (int i = 0; i < starIds.length; i++) {
            ImageView view = findViewById(starIds[i]);
            if (view != null) {
                // Disabling every star prevents a second rating while the dialog finishes.
                view.setEnabled(false);
                // With a rating of 3, stars at indexes 0 to 2 turn golden and the rest keep their
                // image.
                if (i < rating) {
                    view.setImageResource(R.drawable.star_golden);
                }
            }
        }
        // Below five, the thanks message starts 200 ms later; five stars schedules the close and
        // opens the store at once.
        if (rating < 5) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showThanksMessage();
                }
            }, 200);
        } else {
            dismissDelayed();
            openStore();
        }
        disableCountLimit();
    }

    private void showThanksMessage() {
        // Both views are needed for the swap; if either is missing, nothing is scheduled and the
        // dialog stays open until closed by hand.
        final View starContainer = findViewById(R.id.stars_container);
        final View feedbackView = findViewById(R.id.thanks_feedback);
        if (starContainer == null || feedbackView == null) {
            return;
        }
        final AlphaAnimation toShowFeedback = new AlphaAnimation(0f, 1f);
        toShowFeedback.setDuration(500);
        toShowFeedback.setFillAfter(true);
        toShowFeedback.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The stars fade out over 500 ms, the thanks view then fades in over 500 ms, and
        // dismissDelayed adds 500 ms more, about 1.7 s from the tap including the 200 ms delay.
        AlphaAnimation toHideStars = new AlphaAnimation(1f, 0f);
        toHideStars.setDuration(500);
        toHideStars.setFillAfter(true);
        toHideStars.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the star container's space, so the layout does not jump when the
                // message takes its place.
                starContainer.setVisibility(View.INVISIBLE);
                feedbackView.setVisibility(View.VISIBLE);
                feedbackView.startAnimation(toShowFeedback);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        starContainer.startAnimation(toHideStars);
    }

    /**
     * Without the root view nothing is posted, and the dialog stays open.
     */
    private void dismissDelayed() {
        View root = findViewById(R.id.root_view);
        if (root != null) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        }
    }

    private void animateIconsIn() {
        final View iconHead = findViewById(R.id.icon_head);
        final View iconFoot = findViewById(R.id.icon_foot);
        if (iconHead == null || iconFoot == null) {
            return;
        }
        // Slides the head icon up from one of its own heights below to its place over 500 ms,
        // slowing at the end; the foot icon becomes visible only when the slide ends.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconFoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iconHead.startAnimation(animation);
    }

    /**
     * Checks run in order and stop at the first failure: the total cap, then the pause, then the
     * session counter, so the session counter advances only on calls that pass the first two.
     */
    private static boolean shouldShowRateDialog() {
        int totalCount = getShowCountLimit();
        if (totalCount >= AppConfig.getRateShowCountLimit()) {
            Log.i(TAG, "Total count reached limit");
            return false;
        }
        boolean waitTimeReached = isWaitTimeElapsed();
        int showCount = getShowCount();
        // The pause applies once the showing count reaches its threshold and the deadline has not
        // passed; a stored deadline of 0 counts as not passed, so the prompt stays blocked.
        if (showCount >= AppConfig.getRateShowCount() && !waitTimeReached) {
            Log.i(TAG, "Waiting timeout");
            return false;
        }
        if (waitTimeReached) {
            // After the deadline, the deadline, showing count and session counter all restart from
            // zero, so a new cycle begins; the running total is left as it is.
            resetRateCounters();
        }

        int session = incrementSessionCounter();
        // With an interval of 3, the dialog shows on sessions 3, 6, 9 and so on.
        if (session % AppConfig.getRateShowSessionInterval() != 0) {
            Log.i(TAG, "Session " + session + " skipped");
            return false;
        }
        Log.i(TAG, "Session " + session + " show");
        return true;
    }

    private static void resetRateCounters() {
        PreferenceUtils.putLong("rate_show_time_interval", 0L);
        PreferenceUtils.putInt("rate_show_count", 0);
        PreferenceUtils.putInt("rate_show_session_interval", 0);

    }

    /**
     * Saves and returns the incremented value, e.g. a stored 4 becomes 5.
     */
    private static int incrementSessionCounter() {
        int session = PreferenceUtils.getInt("rate_show_session_interval", 0);
        PreferenceUtils.putInt("rate_show_session_interval", session + 1);
        return session + 1;
    }

    /**
     * Holds the running total of showings, raised by recordShown and compared against the total
     * cap.
     */
    private static int getShowCountLimit() {
        return PreferenceUtils.getInt("rate_show_count_limit", 0);
    }

    private static int getShowCount() {
        return PreferenceUtils.getInt("rate_show_count", 0);
    }

    private static boolean isWaitTimeElapsed() {
        long wait = PreferenceUtils.getLong("rate_show_time_interval", 0L);
        // Zero or a negative value means no deadline has been set.
        if (wait <= 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        return currentTime >= wait;
    }

    /**
     * Stores Integer.MAX_VALUE as the running total, which is at or above any int cap, so
     * shouldShowRateDialog returns false from then on.
     */
    private void disableCountLimit() {
        PreferenceUtils.putInt("rate_show_count_limit", Integer.MAX_VALUE);
    }

    private static void recordShown() {
        int showCount = getShowCount() + 1;
        // The deadline is set when this showing reaches the threshold; with an interval of 2 it
        // lands 172,800,000 ms from now.
        if (showCount >= AppConfig.getRateShowCount()) {
            // 8.64E7 milliseconds per day
            long waitTime = (long) (AppConfig.getRateShowTimeInterval() * 8.64E7) + System.currentTimeMillis();
            PreferenceUtils.putLong("rate_show_time_interval", waitTime);
        }
        PreferenceUtils.putInt("rate_show_count", showCount);
        PreferenceUtils.putInt("rate_show_count_limit", getShowCountLimit() + 1);
    }

    public static void showIfNeeded(Context context) {
        if (shouldShowRateDialog()) {
            Answers.getInstance().logCustom(new CustomEvent("ShowRateDialog"));
            new RateDialog(context).show();
            recordShown();
        }
    }

    private void openStore() {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack; MULTIPLE_TASK, together with
        // NEW_DOCUMENT from Lollipop on, opens it as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                            getContext().getPackageName())));
        }
    }
}
