/*
 * Lists the tracks of one language and carries a small audio player for a single stream link.
 * onCreate picks thirty "Parah" labels or ApplicationHelper's surah names, depending on the
 * "parentPath" extra. It copies the first "total" of them and fills the list on a background
 * thread. The player is built lazily on the first play press from the static link field and
 * prepared asynchronously. A one-second Timer then mirrors its position into the seek bar and time
 * labels. Completion, finish, onDestroy and resetPLayer each release the player and null the
 * field; the timer stops on its next tick and the next play press builds a fresh player.
 */
package com.mp3.quran2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.MediaActivity;
import mp3.quran2.R;
import mp3.quran2.RateUsActivity;
import mp3.quran2.SendFeedBackActivity;
import mp3.quran2.SharedObject;

public class LanguagesFiles extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener {

    private ImageView backward, forward, play, repeat, image, play2;
    private SeekBar progress;
    /**
     * Stream address for InitializeMediaPlayer. initialize sets it from the "link" extra, and it
     * is read again each time a new player is built.
     */
    public static String link;

    private TextView totalTime, currentTime, surahName, languageOrReciterText;
    /**
     * Null until the first play press, and set back to null whenever the player is released; the
     * methods that act on it check for null first.
     */
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private String mParentPath;
    private ScrollView scrollView;
    private RelativeLayout relativeLayout;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    SharedObject sharedObjects = new SharedObject();
    int counter = 1;

    /**
     * Source labels from which onCreate copies the first total entries.
     */
    private String[] mTempArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languages_files_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Bundle extras = getIntent().getExtras();
        // "total" must be a decimal string; a missing or non-numeric extra makes parseInt throw
        // and the screen fails to open. It must also be at most the length of mTempArray (30 for
        // the listed languages) for the copy loop to stay in bounds.
        final int total = Integer.parseInt(extras.getString("total"));
        mParentPath = extras.getString("parentPath");
        final LinearLayout lstFiles = findViewById(R.id.lstFilesLanguagesFiles);
        final ApplicationHelper ah = (ApplicationHelper) getApplication();

        // Same nine labels that Languages.getLengthofSurah gives a count of 30, matching the
        // thirty entries built here.
        if (mParentPath.equals("Tagalog")
                || mParentPath.equals("Uzbek")
                || mParentPath.equals("Albanian")
                || mParentPath.equals("Azeri")
                || mParentPath.equals("Azerbaijan")
                || mParentPath.equals("Bosnian")
                || mParentPath.equals("Filipino")
                || mParentPath.equals("Greek")
                || mParentPath.equals("Maranao")) {

            mTempArray = new String[]{"Parah #1", "Parah #2", "Parah #3",
                    "Parah #4", "Parah #5", "Parah #6", "Parah #7",
                    "Parah #8", "Parah #9", "Parah #10", "Parah #11",
                    "Parah #12", "Parah #13", "Parah #14", "Parah #15",
                    "Parah #16", "Parah #17", "Parah #18", "Parah #19",
                    "Parah #20", "Parah #21", "Parah #22", "Parah #23",
                    "Parah #24", "Parah #25", "Parah #26", "Parah #27",
                    "Parah #28", "Parah #29", "Parah #30",};
        } else {
            mTempArray = ah.GetSurahNames();

        }
        // Sized by total, so a smaller total shows only the first entries, e.g. total 5 lists
        // "Parah #1" to "Parah #5".
        final String[] ChangeableArray = new String[total];

        initialize();

