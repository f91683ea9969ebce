/*
 * Plays one recorded surah or para from a link through a single MediaPlayer kept in Globals, so
 * playback can outlive this screen and a reopened screen can take it over. initialize reads the
 * titles from shared preferences, then either prepares a new player for the link passed in the
 * intent, after releasing any old one, or reattaches to the player still running. Once the player
 * is prepared it starts, and a Timer on a background thread posts a once-a-second refresh of the
 * seek bar and time labels to the UI thread. Button clicks pause, resume, seek, restart or mute
 * that shared player, and leaving the screen releases it unless it is still playing.
 */
package com.mp3.quran2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.R;

public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener {


    private TextView languageOrReciterText;
    private TextView surahName;
    private TextView totalTime;
    private TextView currentTime;
    private ImageView volumeControl;
    private ImageView play;
    private ImageView forward;
    private ImageView backward;
    private ImageView repeat;
    /**
     * Mute state of this screen only: it starts false on every new screen, and unmuting sets
     * volume 0.5 rather than restoring any earlier level.
     */
    private boolean isMute = false;
    /**
     * Source the player is prepared from: the intent's new link or, when none is given, the last
     * one stored in Globals.link.
     */
    private String link;
    /**
     * Refresh timer of the latest player this screen prepared or reattached to; kept so it can be
     * cancelled before a replacement is made and when the screen is destroyed.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A screen recreated (for example on rotation) reopens the recording it was showing.
        if (savedInstanceState != null) {
            // Dropping the extra sends initialize down the Globals.link branch, so the running
            // player is kept rather than released and prepared again.
            getIntent().removeExtra("link");
        }
        initialize();

    }


    private void initialize() {
        languageOrReciterText = findViewById(R.id.mediaplayer_reciterorlangauge);
        // Titles come from the "MediaPLayer" preferences and are also copied into Globals, which
        // outlive this screen along with the player.
        languageOrReciterText.setText(getLanguageOrReciter());
        Globals.languageorReciterText = getLanguageOrReciter();
        surahName = findViewById(R.id.mediaplayer_surahorpara);
        surahName.setText(getSurahOrPara());
        Globals.surahName = getSurahOrPara();
        totalTime = findViewById(R.id.mediaplayer_totaltime);
        currentTime = findViewById(R.id.mediaplayer_currenttime);
        volumeControl = findViewById(R.id.mediaplayer_volume);
        forward = findViewById(R.id.mediaplayer_forward);
        backward = findViewById(R.id.mediaplayer_backward);
        play = findViewById(R.id.mediaplayer_play);
        repeat = findViewById(R.id.mediaplayer_repeat);
        // The seek bar is held in Globals rather than a field and is replaced on each initialize,
        // so every running timer updates the newest screen's bar.
        Globals.progress = findViewById(R.id.seekBar);
        Globals.progress.getProgressDrawable().setColorFilter(Color.parseColor("#6b76cd"), PorterDuff.Mode.SRC_IN);
        Globals.progress.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        play.setOnClickListener(this);
        forward.setOnClickListener(this);
        backward.setOnClickListener(this);
        repeat.setOnClickListener(this);
        volumeControl.setOnClickListener(this);
        // A link in the intent means a new recording was picked: the old shared player is stopped
        // and released so a fresh one is prepared below.
        if(getIntent().getStringExtra("link")!=null) {
            link = getIntent().getStringExtra("link");
            Globals.link=link;
            if (Globals.mediaPlayer != null) {
                Globals.mediaPlayer.stop();
                Globals.mediaPlayer.release();
                Globals.mediaPlayer = null;
                Globals.isPlaying = false;
            }
        }else{
            // No link given: reuse the last one so a still-running player matches the screen.
            link=Globals.link;
        }
        // Without a player, one is made and prepared, and the return skips restoring state that
        // doesn't exist yet.
        if (Globals.mediaPlayer == null) {
            InitializeMediaPlayer();
            return;
        }
        // A player is still running from before: restore its state on screen
        if(Globals.isPlaying == true){
            play.setImageResource(R.drawable.player_pause_button);
            // maxProgress holds the last "m:s" total written by a timer tick.
            totalTime.setText(Globals.maxProgress);
            currentTime.setText(String.valueOf(Globals.currentProgress));
            // setSeekbar needs Globals.mediaPlayer to be non-null, which the check above
            // guarantees.
            setSeekbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() also releases a player that isn't playing; see finish below.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one action on the shared player; other ids are ignored.
        int id = v.getId();
        if (id == R.id.mediaplayer_forward) {
            seekForward();
        } else if (id == R.id.mediaplayer_backward) {
            seekBackward();
        } else if (id == R.id.mediaplayer_play) {
            playStop();
        } else if (id == R.id.mediaplayer_repeat) {
            repeatSurah();
        } else if (id == R.id.mediaplayer_volume) {
            changeVolume();
        }
    }

    /**
     * Toggles pause and resume on the shared player, keeping Globals.isPlaying and the icon in
     * step. With no player, for example after a recording finished, it prepares the link again
     * from the start, and the icon changes only once preparing completes.
     */
    private void playStop() {
        if (Globals.mediaPlayer != null) {
            if (Globals.mediaPlayer.isPlaying()) {
                Globals.mediaPlayer.pause();
                Globals.isPlaying=false;
                play.setImageResource(R.drawable.player_playbutton);
            } else {
                Globals.isPlaying=true;
                Globals.mediaPlayer.start();
                play.setImageResource(R.drawable.player_pause_button);
            }

        } else {
            InitializeMediaPlayer();
        }
    }

    /**
     * Restarts the current recording from 0 ms without changing whether it is playing.
     */
    private void repeatSurah() {
        if (Globals.mediaPlayer != null) {
            Globals.mediaPlayer.seekTo(0);
        }
    }

    /**
     * Jumps 10000 ms ahead of the current position; without a player nothing happens.
     */
    private void seekForward() {
        if (Globals.mediaPlayer != null) {
            if (Globals.mediaPlayer.getCurrentPosition() < Globals.mediaPlayer.getDuration() + 10000) {
                Globals.mediaPlayer.seekTo(Globals.mediaPlayer.getCurrentPosition() + 10000);
            }
        }
    }

    /**
     * Jumps 10000 ms back from the current position; without a player nothing happens.
     */
    private void seekBackward() {
        if (Globals.mediaPlayer != null) {
            if (Globals.mediaPlayer.getCurrentPosition() < Globals.mediaPlayer.getDuration()) {
                Globals.mediaPlayer.seekTo(Globals.mediaPlayer.getCurrentPosition() - 10000);
            }
        }
    }

    private String getLanguageOrReciter() {
        // Returns "Unknown" when nothing has been stored yet.
        SharedPreferences pref = getSharedPreferences("MediaPLayer",
                MODE_PRIVATE);
        return pref.getString("reciterorlanguage",
                "Unknown");
    }

    /**
     * Reads the second title from the same "MediaPLayer" preferences file under "surahorpara",
     * with the same "Unknown" default.
     */
    private String getSurahOrPara() {
        SharedPreferences pref = getSharedPreferences("MediaPLayer",
                MODE_PRIVATE);
        return pref.getString("surahorpara", "Unknown");
    }

    /**
     * Builds, wires and asynchronously prepares the shared player for link. Within this class it
     * runs only when Globals.mediaPlayer is null, so a new player is made each time; all three
     * listeners are set before prepareAsync so no callback is missed.
     */
    public void InitializeMediaPlayer() {
        if (Globals.mediaPlayer == null) {
            Globals.mediaPlayer = new MediaPlayer();
        }
        Globals.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int whatError, int extra) {
                // Reset drops the failed source; returning false makes the platform call the
                // completion listener next, which releases the player and resets the screen.
                mp.reset();
                return false;
            }
        });
        Globals.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Runs once the source is ready: playback starts, play is re-enabled and the seek
                // bar's range becomes the duration in ms.
                mp.start();
                Globals.isPlaying=true;
                play.setImageResource(R.drawable.player_pause_button);
                play.setEnabled(true);
                Globals.progress.setMax(Globals.mediaPlayer.getDuration());
                Globals.progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek; timer updates arrive with fromUser false. With no
                        // player the bar is held at 0.
                        if (fromUser && Globals.mediaPlayer != null) {
                            Globals.mediaPlayer.seekTo(progress);
                        } else if (Globals.mediaPlayer == null) {
                            seekBar.setProgress(0);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                Globals.progress.setMax(Globals.mediaPlayer.getDuration());
                // Cancels an earlier timer held in the field so this screen doesn't drive two
                // refresh loops from it.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // Ticks every 1000 ms after a 1 ms delay on the timer thread. UI updates are
                // posted with runOnUiThread. The timer cancels itself once the player is gone, and
                // is cancelled when the next player is prepared or the screen is destroyed.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Globals.mediaPlayer != null) {
                                    int duration = Globals.mediaPlayer.getDuration();
                                    int current = Globals.mediaPlayer.getCurrentPosition();
                                    // Milliseconds become minutes and seconds without zero
                                    // padding: 125400 ms gives 125 s, then 2 min and 5 s, shown as
                                    // "2:5".
                                    int ftotalSec = duration / 1000;
                                    int ftotalMin = ftotalSec / 60;
                                    ftotalSec = ftotalSec % 60;
                                    int fcurrentSec = current / 1000;
                                    int fcurrentMin = fcurrentSec / 60;
                                    fcurrentSec = fcurrentSec % 60;
                                    String datCurrentTime = String.valueOf(fcurrentMin) + ":"
                                            + String.valueOf(fcurrentSec);
                                    String datTotalTime = String.valueOf(ftotalMin) + ":"
                                            + String.valueOf(ftotalSec);
                                    Globals.progress.setProgress(Globals.mediaPlayer.getCurrentPosition());
                                    // Saved so a reopened screen can show the total at once,
                                    // before its first tick.
                                    Globals.maxProgress = datTotalTime;
                                    currentTime.setText(datCurrentTime);
                                    totalTime.setText(datTotalTime);
                                } else {
                                    // The player is gone, finished or released, so the loop stops
                                    // itself.
                                    timer.cancel();
                                }
                            }
                        });
                    }
                }, 1, 1000);
            }
        });
        Globals.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the player is released and nulled rather than kept, so the next play
                // press goes through InitializeMediaPlayer and prepares the link again.
                Globals.mediaPlayer.release();
                Globals.mediaPlayer = null;
                Globals.isPlaying=false;
                Globals.progress.setProgress(0);
                play.setImageResource(R.drawable.player_playbutton);
                play.setEnabled(true);
                currentTime.setText("00:00");
            }
        });
        // If setting the source or preparing fails, the user is told and the player is released
        // until the next try. Play can't be pressed while the player is still preparing.
        try {
            Globals.mediaPlayer.setDataSource(link);
            Globals.mediaPlayer.prepareAsync();
            play.setEnabled(false);
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Globals.mediaPlayer.release();
            Globals.mediaPlayer = null;
            Toast.makeText(this, "This surah can't be played.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving by back releases a paused or idle player; a playing one stays in Globals and
        // keeps playing after the screen closes, and initialize later picks it up.
        if(Globals.mediaPlayer != null) {
            if (!Globals.mediaPlayer.isPlaying()) {
                Globals.mediaPlayer.stop();
                Globals.mediaPlayer.release();
                Globals.mediaPlayer = null;
                Globals.isPlaying = false;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Same rule as onBackPressed, so the up arrow and other callers of finish() behave alike.
        if(Globals.mediaPlayer != null) {
            if (!Globals.mediaPlayer.isPlaying()) {
                Globals.mediaPlayer.stop();
                Globals.mediaPlayer.release();
                Globals.mediaPlayer = null;
                Globals.isPlaying = false;
            }}
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recording may play on, but this screen's views are no longer updated.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Mute sets both channels to 0 and unmute sets both to 0.5. With no player the click does
     * nothing and the icon stays.
     */
    private void changeVolume() {
        if(Globals.mediaPlayer != null) {
            if (!isMute) {
                isMute = true;
                Globals.mediaPlayer.setVolume(0f, 0f);
                volumeControl.setImageResource(R.drawable.mute);
            } else {
                isMute = false;
                Globals.mediaPlayer.setVolume(.5f, .5f);
                volumeControl.setImageResource(R.drawable.unmute);
            }
        }
    }

    /**
     * Reattaches the seek bar and a new refresh timer to a player that was already playing when
     * the screen opened; Globals.mediaPlayer must be non-null. The tick works the same as the one
     * set in onPrepared.
     */
    private void setSeekbar(){
        Globals.progress.setMax(Globals.mediaPlayer.getDuration());
        Globals.progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && Globals.mediaPlayer != null) {
                    Globals.mediaPlayer.seekTo(progress);
                } else if (Globals.mediaPlayer == null) {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Globals.mediaPlayer != null) {
                            int duration = Globals.mediaPlayer.getDuration();
                            int current = Globals.mediaPlayer.getCurrentPosition();
                            int ftotalSec = duration / 1000;
                            int ftotalMin = ftotalSec / 60;
                            ftotalSec = ftotalSec % 60;
                            int fcurrentSec = current / 1000;
                            int fcurrentMin = fcurrentSec / 60;
                            fcurrentSec = fcurrentSec % 60;
                            String datCurrentTime = String.valueOf(fcurrentMin) + ":"
                                    + String.valueOf(fcurrentSec);
                            String datTotalTime = String.valueOf(ftotalMin) + ":"
                                    + String.valueOf(ftotalSec);
                            Globals.progress.setProgress(Globals.mediaPlayer.getCurrentPosition());
                            Globals.maxProgress = datTotalTime;
                            currentTime.setText(datCurrentTime);
                            totalTime.setText(datTotalTime);
                        } else {
                            // Stops this loop once the player has been released.
                            timer.cancel();
                        }
                    }
                });
            }
        }, 1, 1000);
    }
}
