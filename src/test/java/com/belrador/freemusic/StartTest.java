/*
 * Runs the app start under Robolectric. The splash shows its texts and picture, loads the remote
 * config into AppConfig, starts and later binds PlayService, counts down, and opens MainActivity
 * once storage is granted. setUp keeps the service that Host.setUp returns, zeroes every AppConfig
 * value the splash fills and releases FragmentSwitcher, so each test sees the splash set them
 * again. Other tests cover a whole-number rate interval in the config file, the cached splash-ad
 * countdown with its skip button, and refused storage ending in a dialog.
 */
package com.belrador.freemusic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.freemusic.ui.activity.MainActivity;
import com.belrador.freemusic.ui.activity.SplashActivity;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.belrador.freemusic.util.PreferenceUtils;
import com.free.music.audio.R;
import com.wcy.music.config.AppConfig;
import com.wcy.music.service.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the splash screen to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The service instance from Host.setUp; it is compared with what AppConfig holds once the
     * splash has bound it.
     */
    private PlayService service;

    @Before
    public void setUp() throws Exception {
        service = Host.setUp();
        AppConfig.setPlayService(null);
        AppConfig.setClientId(null);
        AppConfig.setHotWords(null);
        AppConfig.setAdOverall(0);
        AppConfig.setAdInterstitial(0);
        AppConfig.setAdSplashPic(0);
        AppConfig.setRateShowTimeInterval(0);
        AppConfig.setRateShowCountLimit(0);
        FragmentSwitcher.release();
    }

    // Version and countdown texts, the next splash picture, the remote config applied,
    // PlayService started and bound, storage granted -> MainActivity.
    @Test
    public void splashAppliesConfigBindsServiceAndOpensMain() throws Exception {
        // The stored index picks the picture shown, and the splash then writes the next index
        // back.
        PreferenceUtils.putInt("splash_pic_index", 6);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("V1.0.0", text(splash, R.id.version_name));
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());
        assertEquals(0, PreferenceUtils.getInt("splash_pic_index", -1));   // 6 of 7 wraps to 0
        // PlayService must be the first service started, already during setup and before any time
        // has run.
        assertEquals(PlayService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // Every AppConfig value was zeroed or nulled in setUp, so the equalities below show the
        // remote config was applied in these 300 ms.
        Host.run(300);
        assertEquals("stub-client-id-4f1c", AppConfig.getClientId());
        assertEquals("OAuth stub-client-id-4f1c", AppConfig.getAuthorization());
        assertEquals(Arrays.asList("summer", "love", "midnight", "jazz", "comedy"), AppConfig.getHotWords());
        assertEquals(1, AppConfig.getAdOverall());
        assertEquals(1, AppConfig.getAdInterstitial());
        assertEquals(2.0, AppConfig.getRateShowTimeInterval(), 0);
        assertEquals(5, AppConfig.getRateShowCountLimit());
        assertNull(AppConfig.getPlayService());      // bound a second after the start

        Activity main = null;
        Set<String> seen = new LinkedHashSet<>();
        // Each round records the countdown text and asks Host.follow for the next activity, until
        // Main has opened and 0s has been seen, at most 60 rounds of 100 ms. The LinkedHashSet
        // keeps each text once, in the order first seen.
        for (int i = 0; i < 60 && (main == null || !seen.contains("0s | Skip")); i++) {
            seen.add(text(splash, R.id.skip_real));
            main = main == null ? Host.follow(splash) : main;
            Host.run(100);
        }
        // Only the three countdown texts may appear, so the countdown started at 2s and showed
        // nothing else.
        assertTrue(seen + "", Arrays.asList("2s | Skip", "1s | Skip", "0s | Skip").containsAll(seen));
        assertTrue(seen.contains("0s | Skip"));
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        // By now the binding has taken place, so AppConfig holds the very service from setUp.
        assertEquals(service, AppConfig.getPlayService());
        assertEquals("Free Music", text(main, R.id.tv_title));
        assertEquals(Arrays.asList("summer", "love", "midnight", "jazz", "comedy"), AppConfig.getHotWords());
    }

    // Rule: a whole-number rate interval in the remote config (a Long) is read as days too.
    @Test
    public void wholeNumberRateIntervalIsRead() throws Exception {
        // Copies the config JSON to a temp file with 2.0 replaced by 3, so the value parses as a
        // whole number. The firebase.database.file property then points the splash at that file.
        File config = File.createTempFile("firebase", ".json");
        config.deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/firebase.json")), StandardCharsets.UTF_8);
        Files.write(config.toPath(), json.replace("2.0", "3").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", config.getAbsolutePath());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.run(300);
        assertEquals(3.0, AppConfig.getRateShowTimeInterval(), 0);
    }

    // The cached splash-ad flag: 5 s countdown with the skip button, which opens Main at once.
    @Test
    public void cachedSplashAdGivesFiveSecondsAndSkipOpensMain() throws Exception {
        // A cached ad flag of 1 with ad overall 1 selects the ad path. After 100 ms the countdown
        // reads 5s or 4s, depending on whether one tick has passed.
        PreferenceUtils.putInt("ad_splash_pic", 1);
        AppConfig.setAdOverall(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(100);
        String shown = text(splash, R.id.skip_real);
        assertTrue(shown, shown.matches("[54]s \\| Skip"));
        View skip = splash.findViewById(R.id.ad_ignore);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(0, PreferenceUtils.getInt("ad_splash_pic", -1));   // the remote value is cached
        // Skip finishes the splash and starts Main at once. Another 1200 ms of Host.run leaves the
        // countdown text unchanged, so the timer was cancelled.
        skip.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Host.run(1200);
        assertEquals(shown, text(splash, R.id.skip_real));        // the countdown stopped
    }

    // Storage refused: no MainActivity, the service stops, a dialog whose dismissal ends Splash.
    @Test
    public void refusedStorageShowsDialogAndEndsSplash() throws Exception {
        // Both storage permissions are denied in the shadow application, so the splash has to
        // request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(1500);
        // The service is already bound before the permission result arrives, even though storage
        // is refused.
        assertEquals(service, AppConfig.getPlayService());
        // Reads back the request code the splash used and delivers a denial of both permissions
        // with it.
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        splash.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        Host.run(100);
        // Drains every started activity intent and requires that none targets MainActivity; an
        // intent without a component compares as empty text.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());
        // The splash stays open while the dialog shows and finishes only after it is dismissed.
        dialog.dismiss();
        Host.run(100);
        assertTrue(splash.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