        // The copy and FillList run off the main thread. onCreate returns without waiting, so the
        // list may fill after the player controls are set up.
        Thread th = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < total; i++) {
                    ChangeableArray[i] = mTempArray[i];
                }
                sharedObjects.FillList(LanguagesFiles.this, lstFiles, mParentPath, "Languages",
                        ChangeableArray, false);

            }
        });
        fragmentManager = getSupportFragmentManager();

        th.start();

    }

    private void initialize() {

        languageOrReciterText = findViewById(R.id.mediaplayer_reciterorlangauge);

        // Both labels come from the "MediaPLayer" preferences and show "Unknown" when their keys
        // were never written.
        languageOrReciterText.setText(getLanguageOrReciter());

        surahName = findViewById(R.id.mediaplayer_surahorpara);
        surahName.setText(getSurahOrPara());

        totalTime = findViewById(R.id.mediaplayer_totaltime);
        currentTime = findViewById(R.id.mediaplayer_currenttime);
        forward = findViewById(R.id.mediaplayer_forward);
        backward = findViewById(R.id.mediaplayer_backward);
        play = findViewById(R.id.mediaplayer_play);
        repeat = findViewById(R.id.mediaplayer_repeat);
        scrollView = findViewById(R.id.contents);
        play.setOnClickListener(this);
        forward.setOnClickListener(this);
        backward.setOnClickListener(this);
        repeat.setOnClickListener(this);
        // play2 is never bound to a view in this layout
        if (play2 != null)
            play2.setOnClickListener(this);
        link = getIntent().getStringExtra("link");

        progress = findViewById(R.id.seekBar);
        progress.getProgressDrawable().setColorFilter(
                Color.parseColor("#6b76cd"), PorterDuff.Mode.SRC_IN);
        progress.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        // Besides closing the menu or finishing, this also releases the player held by
        // sharedObjects; this screen's own player is released in finish.
        super.onBackPressed();
        sharedObjects.ReleaseMediaPlayer();

        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            mMenuDialogFragment.show(fragmentManager,
                    ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onResume, so the optional "Player" item follows Globals.isPlaying each time the
     * screen comes back.
     */
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(
                R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();
        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);
        MenuObject followus = new MenuObject("Follow us");
        followus.setDividerColor(R.color.side_menu_divider);
        followus.setResource(R.drawable.side_menu_media_icon);
        MenuObject fivestar = new MenuObject("Five Star");
        fivestar.setDividerColor(R.color.side_menu_divider);
        fivestar.setBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.side_menu_star_icon));
        MenuObject poweredby = new MenuObject("Powered By");
        poweredby.setDividerColor(R.color.side_menu_divider);
        poweredby.setDrawable(new BitmapDrawable(getResources(), BitmapFactory
                .decodeResource(getResources(), R.drawable.side_menu_poweredby)));
        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);
        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.side_menu_feedback_icon);
        menuObjects.add(close);
        menuObjects.add(followus);
        menuObjects.add(fivestar);
        menuObjects.add(poweredby);
        menuObjects.add(feedback);
        // The "Player" entry is added last and only while Globals.isPlaying is true, so position 5
        // in onMenuItemClick exists only then.
        if (Globals.isPlaying)
            menuObjects.add(player);

        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        if (position == 1) {
            startActivity(new Intent(LanguagesFiles.this, MediaActivity.class));
        } else if (position == 2) {
            Intent intent = new Intent(LanguagesFiles.this, RateUsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else if (position == 3) {
            startActivity(new Intent(LanguagesFiles.this,
                    PowerdByActivity.class));
        } else if (position == 4) {
            startActivity(new Intent(LanguagesFiles.this,
                    SendFeedBackActivity.class));
        } else if (position == 5) {
            Intent intent = new Intent(LanguagesFiles.this,
                    MediaPlayerActivity.class);
            // REORDER_TO_FRONT brings an already running MediaPlayerActivity forward instead of
            // starting a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mediaplayer_forward) {
            seekForward();
        } else if (id == R.id.mediaplayer_backward) {
            seekBackward();
        } else if (id == R.id.mediaplayer_play) {
            playStop();
        } else if (id == R.id.mediaplayer_repeat) {
            // Repeat is kept as a stored flag under "shuffle" in "settings_quraan", so the choice
            // survives restarts and is read again on every completion.
            boolean isRepeating = getRepeatState();
            setRepeatState(!isRepeating);
        }
    }

    /**
     * The first press builds and prepares a player, which starts itself once prepared; later
     * presses pause or resume it. After completion or release the field is null again, so the next
     * press rebuilds from link.
     */
    private void playStop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        } else
            InitializeMediaPlayer();
    }

    private void seekForward() {
        // Jumps 1000 ms ahead, e.g. from 5000 to 6000 ms; the guard compares the current position
        // with the duration plus one second.
        if ((mediaPlayer != null)
                && (mediaPlayer.getCurrentPosition() < (mediaPlayer
                .getDuration() + 1000)))
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 1000);
    }

    /**
     * Steps back 1000 ms, skipped during the first second of the track.
     */
    private void seekBackward() {
        if ((mediaPlayer != null)
                && (mediaPlayer.getCurrentPosition() > 1000))
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 1000);
    }

    private String getLanguageOrReciter() {
        SharedPreferences settings = getSharedPreferences("MediaPLayer",
                MODE_PRIVATE);
        return settings.getString("reciterorlanguage", "Unknown");
    }

    private String getSurahOrPara() {
        SharedPreferences settings = getSharedPreferences("MediaPLayer",
                MODE_PRIVATE);
        return settings.getString("surahorpara", "Unknown");
    }

    public void InitializeMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // Under MediaPlayer's contract, returning false after the reset makes the
            // OnCompletionListener run next, which releases the player and clears the field.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The bar's range is the duration in milliseconds, so a progress value is used
                // directly as a seek position.
                progress.setMax(mediaPlayer.getDuration());
                progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Only user drags seek; the timer's own setProgress calls arrive with fromUser
                    // false and cause no seek.
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                        if (fromUser && mediaPlayer != null) {
                            mediaPlayer.seekTo(progressValue);
                        } else if (mediaPlayer == null) {
                            seekBar.setProgress(0);
                        }

                    }
                });
                progress.setMax(mediaPlayer.getDuration());
                // Fires every 1000 ms after a 1 ms delay and cancels itself once mediaPlayer is
                // null. Each successful prepare starts a new timer in place of the one before.
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the view updates are posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer != null) {

                                    int maxPosition = mediaPlayer
                                            .getDuration();
                                    int currentPosition = mediaPlayer
                                            .getCurrentPosition();
                                    // For example, a duration of 125000 ms gives 125 s, split into
                                    // 2 minutes and 5 seconds and shown as "2:5" without padding.
                                    int totalSeconds = maxPosition / 1000;
                                    int currentSeconds = currentPosition / 1000;
                                    int totalSecond = (totalSeconds % 60);

                                    int totalMinute = (totalSeconds - totalSecond) / 60;
                                    int currentSecond = (currentSeconds % 60);

                                    int currentMinute = (currentSeconds - currentSecond) / 60;
                                    String currentTimeString = String.valueOf(currentMinute) + ":"
                                            + String.valueOf(currentSecond);
                                    String totalTimeString = String.valueOf(totalMinute) + ":"
                                            + String.valueOf(totalSecond);
                                    progress.setProgress(mediaPlayer
                                            .getCurrentPosition());
                                    currentTime
                                            .setText(currentTimeString);
                                    totalTime.setText(totalTimeString);
                                } else {
                                    timer.cancel();
                                }
                            }
                        });
                    }
                },
                        1, 1000);
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // The finished player is released. When the repeat flag is set, the simulated play
                // click goes through playStop to InitializeMediaPlayer, so the track starts again
                // from link.
                mediaPlayer.release();
                mediaPlayer = null;
                progress.setProgress(0);
                currentTime.setText("00:00");
                if (getRepeatState())
                    play.performClick();

            }
        });

        // If setDataSource throws, prepareAsync is skipped and the player is released, so the
        // next press tries again.
        try {
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean getRepeatState() {
        // Reads false when the flag was never stored, so repeat starts off.
        return getSharedPreferences("settings_quraan", MODE_PRIVATE).getBoolean("shuffle", false);
    }

    private void setRepeatState(boolean state) {
        SharedPreferences settings = getSharedPreferences("settings_quraan",
                MODE_PRIVATE);
        settings.edit().putBoolean("shuffle", state).commit();
    }

    @Override
    public void finish() {
        // Releasing here means leaving through finish, from the home button or back, silences the
        // stream; the timer then cancels itself on its next tick because the field is null.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.finish();
    }

    /**
     * Drops any current player and presses play. With the field now null, that builds a new player
     * from whatever value link holds at this moment.
     */
    public void resetPLayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            progress.setProgress(0);
            currentTime.setText("00:00");
        }
        play.performClick();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed without finish() still lets go of its player and timer.
        if (timer != null)
            timer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume rather than once in onCreate, so the "Player" entry reflects the
        // current playback state.
        initMenuFragment();
    }
}
