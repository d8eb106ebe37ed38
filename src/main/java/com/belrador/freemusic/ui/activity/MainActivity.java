/*
 * MainActivity shows the bottom-tab content fragments, a full-screen PlayFragment overlay and a
 * play button whose cover spins while music plays. It registers itself as the PlayService's
 * PlayStateListener and passes each playback callback on to the PlayFragment kept in GlobalCache,
 * which is looked up again on every call. The BaseActivity hooks bind the views and register the
 * media button receiver, then build the tabs and listener, then wire the tab clicks. onDestroy
 * undoes these steps. An interstitial ad is requested in onStop and may be shown in onRestart. The
 * GlobalCache show flag decides how Back and Restart behave.
 */
package com.belrador.freemusic.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrador.freemusic.base.BaseActivity;
import com.belrador.freemusic.base.BaseFragment;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.base.MyDataStorer;
import com.belrador.freemusic.base.PlayOnlineMusicSoud;
import com.belrador.freemusic.base.SoundCloud;
import com.belrador.freemusic.ui.fragment.FragmentSwitcher;
import com.belrador.freemusic.ui.fragment.LocalListFragment;
import com.belrador.freemusic.ui.fragment.PlayFragment;
import com.belrador.freemusic.ui.rate.RateDialog;
import com.belrador.freemusic.util.UiUtils;
import com.free.music.audio.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wcy.music.config.AppConfig;
import com.wcy.music.model.Music2;
import com.wcy.music.receiver.MediaButtonIntentReceiver;
import com.wcy.music.utils.CoverLoader;
import com.wcy.music.utils.StorageConfig;
import com.wcy.music.service.PlayService;
import com.wcy.music.service.PlayStateListener;

