/*
 * Shows the audio list for one language folder and plays a single stream whose URL comes in with
 * the starting intent. onCreate reads the "total" and "parentPath" extras and picks labels: thirty
 * Parah names for nine language names, or surah names from the application object. It then fills
 * the list on a background thread through SharedObject. initialize binds the player controls, and
 * the first play press builds a MediaPlayer on link that starts once prepared, with a
 * once-per-second Timer refreshing the seekbar and time labels. The side menu is rebuilt on every
 * resume.
 */
package mp3.quran2;

import android.annotation.SuppressLint;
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

public class LanguagesFiles extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener {

	/**
	 * Folder name from the "parentPath" extra; it picks the label set and is passed on to
	 * FillList.
	 */
	private String mParentPath;
	/**
	 * Label source; only its first total entries are copied into the list.
	 */
	private String[] mTempArray;
	SharedObject sharedObjects = new SharedObject();

	private SeekBar progress;

	private ScrollView scrollView;
	private ImageView play, forward, backward, repeat, play2, image;

	private TextView languageOrReciterText, surahName, totalTime, currentTime;
	private ContextMenuDialogFragment mMenuDialogFragment;
	private FragmentManager fragmentManager;
	/**
	 * Null whenever no player exists: completion, a failed setDataSource, finish, onDestroy and
	 * resetPlayer all null it, and playStop builds a new one on the next press.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * One timer per prepared player; onPrepared cancels the previous timer before scheduling a new
	 * one.
	 */
	private Timer timer;
	/**
	 * Static, so every instance's initialize overwrites it, and InitializeMediaPlayer always
	 * streams the value last stored here.
	 */
	public static String link;
	private RelativeLayout relativeLayout;

	int counter = 1;
	/**
	 * Must run after setContentView because every view is looked up here; both header labels come
	 * from the "MediaPLayer" preferences, with "Unknown" when a key is absent.
	 */
	private void initialize() {
		languageOrReciterText = findViewById(R.id.mediaplayer_reciterorlangauge);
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
		// play2 is never bound to a view
		if (play2 != null) {
			play2.setOnClickListener(this);
		}

		// Read once here, so every player built later in this screen, repeats included, uses this
		// intent's URL.
		link=getIntent().getStringExtra("link");
		
		// init the seekbar
		progress = findViewById(R.id.seekBar);
        progress.getProgressDrawable().setColorFilter(Color.parseColor("#6b76cd"), android.graphics.PorterDuff.Mode.SRC_IN);
        progress.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languages_files_main);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle b = getIntent().getExtras();
		// Integer.parseInt throws NumberFormatException when "total" is missing or not a number,
		// so the screen needs a numeric string extra.
		int total = Integer.parseInt(b.getString("total"));

		mParentPath = b.getString("parentPath");

		LinearLayout lstFiles = findViewById(R.id.lstFilesLanguagesFiles);
		GlobalData globalData = (GlobalData) getApplication();
		// These nine names get thirty Parah labels, so total must not exceed 30 here, and must not
		// exceed GetSurahNames' length otherwise, or the copy loop in the thread runs past
		// mTempArray.
		if (mParentPath.equals("Tagalog") || mParentPath.equals("Uzbek") || mParentPath.equals("Albanian")|| mParentPath.equals("Azeri")|| mParentPath.equals("Azerbaijan")|| mParentPath.equals("Bosnian")|| mParentPath.equals("Filipino")|| mParentPath.equals("Greek")|| mParentPath.equals("Maranao")) {
			mTempArray = new String[] { "Parah #1", "Parah #2", "Parah #3",
					"Parah #4", "Parah #5", "Parah #6", "Parah #7", "Parah #8",
					"Parah #9", "Parah #10", "Parah #11", "Parah #12",
					"Parah #13", "Parah #14", "Parah #15", "Parah #16",
					"Parah #17", "Parah #18", "Parah #19",
					"Parah #20", "Parah #21", "Parah #22", "Parah #23",
					"Parah #24", "Parah #25", "Parah #26", "Parah #27",
					"Parah #28", "Parah #29", "Parah #30" };
		}
		else
		{
			mTempArray = globalData.GetSurahNames();
		}

