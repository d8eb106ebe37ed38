package com.belrador.freemusic.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.wcy.music.utils.binding.BindViewId;
import com.wcy.music.utils.permission.PermissionRequest;

import java.lang.reflect.Field;

/**
 * onCreate runs loadViewLayout, bindViews, processLogic and setListener in that order; a screen
 * overrides the steps it needs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread.
     */
    protected Handler handler = new Handler();
    private boolean enableSwipe = true;
    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so setContentView in loadViewLayout works on a created window
        // and later steps can use the views it binds.
        loadViewLayout();
        bindViews();
        processLogic(savedInstanceState);
        setListener();
    }

    protected void loadViewLayout() {
    }

    protected void bindViews() {
    }

    protected void processLogic(Bundle savedInstanceState) {
    }

    protected void setListener() {
    }

    /**
     * Turns the swipe-right-to-close gesture on or off; it is on by default.
     */
    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    /**
     * Also fills the fields marked with BindViewId, private ones included.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // getDeclaredFields sees only one class's own fields, so the walk goes up each subclass;
        // it stops before BaseActivity, whose own fields are never bound.
        for (Class<?> cls = getClass(); cls != BaseActivity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BindViewId bindViewId = field.getAnnotation(BindViewId.class);
                if (bindViewId != null) {
                    // Needed for private fields.
                    field.setAccessible(true);
                    try {
                        // A field gets null when the id is not in this layout.
                        field.set(this, findViewById(bindViewId.value()));
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked because setContentView declares no checked
                        // exceptions.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * A swipe that starts in the left tenth of the screen and ends more than a third of the width
     * to the right, more sideways than down, closes the screen as the back key does. The views
     * get a cancel instead of the up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableSwipe) {
            // Read on every event, so a resize is picked up. On a 1080 px window the swipe must
            // start left of 108 px and move right more than 360 px.
            int width = getWindow().getDecorView().getWidth();
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                float dx = ev.getX() - downX;
                // Sideways distance must exceed vertical distance, so a mostly downward drag never
                // closes the screen.
                if (downX < width / 10f && dx > width / 3f && dx > Math.abs(ev.getY() - downY)) {
                    // Sent on as a cancel so the view under the finger does not treat the lift as
                    // a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    onBackPressed();
                    return true;
                }
            }
        }
        // Reached when swipe is off or the gesture did not qualify.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionRequest can finish its pending request.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
