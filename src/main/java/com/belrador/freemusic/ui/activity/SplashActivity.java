/*
 * Shows the launch screen while a countdown runs, starts and binds the music playback service,
 * then opens MainActivity. onCreate starts listening for remote settings from Firebase, which are
 * copied into AppConfig with the splash-ad flag cached in preferences. It then subscribes to a 5-
 * or 2-second countdown whose start launches the service and either requests a native ad or shows
 * the next splash picture in rotation. One second after launch the service is bound, which
 * triggers a storage permission request. Granting it loads the saved playlist in the background,
 * opens MainActivity and finishes; denying it stops playback and finishes once a dialog is
 * dismissed. The skip area cancels the countdown and opens MainActivity at once.
 */
package com.belrador.freemusic.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.util.BitmapUtils;
import com.belrador.freemusic.util.CountdownUtils;
import com.belrador.freemusic.util.PreferenceUtils;
import com.belrador.freemusic.util.UiUtils;
import com.free.music.audio.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.belrador.freemusic.base.BaseActivity;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.utils.binding.BindViewId;
import com.wcy.music.utils.permission.PermissionCallback;
import com.wcy.music.utils.permission.PermissionRequest;
import com.wcy.music.utils.ImageViewUtils;
import com.wcy.music.service.PlayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public class SplashActivity extends BaseActivity {

    @BindViewId(R.id.skip_real)
    TextView skipText;
    @BindViewId(R.id.ad_skip_loading)
    ImageView adSkipLoading;
    @BindViewId(R.id.ad_ignore)
    FrameLayout adIgnoreLayout;
    @BindViewId(R.id.version_name)
    TextView versionNameText;
    @BindViewId(R.id.iv_splash)
    private ImageView splashImage;


    private ArrayList<Integer> splashPicIds;
    private InMobiNative nativeAd;
    private ServiceConnection serviceConnection;
    private Subscription countdownSubscription;


    public String getVersionName() {
        // Returns "V" followed by the package's version name, or an empty string if the package
        // lookup throws.
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionName = "V" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        versionNameText.setText(getVersionName());

        // The SDK is initialised before loadNativeAd builds any native ad object.
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");


        // The Firebase callback arrives asynchronously, so the countdown length below still reads
        // the ad_splash_pic value cached in preferences by an earlier run.
        loadRemoteConfig();
        // Seven pictures, whose list order sets the rotation used by showSplashPic.
        splashPicIds = new ArrayList<>();
        splashPicIds.add(R.drawable.splash_pic1);
        splashPicIds.add(R.drawable.splash_pic2);
        splashPicIds.add(R.drawable.splash_pic3);
        splashPicIds.add(R.drawable.splash_pic4);
        splashPicIds.add(R.drawable.splash_pic5);
        splashPicIds.add(R.drawable.splash_pic6);
        splashPicIds.add(R.drawable.splash_pic7);
        adIgnoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping cancels the countdown, shows the loading indicator and opens
                // MainActivity without waiting for the service to bind.
                countdownSubscription.unsubscribe();
                skipText.setVisibility(View.INVISIBLE);
                adSkipLoading.setVisibility(View.VISIBLE);
                gotoMainActivity();
                finish();
            }
        });


        // Five seconds only when both AppConfig ad flags equal 1, otherwise two.
        int countdownSeconds = (AppConfig.getAdOverall() == 1 && AppConfig.getAdSplashPic() == 1) ? 5 : 2;
        countdownSubscription = CountdownUtils.countdown(countdownSeconds)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        startServices();
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

                        if (AppConfig.getAdOverall() == 1 && AppConfig.getAdSplashPic() == 1) {
                            adIgnoreLayout.setVisibility(View.VISIBLE);
                            loadNativeAd();
                        } else {
                            showSplashPic();
                        }
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.i("TimeDebug", "countdown complete");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted value is cast to Integer and rendered as, for example, "3s
                        // | " followed by the skip string.
                        showCountdown((Integer) o);
                    }

                    public void showCountdown(Integer time) {
                        skipText.setText(time + "s | " + getResources().getString(R.string.skip));
                    }
                });
    }

    /**
     * Builds a native ad with a listener whose callbacks take no action, and requests it.
     */
    private void loadNativeAd() {
        InMobiNative.NativeAdListener nativeAdListener = new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {

            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

            }

            @Override
            public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {

            }
        };
        // Stored in a field so the ad object stays referenced after this method returns.
        nativeAd = new InMobiNative(SplashActivity.this, 1507095165382L, nativeAdListener);
        nativeAd.load();
    }

    private void loadRemoteConfig() {
        // Seeds the splash-ad flag from the value cached by a previous run (default 0) before the
        // remote data arrives.
        AppConfig.setAdSplashPic(PreferenceUtils.getInt("ad_splash_pic", 0));

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference();
        // The listener stays registered on the database root, so every later change to the data
        // runs this callback again.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    HashMap map = null;
                    try {
                        // A root that is not a map is caught here and nothing is applied.
                        map = (HashMap) dataSnapshot.getValue();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        return;
                    }
                    AppConfig.setClientId(map.get("client_id").toString());
                    // Integer values arrive from Firebase as Long, hence the long casts.
                    AppConfig.setAdOverall((long) map.get("ad_overall"));
                    AppConfig.setAdListNative((long) map.get("ad_list_native"));
                    AppConfig.setAdPlayBanner((long) map.get("ad_play_banner"));
                    AppConfig.setAdPlayPause((long) map.get("ad_play_pause"));
                    AppConfig.setAdSplashPic((long) map.get("ad_splash_pic"));
                    AppConfig.setAdInterstitial((long) map.get("ad_interstitial"));
                    AppConfig.setHotWords((ArrayList) map.get("hot_words"));
                    AppConfig.setRateShowSessionInterval((long) map.get("rate_show_session_interval"));
                    // This value goes through Number, so either a whole or a fractional stored
                    // value converts to double.
                    AppConfig.setRateShowTimeInterval(((Number) map.get("rate_show_time_interval")).doubleValue());
                    AppConfig.setRateShowCount((long) map.get("rate_show_count"));
                    AppConfig.setRateShowCountLimit((long) map.get("rate_show_count_limit"));

                    //缓存数据
                    PreferenceUtils.putInt("ad_splash_pic", (int) (long) map.get("ad_splash_pic"));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void startServices() {
        // The service is started before it is bound, so it is running when the bind happens.
        startPlayService();
        // handler comes from BaseActivity; binding is delayed by 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindPlayService();
            }
        }, 1000);
    }

    /**
     * 开启后台音乐服务
     */
    private void startPlayService() {
        startService(new Intent(this, PlayService.class));
    }

    /**
     * 绑定服务{@link PlayService}，成功后才能获取到{@link PlayService}的对象
     */
    private void bindPlayService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        serviceConnection = new PlayServiceConnection();
        // BIND_AUTO_CREATE creates the service if it is not running; the connection is kept so
        // onDestroy can unbind it.
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    private void loadPlaylistFromStorage() {

        class MyTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread, reading the items of the list whose name GlobalCache
                // returns.
                String listName = GlobalCache.getRecentListName();
                MyDataStorer dataStorer = MyDataStorer.getDataStorer(AppConfig.getContext());
                List<SoundCloud.MusicItem> items = dataStorer.select_playlist((listName), 1, 500);
                for (SoundCloud.MusicItem item : items) {
                    Music2 song = UiUtils.toSongInfo(item);
                    // Songs are appended to the shared AppConfig list without clearing it first.
                    AppConfig.getMusicList().add(song);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }

        MyTask task = new MyTask();
        task.execute();
    }


    private void setPlayServiceCallback(PlayService playService) {
        // Clears any callback held by the service.
        playService.setCallback(null);
    }

    private void showSplashPic() {

        // The stored index defaults to 0 on first run.
        int splashIndex = PreferenceUtils.getInt("splash_pic_index", 0);


        Bitmap bitmap = BitmapUtils.loadBitmap(getResources(), splashPicIds.get(splashIndex));
        if (bitmap != null) {
            // The bitmap previously held by the image view is recycled before the new one replaces
            // it.
            ImageViewUtils.recycleBitmap(splashImage);
            splashImage.setImageBitmap(bitmap);
            // The index advances only after a bitmap loads, wrapping modulo 7: index 6 stores 0,
            // so launches cycle through the seven pictures.
            PreferenceUtils.putInt("splash_pic_index", (splashIndex + 1) % splashPicIds.size());
        }


    }

    /**
     * 打开MainActivity
     */
    private void gotoMainActivity() {
        // 开启MainActivity
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Copies the launch intent's extras. CLEAR_TOP with SINGLE_TOP reuses a MainActivity
        // already in the task and removes whatever sits above it.
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The back key is ignored while the splash shows, so it cannot interrupt startup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch views after destruction.
        countdownSubscription.unsubscribe();
        // serviceConnection is set only once binding has been attempted, so unbinding is skipped
        // before that.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (splashImage != null) {
            // The bitmap is recycled and the view emptied so no reference to the recycled bitmap
            // remains.
            ImageViewUtils.recycleBitmap(splashImage);
            splashImage.setImageBitmap(null);
        }
        super.onDestroy();
    }

    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final PlayService playService = ((PlayService.ServiceBinder) service).getService();
            // Published in AppConfig before the permission request, so other screens can reach the
            // service.
            AppConfig.setPlayService(playService);

            PermissionRequest.with(SplashActivity.this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The playlist load is asynchronous, so MainActivity opens and this
                            // screen finishes before it completes.
                            loadPlaylistFromStorage();
                            setPlayServiceCallback(playService);
                            gotoMainActivity();
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            // Without storage permission, playback is stopped and the app leaves
                            // once the dialog closes.
                            playService.stop();
                            showPermissionDialog();
                        }
                    }).request();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.open_permissions_dialog_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Any dismissal, including the OK button, finishes the activity.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Outside touches cannot dismiss the dialog, so the user must press OK.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
