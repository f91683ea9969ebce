/*
 * Shows the prayer alarm screen for the name and time passed in the PrayerName and PrayerTime
 * extras and plays the bundled Fajr azan, but only when the name matches Fajr. Playback stops and
 * the screen closes when the slider is completed, any key is pressed, playback ends, the phone
 * starts ringing or audio focus is lost. An incoming-call receiver is registered in onCreate and
 * unregistered in onDestroy. stopMediaPlayer is the one place that frees the player.
 */
package com.mp3.quran2.azan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mp3.quran2.BaseActivity;
import com.mp3.quran2.ListenToPhoneState;
import mp3.quran2.UIManager;

import mp3.quran2.R;

import ng.max.slideview.SlideView;

public class AlarmScreenActivity extends BaseActivity implements UIManager, AudioManager.OnAudioFocusChangeListener {
    private TextView prayerName;
    private TextView prayerTime;
    private MediaPlayer mediaPlayer;
    private AudioManager mAudioManager;
    RelativeLayout parentView;

    /**
     * initialize runs before audio focus is requested, so Fajr playback has already started when
     * focus is asked for; a later loss of focus ends the screen through onAudioFocusChange.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_screen);
        getSupportActionBar().setTitle("");
        initialize();

        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(receiver, filter);

        // Get an instance of AudioManager
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        mAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private void initialize() {
        prayerName = findViewById(R.id.alarmscreen_prayername);
        prayerTime = findViewById(R.id.alarmscreen_prayertime);
        parentView = findViewById(R.id.parent_view);
        String name = getIntent().getStringExtra("PrayerName");
        String time = getIntent().getStringExtra("PrayerTime");
        // Logged even when the extras are missing, in which case the label reads null_null.
        AzanUtils.logEventToFirebase(this, "at_alarm_screen", name + "_" + time);
        if (getIntent().getStringExtra("PrayerName") != null) {
            prayerName.setText(String.format("%s Prayer Azan", name));
            prayerTime.setText(time);
        }

        // Other prayers open the screen silently, and it stays open until the user slides or
        // presses a key, a call rings or focus is lost.
        if (name != null && name.equalsIgnoreCase(AzanUtils.FAJR)) {
            playPrayer(R.raw.fajr_azan);
        }
        SlideView slideView = findViewById(R.id.slideView);
        // finishAffinity closes every activity of this task's affinity, not just this screen.
        slideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                stopMediaPlayer();
                finishAffinity();
            }
        });

        new ListenToPhoneState(this);

    }

    private void playPrayer(int id) {
        mediaPlayer = MediaPlayer.create(this, id);
        mediaPlayer.start();

        // When the azan finishes on its own, the player is freed and only this activity closes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopMediaPlayer();
                finish();
            }
        });
    }

    private void stopMediaPlayer() {
        // The null check lets the several triggers call this more than once; release comes after
        // stop and reset because the player cannot be used after it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, volume keys included, silences and closes the screen; the event is still passed
        // on.
        stopMediaPlayer();
        finish();
        return super.onKeyDown(keyCode, event);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Only ringing acts here; the off-hook and idle states are ignored.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
                stopMediaPlayer();
                finish();
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {

            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {

            }
        }
    };


    @Override
    public void waitForPhoneCall(boolean callActive) {
        // Unlike the ringing broadcast, an active call only silences the azan and leaves the
        // screen open.
        if (callActive) {
            stopMediaPlayer();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus loss codes are negative, including the duckable one, so any loss stops
        // playback and closes the screen.
        if (focusChange <= 0) {
            stopMediaPlayer();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
