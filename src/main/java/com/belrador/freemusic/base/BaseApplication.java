package com.belrador.freemusic.base;

import android.app.Application;

import com.belrador.freemusic.util.ImageLoaderUtils;
import com.belrador.freemusic.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wcy.music.config.AppConfig;

/**
 * Sets up what the other classes read before any screen starts: preferences, the app context and
 * the image loader.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so code they start can already use getInstance; it is
        // null before onCreate.
        instance = this;
        PreferenceUtils.init(this, "free_music");
        AppConfig.setContext(this);
        // Runs once per process, before any screen asks the loader for an image.
        ImageLoaderUtils.getImageLoader().init(ImageLoaderConfiguration.createDefault(this));
    }
}
