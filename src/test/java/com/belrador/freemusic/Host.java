package com.belrador.freemusic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.providers.media.stub.MediaStoreStub;
import com.soundcloud.stub.SoundCloudServer;
import com.wcy.music.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part that a device would: the stand-ins of stubs/ (SoundCloud server, remote
 * config file, media store), storage permissions, the bound PlayService and media info for any
 * data source. Used by the launcher and the tests.
 */
public class Host {
    private static SoundCloudServer server;

    public static PlayService setUp() throws Exception {
        // Started once per JVM and stopped at exit; later calls reuse it.
        if (server == null) {
            server = SoundCloudServer.start(new File("stubs/data/catalogue.json"));
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        System.setProperty("soundcloud.api", server.baseUrl());
        System.setProperty("soundcloud.api.v2", server.baseUrl());
        System.setProperty("firebase.database.file", new File("stubs/data/firebase.json").getAbsolutePath());
        System.setProperty("mediastore.dir", new File("stubs/data/music").getAbsolutePath());
        // On a device Retrofit hands its callbacks to the main thread: its platform is chosen once,
        // from the VM name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Loading the class now makes it pick its platform while the name reads Dalvik. The real
        // name is put back right after.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);

        Application app = RuntimeEnvironment.getApplication();
        // Queries of the "media" authority reach the stub media store.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source reports 180000 ms (3 minutes) and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // bindService calls get this service's binder, so the app binds to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(null));
        return service;
    }

    public static String serverUrl() {
        return server.baseUrl();
    }

    /** Runs the main looper for about millis of real time, as a device would. */
    public static void run(long millis) throws InterruptedException {
        // Real sleeps let background threads and the stub server work, while the looper's clock
        // moves 20 ms per round.
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due once the time is up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity that from started last, or null. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only intents naming a component are followed.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