		final String[] surahNames = new String[total];
		// Called before the thread starts, so the player views and link exist before the list is
		// filled.
		initialize();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < total; i++) {
					surahNames[i] = mTempArray[i];
				}
				// Runs on the worker thread with the activity and the list layout; the false flag
				// and "Languages" category are passed through unchanged.
				sharedObjects.FillList(LanguagesFiles.this, lstFiles, mParentPath,
						"Languages", surahNames, false);
			}
		});

		// initialize the fragment manger
		fragmentManager = getSupportFragmentManager();
		
		// Started only after fragmentManager is set.
		t.start();
		
	}

	@Override
	public void onBackPressed() {
		// ReleaseMediaPlayer is called before the branch, so back releases the shared player even
		// when it only dismisses an open menu.
		sharedObjects.ReleaseMediaPlayer();

		if (null != mMenuDialogFragment && mMenuDialogFragment.isAdded()) {
			mMenuDialogFragment.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		else if (item.getItemId() == R.id.showMenu) {
			// mMenuDialogFragment is built in onResume, so it exists by the time the options menu
			// can be tapped.
			mMenuDialogFragment.show(fragmentManager,
					ContextMenuDialogFragment.TAG);
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("ResourceAsColor")
	private void initMenuFragment() {
		MenuParams menuParams = new MenuParams();
		menuParams.setActionBarSize((int) getResources().getDimension(
				R.dimen.tool_bar_height));
		menuParams.setMenuObjects(getMenuObjects());
		menuParams.setClosableOutside(true);

		mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
		mMenuDialogFragment.setItemClickListener(this);
	}

	/**
	 * The order of this list fixes the positions onMenuItemClick checks: 0 close, 1 Follow us, 2
	 * Five Star, 3 Powered By, 4 Feedback, and 5 Player only when it is added.
	 */
	private List<MenuObject> getMenuObjects() {
		List<MenuObject> menuObjects = new ArrayList<MenuObject>();

		MenuObject close = new MenuObject();
		close.setDividerColor(R.color.side_menu_divider);
		close.setResource(R.drawable.side_menu_close_icon);

		MenuObject followUs = new MenuObject("Follow us");
		followUs.setDividerColor(R.color.side_menu_divider);

		followUs.setResource(R.drawable.side_menu_media_icon);

		MenuObject fiveStars = new MenuObject("Five Star");
		fiveStars.setDividerColor(R.color.side_menu_divider);

		fiveStars.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.side_menu_star_icon));

		MenuObject poweredBy = new MenuObject("Powered By");
		BitmapDrawable bd2 = new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.side_menu_poweredby));
		poweredBy.setDividerColor(R.color.side_menu_divider);

		poweredBy.setDrawable(bd2);

		MenuObject feedBack = new MenuObject("Feedback");
		feedBack.setResource(R.drawable.side_menu_feedback_icon);
		feedBack.setDividerColor(R.color.side_menu_divider);

		MenuObject player = new MenuObject("Player");
		player.setResource(R.drawable.side_menu_feedback_icon);
		player.setDividerColor(R.color.side_menu_divider);

		menuObjects.add(close);
		menuObjects.add(followUs);
		menuObjects.add(fiveStars);
		menuObjects.add(poweredBy);
		menuObjects.add(feedBack);
		
		
		// Added last, so the Player entry, when present, is always position 5.
		if(Globals.isPlaying)
			menuObjects.add(player);

		return menuObjects;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public void onMenuItemClick(View v, int position) {
		// Position 0 is the close item and falls through with no action.
		if (position == 1) {
			Intent intent = new Intent(LanguagesFiles.this, MediaActivity.class);
			startActivity(intent);
		} else if (position == 2) {

			Intent intent = new Intent(this, RateUsActivity.class);
			// NO_HISTORY keeps the rating screen off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} else if (position == 3) {

			Intent intent = new Intent(LanguagesFiles.this,
					PowerdByActivity.class);
			startActivity(intent);
		} else if (position == 4) {
			Intent intent = new Intent(LanguagesFiles.this,
					SendFeedBackActivity.class);
			startActivity(intent);
		} else if (position == 5) {
			Intent intent = new Intent(LanguagesFiles.this,
					MediaPlayerActivity.class);
			// REORDER_TO_FRONT brings an existing player screen forward instead of stacking a
			// second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.mediaplayer_forward:
			seekForward();
			break;

		case R.id.mediaplayer_backward:
			seekBackward();
			break;

		case R.id.mediaplayer_play:
			playStop();
			break;

		case R.id.mediaplayer_repeat:
			// Toggles the stored repeat flag; the new value is read again when the track
			// completes.
			if (getRepeatState())
				setRepeatState(false);
			else
				setRepeatState(true);
			break;

		}
	}

	/**
	 * Pauses a playing player and resumes a paused one; with no player, it builds one, and
	 * playback starts once preparation finishes.
	 */
	private void playStop() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else
				mediaPlayer.start();
		} else {
			InitializeMediaPlayer();
		}

	}

	private void seekForward() {
		if (mediaPlayer != null) {
			// Jumps one second ahead, e.g. from 5000 ms to 6000 ms.
			if (mediaPlayer.getCurrentPosition() < (mediaPlayer.getDuration() + 1000))
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 1000);
		}
	}

	private void seekBackward() {
		if (mediaPlayer != null) {
			// Goes back one second only past the first second: at 3500 ms it seeks to 2500 ms, and
			// at 800 ms nothing happens.
			if (mediaPlayer.getCurrentPosition() > 1000)
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 1000);
		}
	}

	private String getLanguageOrReciter() {
		SharedPreferences sharedPreferences =getSharedPreferences("MediaPLayer", MODE_PRIVATE);
		return sharedPreferences.getString("reciterorlanguage","Unknown");
	}

	private String getSurahOrPara() {
		SharedPreferences sharedPreferences = getSharedPreferences("MediaPLayer", MODE_PRIVATE);
		return sharedPreferences.getString("surahorpara", "Unknown");
	}
	
	/**
	 * Listeners are registered before setDataSource and prepareAsync, so onPrepared starts
	 * playback off the calling path; if setup throws, the player is released and nulled so the
	 * next play press retries.
	 */
	public void InitializeMediaPlayer()
	{
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false tells MediaPlayer the error was not handled, which makes it call
				// the OnCompletionListener; that releases the player and clears the field.
				mp.reset();
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				// The maximum is in milliseconds, so seekbar progress equals the playback position
				// directly.
				progress.setMax(mediaPlayer.getDuration());
				progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
						// Only drags seek the player; the timer's setProgress arrives with
						// fromUser false, so refreshing never triggers a seek.
						if (fromUser && mediaPlayer != null) {
							mediaPlayer.seekTo(progress);
						} else {
							if (mediaPlayer == null) {
								seekBar.setProgress(0);
							}
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

				progress.setMax(mediaPlayer.getDuration());
				
				// update the seekbar and time labels every second on the UI thread, in place of
				// the timer of an earlier player
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				// First tick after 1 ms, then every 1000 ms; the body hops to the UI thread
				// because it touches views.
				timer.scheduleAtFixedRate(new TimerTask() {

					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {

								if (mediaPlayer != null) {
									int currentPosition = 0;
									int total = mediaPlayer.getDuration();

									currentPosition = mediaPlayer.getCurrentPosition();

									// Worked example: a duration of 185000 ms becomes 185 s,
									// giving 5 seconds and 3 minutes, shown as "3:5" because
									// seconds are not zero-padded.
									total /= 1000;
									currentPosition /= 1000;

									int totalSecond = (total % 60);
									int currentPositionSecond = (currentPosition % 60);

									int totalMinute = (total - totalSecond) / 60;
									int currentPositionMinute = (currentPosition - currentPositionSecond) / 60;

									String totalTimeText = totalMinute + ":"+ totalSecond;
									String currentTimeText = currentPositionMinute+ ":"+ currentPositionSecond;

									// Set in milliseconds to match the maximum set in onPrepared.
									progress.setProgress(mediaPlayer.getCurrentPosition());
									currentTime.setText(currentTimeText);
									totalTime.setText(totalTimeText);
								} else {
									// player released, stop the timer
									timer.cancel();
								}

							}
						});
					}
				}, 1, 1000);
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Releasing and nulling here is what lets a later play press or the repeat click
				// build a fresh player.
				mediaPlayer.release();
				mediaPlayer = null;
				
				progress.setProgress(0);
				currentTime.setText("00:00");
				
				// With the player null, this click goes through onClick and playStop into
				// InitializeMediaPlayer, replaying the same link.
				if (getRepeatState())
					play.performClick();
			}
		});

		try {
			mediaPlayer.setDataSource(link);
			mediaPlayer.prepareAsync();
			
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}
	
	/**
	 * The repeat flag is stored under the key "shuffle" in "settings_quraan"; it defaults to off.
	 */
	private boolean getRepeatState() {
		SharedPreferences mpref = getSharedPreferences("settings_quraan", MODE_PRIVATE);
		return mpref.getBoolean("shuffle", false);
	}

	private void setRepeatState(boolean repeatState) {
		SharedPreferences mpref = getSharedPreferences("settings_quraan", MODE_PRIVATE);
		// commit writes synchronously, so the next getRepeatState sees the new value.
		mpref.edit().putBoolean("shuffle", repeatState).commit();
	}
	
	@Override
	public void finish() {
		// Stops and releases before super.finish, so onDestroy later finds the field null and
		// skips the second release.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.finish();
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
	
	/**
	 * Throws away any current player and clicks play, which then builds and prepares a new one on
	 * link; with no player, the click alone starts one.
	 */
	public void resetPlayer() {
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
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume so the Player entry follows the current Globals.isPlaying.
		initMenuFragment();
	}
}
