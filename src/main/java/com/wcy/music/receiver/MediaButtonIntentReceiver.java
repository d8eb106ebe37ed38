/*
 * Turns media button broadcasts into PlayService calls. Only key-up events are handled, and
 * nothing happens while no service is set in AppConfig; the headset hook works as play/pause.
 */
package com.wcy.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.wcy.music.config.AppConfig;
import com.wcy.music.service.PlayService;

/**
 * Headset and media keys: play/pause, next and previous go to PlayService.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        PlayService service = AppConfig.getPlayService();
        // Handling only ACTION_UP makes each press act once, since one press sends both a down
        // event and an up event.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || event == null
                || event.getAction() != KeyEvent.ACTION_UP || service == null) {
            return;
        }
        // Any other key code is ignored.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                service.playPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                service.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                service.prev();
                break;
        }
    }
}
