/*
 * Plays one audio track from a link through a MediaPlayer held in the shared Globals, so playback
 * can go on after this screen closes and be picked up by the next screen. onCreate calls
 * initialize, which shows the saved reciter and surah names, wires the buttons, and takes either a
 * new link from the intent (releasing any earlier player) or the last link kept in Globals. With
 * no player it builds one and prepares it asynchronously; the prepared callback starts playback,
 * binds the seek bar and starts a once-a-second timer for the position and time labels. With a
 * player already playing, setSeekbar binds the same seek bar and timer to this screen.
 */
package mp3.quran2;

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

public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The two time labels are filled by the timer as minutes:seconds text.
     */
    private TextView languageOrReciterText,surahName,totalTime,currentTime;
    private ImageView volumeControl,forward,backward,repeat,play;
    private String link;
    /**
     * isMute belongs to this screen, not to Globals, so each new screen starts from false whatever
     * volume the shared player has.
     */
    private boolean isMute=false;
    /**
     * Refreshes the seek bar and time labels. It is replaced when a player becomes prepared and
     * cancelled in onDestroy.
     */
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A screen recreated (for example on rotation) reopens the track it was showing.
        if(savedInstanceState!=null)
        {
            // With the extra gone, initialize takes the Globals.link branch and keeps the running
            // player. Leaving it in place would stop and release that player and start the track
            // again from zero.
            getIntent().removeExtra("link");
        }
        initialize();
    }
    private void initialize()
    {
        languageOrReciterText=findViewById(R.id.mediaplayer_reciterorlangauge);
        // Both names come from the "MediaPLayer" preferences file, and copies are also kept in
        // Globals.
        languageOrReciterText.setText(getLanguageOrReciter());
        Globals.languageorReciterText=getLanguageOrReciter();
        surahName=findViewById(R.id.mediaplayer_surahorpara);
        surahName.setText(getSurahOrPara());
        Globals.surahName=getSurahOrPara();
        totalTime=findViewById(R.id.mediaplayer_totaltime);
        currentTime=findViewById(R.id.mediaplayer_currenttime);
        volumeControl=findViewById(R.id.mediaplayer_volume);
        forward=findViewById(R.id.mediaplayer_forward);
        backward=findViewById(R.id.mediaplayer_backward);
        play=findViewById(R.id.mediaplayer_play);
        repeat=findViewById(R.id.mediaplayer_repeat);
        // The bar is kept in Globals, so the timer and the seek listeners work on the bar of
        // whichever screen stored it last.
        Globals.progress = findViewById(R.id.seekBar);
        Globals.progress.getProgressDrawable().setColorFilter(Color.parseColor("#6b76cd"), PorterDuff.Mode.SRC_IN);
        Globals.progress.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        play.setOnClickListener(this);
        forward.setOnClickListener(this);
        backward.setOnClickListener(this);
        repeat.setOnClickListener(this);
        volumeControl.setOnClickListener(this);
        // A link in the intent means a new track was chosen. Otherwise the screen reopens the
        // track named in Globals.link.
        if(getIntent().getStringExtra("link")!=null)
        {
            link=getIntent().getStringExtra("link");
            Globals.link=link;
            // The earlier track is stopped and released so that the null check below builds a
            // fresh player for the new link instead of reusing one already set to another source.
            if(Globals.mediaPlayer!=null)
            {
                Globals.mediaPlayer.stop();
                Globals.mediaPlayer.release();
                Globals.mediaPlayer=null;
                Globals.isPlaying=false;
            }
        }
        else
        {
            link=Globals.link;
        }
        if(Globals.mediaPlayer==null)
        {
            InitializeMediaPlayer();
        }
        else
        {
            // Only a playing player has its state restored: the pause icon, the total taken from
            // Globals.maxProgress, and a rebound seek bar and timer.
            if(Globals.isPlaying)
            {
                play.setImageResource(R.drawable.player_pause_button);
                totalTime.setText(Globals.maxProgress);
                currentTime.setText(String.valueOf(Globals.currentProgress));
                setSeekbar();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen through the finish override below, which frees the player only when
        // it is not playing.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v)
    {
        // Dispatches each of the five player buttons by its view id.
        switch (v.getId())
        {
            case R.id.mediaplayer_play:
                playStop();
                break;
            case R.id.mediaplayer_forward:
                seekForward();
                break;
            case R.id.mediaplayer_backward:
                seekBackward();
                break;
            case R.id.mediaplayer_volume:
                changeVolume();
                break;
            case R.id.mediaplayer_repeat:
                repeatSurah();
                break;
        }

    }
    /**
     * Toggles between pause and resume and keeps Globals.isPlaying in step, so a later screen
     * knows whether to restore. With no player, for example after a finished track has been
     * released, it builds a new one for the current link, which starts by itself once prepared.
     */
    private void playStop()
    {
        if(Globals.mediaPlayer!=null)
        {
            if(Globals.mediaPlayer.isPlaying())
            {
                Globals.mediaPlayer.pause();
                Globals.isPlaying=false;
                play.setImageResource(R.drawable.player_playbutton);
            }
            else
            {
                Globals.isPlaying=true;
                Globals.mediaPlayer.start();
                play.setImageResource(R.drawable.player_pause_button);
            }
        }
        else
        {
            InitializeMediaPlayer();
        }

    }
    private void repeatSurah()
    {
        if(Globals.mediaPlayer!=null)
        {
            // Restarts the track from its beginning; a paused player stays paused, because seekTo
            // does not change the play state.
            Globals.mediaPlayer.seekTo(0);
        }
    }
    private void seekForward()
    {
        if(Globals.mediaPlayer!=null)
        {
            if(Globals.mediaPlayer.getCurrentPosition() < Globals.mediaPlayer.getDuration()+10000)
            {
                // Moves ahead 10000 ms, which is ten seconds. At 65000 ms it seeks to 75000.
                Globals.mediaPlayer.seekTo(Globals.mediaPlayer.getCurrentPosition()+10000);
            }
        }
    }
    private void seekBackward()
    {
        if(Globals.mediaPlayer!=null)
        {
            if(Globals.mediaPlayer.getCurrentPosition() < Globals.mediaPlayer.getDuration())
            {
                // Moves back ten seconds. At 65000 ms it seeks to 55000.
                Globals.mediaPlayer.seekTo(Globals.mediaPlayer.getCurrentPosition()-10000);
            }
        }
    }
    private String getLanguageOrReciter()
    {
        // Both getters read the same private "MediaPLayer" preferences file and return "Unknown"
        // when the key has never been written.
        SharedPreferences sh_Pref = getSharedPreferences("MediaPLayer", MODE_PRIVATE);
        return sh_Pref.getString("reciterorlanguage", "Unknown");
    }
    private String getSurahOrPara()
    {
        SharedPreferences sh_Pref = getSharedPreferences("MediaPLayer", MODE_PRIVATE);
        return sh_Pref.getString("surahorpara", "Unknown");
    }
    /**
     * Builds the player when Globals holds none and registers its listeners. Only then does it
     * start asynchronous preparation, so the prepared callback is in place before it can fire.
     * playStop also calls it when the player is gone.
     */
    public void InitializeMediaPlayer()
    {
        if(Globals.mediaPlayer==null)
        {
            Globals.mediaPlayer=new MediaPlayer();
        }
        // reset returns the player to its idle state. Returning false makes MediaPlayer call the
        // completion listener next, which releases the player and sets Globals.mediaPlayer to
        // null.
        Globals.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                return false;
            }
        });
        Globals.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback begins as soon as the player is prepared, and the button that was
                // disabled during preparation is turned back on.
                mediaPlayer.start();

                Globals.isPlaying=true;
                play.setImageResource(R.drawable.player_pause_button);
                play.setEnabled(true);
                // The bar's range is the duration in milliseconds, so every progress value is a
                // position in ms.
                Globals.progress.setMax(Globals.mediaPlayer.getDuration());
                Globals.progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Only drags by the user seek. The timer's own setProgress calls arrive
                        // with fromUser false, so they never seek back into the player.
                        if (fromUser && Globals.mediaPlayer != null)
                        {
                            Globals.mediaPlayer.seekTo(progress);
                        }
                        else if (Globals.mediaPlayer == null)
                        {
                            // With no player the bar snaps back to zero.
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
                // Ticks every 1000 ms after a 1 ms delay. The work is posted to the UI thread
                // because views may only be touched there. The timer cancels itself on the first
                // tick after the shared player is set to null, or is cancelled when the next
                // player is prepared or the screen is destroyed.
                if(timer!=null)
                {
                    timer.cancel();
                }
                timer=new Timer();
                timer.scheduleAtFixedRate(new TimerTask()
                {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run() {
                                if(Globals.mediaPlayer!=null)
                                {
                                    int total = Globals.mediaPlayer.getDuration();
                                    int current = Globals.mediaPlayer.getCurrentPosition();
                                    // Example: current 125400 ms gives 125 s, so currentSec is 5
                                    // and currentMin is 2, shown as "2:5". Seconds are not padded,
                                    // and minutes count past 60 instead of rolling into hours.
                                    int secondsCurrent=current/1000;
                                    int secondstotal=total/1000;
                                    int currentSec=secondsCurrent%60;
                                    int currentMin=(secondsCurrent-currentSec)/60;
                                    int totalSec=secondstotal%60;
                                    int totalMin=(secondstotal-totalSec)/60;
                                    String min="",sec="";

                                    min=String.valueOf(currentMin);
                                    sec=String.valueOf(currentSec);
                                    String current_Time=min+":"+sec;
                                    min=String.valueOf(totalMin);
                                    sec=String.valueOf(totalSec);
                                    String total_Time=min+":"+sec;
                                    Globals.progress.setProgress(Globals.mediaPlayer.getCurrentPosition());
                                    // Kept in Globals so that a screen reopened on a playing track
                                    // can show the total at once.
                                    Globals.maxProgress=total_Time;
                                    currentTime.setText(current_Time);
                                    totalTime.setText(total_Time);
                                }
                                else
                                {
                                    timer.cancel();
                                }

                            }
                        });
                    }
                },1,1000);

            }
        });
        Globals.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When the track ends the player is released and dropped from Globals, so the next
                // press of play builds it again from the link. The label is reset to "00:00".
                Globals.mediaPlayer.release();
                Globals.mediaPlayer=null;
                Globals.isPlaying=false;
                Globals.progress.setProgress(0);
                play.setImageResource(R.drawable.player_playbutton);
                play.setEnabled(true);
                currentTime.setText("00:00");
            }
        });

        try {
            Globals.mediaPlayer.setDataSource(link);
            // prepareAsync returns at once, and the outcome arrives in the prepared or error
            // listener.
            Globals.mediaPlayer.prepareAsync();
            // Play can't be pressed while the player is still preparing.
            play.setEnabled(false);
        }
        catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // A link that can't be opened leaves no half-made player behind.
            Globals.mediaPlayer.release();
            Globals.mediaPlayer=null;
            // Because the player is now null, the next press of play tries the same link again
            // through InitializeMediaPlayer.
            Toast.makeText(this, "This surah can't be played.", Toast.LENGTH_LONG).show();
        }
    }
    public void finish()
    {
        // A playing player is left in Globals, so the track keeps playing after the screen closes.
        // One that is paused or otherwise not playing is stopped, released and cleared.
        if(Globals.mediaPlayer!=null && !Globals.mediaPlayer.isPlaying())
        {

            Globals.mediaPlayer.stop();
            Globals.mediaPlayer.release();
            Globals.mediaPlayer=null;
            Globals.isPlaying=false;
        }
        super.finish();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The track may play on, but this screen's views are no longer updated.
        if(timer!=null)
        {
            timer.cancel();
        }
    }
    private void changeVolume()
    {
        if(Globals.mediaPlayer!=null)
        {
            if(!isMute)
            {
                isMute=true;

                // Volume is set per channel on a scale from 0 to 1. Unmuting sets 0.5 on both
                // channels, half of full scale, and not the level from before muting.
                Globals.mediaPlayer.setVolume(0, 0);
                volumeControl.setImageResource(R.drawable.mute);
            }
            else
            {
                isMute=false;
                Globals.mediaPlayer.setVolume(0.5f, 0.5f);
                volumeControl.setImageResource(R.drawable.unmute);
            }
        }
    }
    /**
     * Used when this screen joins a track that is already playing. It binds the shared bar to the
     * player's duration with the same seek rule as the prepared callback. This screen's timer
     * field is still null here, because initialize runs only from onCreate.
     */
    private void setSeekbar()
    {
        Globals.progress.setMax(Globals.mediaPlayer.getDuration());
        Globals.progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser && Globals.mediaPlayer != null)
                {
                    Globals.mediaPlayer.seekTo(progress);
                }
                else if (Globals.mediaPlayer == null)
                {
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
        // Ticks like the timer started in the prepared callback, refreshing the bar and labels
        // every 1000 ms until the shared player is null.
        timer=new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run() {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if(Globals.mediaPlayer!=null)
                        {
                            int total = Globals.mediaPlayer.getDuration();
                            int current = Globals.mediaPlayer.getCurrentPosition();
                            int secondsCurrent=current/1000;
                            int secondstotal=total/1000;
                            int currentSec=secondsCurrent%60;
                            int currentMin=(secondsCurrent-currentSec)/60;
                            int totalSec=secondstotal%60;
                            int totalMin=(secondstotal-totalSec)/60;
                            String min="",sec="";

                            min=String.valueOf(currentMin);
                            sec=String.valueOf(currentSec);
                            String current_Time=min+":"+sec;
                            min=String.valueOf(totalMin);
                            sec=String.valueOf(totalSec);
                            String total_Time=min+":"+sec;
                            Globals.progress.setProgress(Globals.mediaPlayer.getCurrentPosition());
                            Globals.maxProgress=total_Time;
                            currentTime.setText(current_Time);
                            totalTime.setText(total_Time);
                        }
                        else
                        {
                            timer.cancel();
                        }

                    }
                });
            }
        },1,1000);
    }
}