public class MainActivity extends BaseActivity implements PlayStateListener {
	private static final String TAG = "MainActivity";
	@BindView(R.id.ivIconVideo)
	ImageView ivIconVideo;
	@BindView(R.id.llBottom)
	LinearLayout llBottom;
	@BindView(R.id.tvTextAttention)
	TextView tvTextAttention;
	@BindView(R.id.tvBadgeHome)
	TextView tvBadgeHome;
	@BindView(R.id.ivIconAttention)
	ImageView ivIconAttention;
	@BindView(R.id.tvTextVideo)
	TextView tvTextVideo;
	@BindView(R.id.tvTextHome)
	TextView tvTextHome;
	@BindView(R.id.ivIconHome)
	ImageView ivIconHome;
	@BindView(R.id.iv_play_button_cover)
	ImageView ivPlayButtonCover;
	@BindView(R.id.iv_play_button_mask)
	ImageView ivPlayButtonMask;
	@BindView(R.id.fl_content)
	FrameLayout flContent;
	/**
	 * The views of the selected tab, kept so the next tab click can deselect them; selectedText
	 * may be null because selectTab accepts a null label.
	 */
	private View selectedIcon;
	private View selectedText;
	private FragmentSwitcher contentFragments;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity; it runs the spin loop and the delayed rate-dialog check, and onDestroy clears
	 * both.
	 */
	private MainHandler handler = new MainHandler();
	private PlayFragment playFragment;
	/**
	 * Degrees of spin for the play-button cover, kept in the range 0 to 359.
	 */
	private float coverRotation = 0;
    private InterstitialAd interstitialAd;
	/**
	 * Turns the cover one degree every 50 ms, so one full turn takes 360 × 50 ms = 18 s. It posts
	 * itself again each time, so callers remove it before posting; two copies running would double
	 * the speed.
	 */
	private Runnable rotateRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isFinishing()) {
				coverRotation++;
				if (coverRotation >= 360) {
					coverRotation = 0;
				}
				ivPlayButtonCover.setRotation(coverRotation);
				handler.postDelayed(this, 50);
			}
		}
	};

	/**
	 * Static, so queued messages hold no hidden reference to the activity.
	 */
	private static class MainHandler extends Handler {
	}

	private AudioManager audioManager;
	private ComponentName mediaButtonReceiver;


	/**
	 * When an existing instance gets a new intent, the content fragment views are cleared and the
	 * cached PlayFragment is dropped, so the overlay is built again on its next open.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		resetContent();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		initMediaButton();
		UiUtils.setTranslucentStatusBar(this, findViewById(R.id.rl_title_bar));
	}


	@Override
	protected void bindViews() {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
        // Create the InterstitialAd and set the adUnitId (interstitial ad unit ID).
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                Log.i("Ads", "onAdClosed");
            }
        });


		StorageConfig.cacheDir = getCacheDir().getAbsolutePath();
		Log.d("CoverLoader", "processLogic...");
		// Tab 0 is shown here to match the home tab that setListener marks as selected.
		contentFragments = FragmentSwitcher.getInstance(this, R.id.fl_content, true);
		setEnableSwipe(false);
		contentFragments.show(0);

		// If the service is already playing an online track, for example after the activity was
		// recreated, that track's details and larger cover are loaded again. The button is then
		// left in its paused look.
		final PlayService service = AppConfig.getPlayService();
		if (service != null) {
			Log.d("CoverLoader", "mPlayingMusic is null...3");
			if (service.hasPlayingMusic() && service.playingMusic.isOnline()) {
				new PlayOnlineMusicSoud(this, service.playingMusic,
						toLargeCoverUrl(service.playingMusic.getCoverPath())) {
					@Override
					public void onPrepare() {

					}

					@Override
					public void onLoaded(Music2 playMusic) {
						if (isFinishing())
							return;
						MainActivity.this.onCoverUpdate(playMusic);
						MainActivity.this.onPlayerPause();

					}
				}.execute();
			} else {
				Log.d("CoverLoader", "mPlayingMusic is null...");
			}
			// The activity only receives playback callbacks when the service exists at this point.
			service.setPlayStateListener(this);
		} else {
			Log.d("CoverLoader", "playservice is null...");
		}
	}
    @OnClick(R.id.feed_top_search_hint)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feed_top_search_hint:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
	@Override
	protected void setListener() {
		// Child 2 opens the PlayFragment overlay. Every other child must be a RelativeLayout
		// holding an ImageView at 0 and a TextView at 1, with its index matching a
		// FragmentSwitcher page.
		for (int i = 0; i < llBottom.getChildCount(); i++) {
			if (i == 0) {
				selectTab(ivIconHome, tvTextHome);
			}
			final int index = i;
			llBottom.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == 2) {
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// The cached fragment is reused; only the first open places a new one over
						// android.R.id.content.
						playFragment = GlobalCache.getPlayFragment();
						if (playFragment == null) {
							playFragment = new PlayFragment();
							ft.replace(android.R.id.content, playFragment);
							ft.show(playFragment);
							GlobalCache.setPlayFragment(playFragment);
						} else {
							ft.show(playFragment);
						}
						ft.commitAllowingStateLoss();
						// The transaction is run now so the fragment's views exist before
						// refreshPlayState touches them.
						fm.executePendingTransactions();
						final PlayService service = AppConfig.getPlayService();
						if (service != null) {
							if (service.isPlaying()
									|| service.isPausing()) {
								playFragment.refreshPlayState();
							}
						}
						// Back handling, onRestart and onChange read this flag.
						GlobalCache.setIsPlayFragmentShow(true);
					} else {
						RelativeLayout relativeLayout = (RelativeLayout) v;
						ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
						TextView textView = (TextView) relativeLayout.getChildAt(1);

						// Clicking the tab that is already selected refreshes its fragment instead
						// of switching.
						if (imageView.isSelected()) {
							((BaseFragment) contentFragments.getFragment(index)).refresh();
						} else {
							if (selectedIcon != null) {
								selectedIcon.setSelected(false);
							}
							if (selectedText != null) {
								selectedText.setSelected(false);
							}
							contentFragments.show(index);
							selectTab(imageView, textView);
							setToolbarTitle(((BaseFragment) contentFragments.getFragment(index)).getTitle());
						}


					}

				}
			});
		}

	}


	private void setToolbarTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}


	/**
	 * Marks both views as selected but does not clear the old ones, so callers deselect the
	 * previous tab first.
	 */
	private void selectTab(ImageView imageView, TextView textView) {
		imageView.setSelected(true);
		if (textView != null) {
			textView.setSelected(true);
		}
		selectedIcon = imageView;
		selectedText = textView;

	}

	@Override
	protected void onDestroy() {
		// Queued spin and rate-dialog runnables are dropped here so none runs after destroy. The
		// listener is also cleared so the service stops calling into this activity.
		handler.removeCallbacksAndMessages(null);
		FragmentSwitcher.release();
		if (mediaButtonReceiver != null) {
			audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
		}

		PlayService service = AppConfig.getPlayService();
		if (service != null) {
			service.setPlayStateListener(null);
		}
		super.onDestroy();
	}


	/**
	 * Shows the new cover and restarts the spin. The view is reset to 0, but coverRotation is not,
	 * so the next tick jumps back to the stored angle. A hardware layer is used while the view
	 * animates.
	 */
	public void updateCover(Music2 music2) {
		if (music2 != null) {
			CoverLoader loader = CoverLoader.getInstance();
			Bitmap bitmap = loader.loadCover(music2, R.drawable.home_page_default_cover);
			ivPlayButtonCover.setImageBitmap(bitmap);
			ivPlayButtonCover.setRotation(0);
			ivPlayButtonCover.setVisibility(View.VISIBLE);
			ivPlayButtonCover.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			ivPlayButtonMask.setImageResource(R.drawable.ic_play_icon_playing);
			handler.removeCallbacks(rotateRunnable);
			handler.post(rotateRunnable);
		}
	}

	@Override
	public void onPlayProgress(int playTime) {
		// GlobalCache is read on each callback because resetContent may clear the fragment or
		// replace it.
		playFragment = GlobalCache.getPlayFragment();
		if (playFragment != null)
			playFragment.onPlayProgress(playTime);
	}

	@Override
	public void onBufferingUpdate(int progress) {
		playFragment = GlobalCache.getPlayFragment();
		if (playFragment != null) {
			Log.d(TAG, "buffering:" + progress + ".......................");
			playFragment.onBufferingUpdate(progress);
		}
	}

	/**
	 * For online tracks, PlayOnlineMusicSoud resolves the stream and the larger cover. onPrepare
	 * saves the track to the recent list unless the service is already playing from that list.
	 * onLoaded starts playback and updates an open overlay. The cover and the overlay are updated
	 * right away for every track type.
	 */
	@Override
	public void onChange(Music2 music2) {
		if (music2.getType() == Music2.SourceType.ONLINE) {
			new PlayOnlineMusicSoud(this, music2,
					toLargeCoverUrl(music2.getCoverPath())) {
				@Override
				public void onPrepare() {
					if (isFinishing())
						return;
					MyDataStorer db = MyDataStorer.getDataStorer(AppConfig
							.getContext());
					PlayService service = AppConfig.getPlayService();
					if (service != null) {
						if (!service.isPlayingRecent) {
							db.insertToRecentList(
									new SoundCloud.MusicItem(Long.toString(music.getId()), music.getPath(),
											music.getCoverPath(),music.getTitle(),music.getArtist(),Long.valueOf(music.getDuration()).intValue()));
						}
					}
				}

				@Override
				public void onLoaded(Music2 playMusic) {
					if (isFinishing())
						return;
					PlayService service = AppConfig.getPlayService();
					if (service != null)
						service.play(playMusic);

					if (GlobalCache.getIsPlayFragmentShow()) {
						PlayFragment playFragment = GlobalCache
								.getPlayFragment();
						if (playFragment != null)
							playFragment.onMusicLoaded(playMusic);
					}
				}
			}.execute();
		}
		updateCover(music2);
		playFragment = GlobalCache.getPlayFragment();
		if (playFragment != null)
			playFragment.onChange(music2);
	}

	/**
	 * Stops the spin and drops the hardware layer, since the cover is now still.
	 */
	@Override
	public void onPlayerPause() {
		handler.removeCallbacks(rotateRunnable);
		ivPlayButtonCover.setLayerType(View.LAYER_TYPE_NONE, null);
		ivPlayButtonMask.setImageResource(R.drawable.ic_play_icon_pause);
		playFragment = GlobalCache.getPlayFragment();
		if (playFragment != null) {
			playFragment.onPlayerPause();
		}

	}

	@Override
	public void onPlayerResume() {
		ivPlayButtonMask.setImageResource(R.drawable.ic_play_icon_playing);
		ivPlayButtonCover.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		handler.removeCallbacks(rotateRunnable);
		handler.post(rotateRunnable);
		playFragment = GlobalCache.getPlayFragment();
		if (playFragment != null) {
			playFragment.onPlayerResume();
		}

	}

	@Override
	public void onTimer(long remain) {

	}

	/**
	 * Tab index 4 is cast to LocalListFragment, so that page must be one.
	 */
	@Override
	public void onMusicListUpdate() {
		LocalListFragment localMusicFragment = (LocalListFragment) contentFragments
				.getFragment(4);
		if (localMusicFragment != null)
			localMusicFragment.finishRefresh();
	}

	/**
	 * Only swaps the bitmap; the spin and the play icon are left as they are.
	 */
	@Override
	public void onCoverUpdate(Music2 music2) {
		CoverLoader loader = CoverLoader.getInstance();
		Bitmap bitmap = loader.loadCover(music2, R.drawable.home_page_default_cover);
		ivPlayButtonCover.setImageBitmap(bitmap);
	}

	@Override
	public void onLocalMusicChange(Music2 localMusic) {

	}

	@Override
	public void onListFragmentUpdate() {
		PlayService service = AppConfig.getPlayService();
		if (service != null) {
			service.listFragment = GlobalCache.getPrimaryListFragment();
			service.secondaryListFragment = GlobalCache.getPrimaryListFragment();
		}

	}

	/**
	 * Uses the playFragment field, so it must be non-null; onBackPressed checks this first. Hiding
	 * instead of removing keeps the fragment for reuse.
	 */
	private void hidePlayFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(0, R.anim.fragment_slide_down);
		ft.hide(playFragment);
		ft.commitAllowingStateLoss();
		GlobalCache.setIsPlayFragmentShow(false);
	}

	@Override
	public void onBackPressed() {
		playFragment = GlobalCache.getPlayFragment();
		// When the overlay is open, Back closes it instead of leaving the activity.
		if (playFragment != null && GlobalCache.getIsPlayFragmentShow()) {
			hidePlayFragment();
			scheduleAdShow();
		} else {
			// An exception from the default Back handling is logged, and the activity is finished
			// directly.
			try {
				super.onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
				this.finish();
			}
		}
	}

	/**
	 * After 500 ms, shows the RateDialog if the service exists and asks for it.
	 */
	private void scheduleAdShow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PlayService service = AppConfig.getPlayService();
				if (service != null && service.shouldShowRateDialog()) {
					RateDialog.showIfNeeded(MainActivity.this);
				}
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the overlay open is sent to onBackPressed, and false is returned. Otherwise
		// the home screen is started and the key is consumed, so the activity stays alive in the
		// background instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GlobalCache.getIsPlayFragmentShow()) {
				onBackPressed();
				return false;
			} else {
				// go to the home screen instead of finishing
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_HOME);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The ComponentName is kept so onDestroy can unregister the same receiver.
	 */
	private void initMediaButton() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
	}
    @Override
    protected void onStop() {
        super.onStop();

        // An ad is requested each time the activity stops, so one may be ready when the user
        // returns.
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The ad is shown only when the overlay is hidden, both AppConfig ad flags equal 1, an ad
        // is loaded and no native ad or search screen set the cache flag.
        if (!isPlayFragmentShown() && AppConfig.getAdOverall() == 1
                && AppConfig.getAdInterstitial() == 1
                && (interstitialAd != null)
                &&  interstitialAd.isLoaded()
                && !GlobalCache.getIsNativeAdOrSearchShow()) {
            interstitialAd.show();
        }
        // The flag is cleared on every restart, so it blocks only the next display.
        GlobalCache.setIsNativeAdOrSearchShow(false);
    }
	private boolean isPlayFragmentShown() {
		return GlobalCache.getIsPlayFragmentShow();
	}

	/**
	 * Replaces each "large" with "t500x500", e.g. "a-large.jpg" becomes "a-t500x500.jpg". A null
	 * URL becomes "".
	 */
	private String toLargeCoverUrl(String coverUrl) {
		return coverUrl == null ? "" : coverUrl.replaceAll("large",
				"t500x500");
	}

	private void resetContent() {
		contentFragments.clearFragmentsUI();
		GlobalCache.setPlayFragment(null);
		PlayFragment.remove(this);

	}

}
