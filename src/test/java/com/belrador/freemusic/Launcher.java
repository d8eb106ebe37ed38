/*
 * Starts the app under Robolectric with native graphics from SplashActivity, following each
 * activity it starts until the screens settle. It then prints the last screen's visible texts to
 * standard output and renders its view tree into target/screen.png. Host.setUp runs first so the
 * stubs, permissions and bound play service are in place before any activity is created.
 */
package com.belrador.freemusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrador.freemusic.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a device would (README: the start command): the launcher activity from the
 * manifest, then each activity it starts; prints the texts of the last screen and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs up to 40 rounds of 250 ms. When a new activity appears, i jumps to at least 30, so
        // the newest screen gets at most nine more rounds to settle or start another. For example,
        // a switch in round 5 sets i to 30, and the loop then runs rounds 31 to 39.
        for (int i = 0; i < 40; i++) {
            Host.run(250);
            Activity next = Host.follow(activity);
            if (next != null) {
                activity = next;
                i = Math.max(i, 30);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);
        // The decor view must already be laid out by setup; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Prints non-empty texts of visible views, recursing depth first. A hidden group is skipped
     * whole, since isShown is false for every descendant of a hidden view.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
