/*
 * The home screen: five buttons open the language, reciter, downloaded and prayer-time activities,
 * and SharedObject data loads on a separate thread. While the screen is resumed, a 500 ms timer
 * reads Globals.isPlaying to show or hide the floating player button and rebuild the side menu,
 * which has a Player entry only during playback. Menu positions map to activities in
 * onMenuItemClick, and finish stops and releases the shared media player.
 */
package mp3.quran2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.Azan.PrayerTimes;
import mp3.quran2.LanguagesPackage.LanguagesActivity;
import mp3.quran2.RecitersPackage.RecitersActivity;

public class StartActivity extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener, OnMenuItemLongClickListener {

    private TextView mPowerdByBT,mFeedBackBT,mFiveStarBT,mMediaBT,mMainMenu;

    /**
     * Built only by initMenuFragment, which the resume timer triggers; it stays null until then,
     * which is why onBackPressed checks for null.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    private FloatingActionButton floatingPlayer;

    /**
     * A new Timer is created on each resume. It is cancelled in onPause, or by itself once
     * playback is seen as stopped.
     */
    private Timer timer;

    SharedObject sharedObjects = new SharedObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        getSupportActionBar().setTitle("");

        TextView languagesBT = findViewById(R.id.btnLanguages);
        TextView recitersBT = findViewById(R.id.btnReciters);
        TextView downloadedBT = findViewById(R.id.btnDownloaded);
        TextView downloadedRecitersBT = findViewById(R.id.btnDownloadedReciters);
        TextView prayerTimesBT = findViewById(R.id.btnPrayerTimes);

        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mediaPlayer = new Intent(getApplicationContext(),MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity forward instead of stacking
                // another one.
                mediaPlayer.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mediaPlayer);
            }
        });

        // LoadData runs off the UI thread with no join, so the rest of onCreate and later
        // callbacks can run before it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sharedObjects.LoadData(StartActivity.this);
            }
        }).start();

        View.OnTouchListener pressHighlight = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    view.setBackgroundColor(Color.parseColor("#25ffffff"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    view.setBackgroundColor(Color.parseColor("#05ffffff"));
                }
                return false;
            }
        };

        languagesBT.setOnTouchListener(pressHighlight);
        recitersBT.setOnTouchListener(pressHighlight);
        downloadedBT.setOnTouchListener(pressHighlight);
        downloadedRecitersBT.setOnTouchListener(pressHighlight);
        prayerTimesBT.setOnTouchListener(pressHighlight);

        languagesBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent languages = new Intent(getApplicationContext(), LanguagesActivity.class);
                startActivity(languages);
            }
        });

        recitersBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reciters = new Intent(getApplicationContext(),RecitersActivity.class);
                startActivity(reciters);
            }
        });

        downloadedBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downloadedLanguages = new Intent(getApplicationContext(),DownloadedLanguages.class);
                startActivity(downloadedLanguages);
            }
        });

        downloadedRecitersBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downloadedReciters = new Intent(getApplicationContext(),DownloadedReciters.class);
                startActivity(downloadedReciters);
            }
        });

        prayerTimesBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent prayerTimes = new Intent(getApplicationContext(), PrayerTimes.class);
                startActivity(prayerTimes);
            }
        });
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A cancelled java.util.Timer cannot schedule again, so each resume needs a fresh one.
        timer = new Timer();

        // Polls the playback state to show or hide the floating player and rebuild the menu
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer thread. While playing, the button is shown and the menu
                // rebuilt only when the button is still GONE; later ticks do nothing. At the first
                // tick that finds no playback, the button is hidden, the menu rebuilt and the
                // timer cancelled. Playback that starts after that is only noticed at the next
                // onResume.
                if(Globals.isPlaying)
                {
                    if(floatingPlayer.getVisibility() == View.GONE)
                    {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("RestrictedApi")
                            @Override
                            public void run() {
                                floatingPlayer.setVisibility(View.VISIBLE);
                                initMenuFragment();
                            }
                        });
                    }

                }

                else
                {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }
                    });

                    timer.cancel();
                }
            }
        }, 0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible; cancelling a timer that has already
        // cancelled itself has no effect.
        timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches fall through to the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else if (item.getItemId() == R.id.showMenu)
        {
            mMenuDialogFragment.show(fragmentManager,ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    @Override
    public void onMenuItemClick(View clickedView, int position) {

        // Positions follow the order in getMenuObjects: 0 is the close item with no action, 1 to 4
        // are the fixed items, and 5 is Player, which exists only while playback is on.
        if(position == 1)//Follow us
        {
            Intent FollowUsIntent = new Intent(this,MediaActivity.class);
            startActivity(FollowUsIntent);
        }
        else if(position == 2)//Give Five Star Rate
        {
            Intent GiveFiveStarRate = new Intent(this,RateUsActivity.class);
            // NO_HISTORY keeps the rate screen off the back stack once the user leaves it.
            GiveFiveStarRate.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(GiveFiveStarRate);

        }
        else if(position == 3)//Powered By
        {
            Intent PoweredByIntent = new Intent(this,PowerdByActivity.class);
            startActivity(PoweredByIntent);
        }
        else if(position == 4)//Send Your Feedback
        {
            Intent SendFeedBackIntent = new Intent(this,SendFeedBackActivity.class);
            startActivity(SendFeedBackIntent);

        }
        else if(position == 5)//Player
        {
            Intent mediaPlayer = new Intent(this,MediaPlayerActivity.class);
            mediaPlayer.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mediaPlayer);

        }
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {
        // A long click only shows its position.
        Toast.makeText(this, "Long clicked on position: " + position, Toast.LENGTH_SHORT).show();
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // The menu's bar height comes from the tool_bar_height dimension, converted to whole
        // pixels.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
        mMenuDialogFragment.setItemLongClickListener(this);
    }

    @Override
    public void onClick(View v)
    {

    }

    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        // Has no title or click action; it stays at position 0 so the other items keep their
        // indices.
        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject followUs = new MenuObject("Follow us");
        followUs.setDividerColor(R.color.side_menu_divider);
        followUs.setResource(R.drawable.side_menu_media_icon);

        MenuObject fiveStar = new MenuObject("Five Star");
        fiveStar.setDividerColor(R.color.side_menu_divider);
        // The icons are set three ways, from a resource id, a decoded bitmap or a drawable.
        fiveStar.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon));

        MenuObject poweredBy = new MenuObject("Powered By");
        poweredBy.setDividerColor(R.color.side_menu_divider);
        poweredBy.setDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby)));

        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);

        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(fiveStar);
        menuObjects.add(poweredBy);
        menuObjects.add(feedback);

        // The Player entry is added only while playing, which makes position 5 reachable in
        // onMenuItemClick.
        if(Globals.isPlaying){
            menuObjects.add(player);
        }

        return menuObjects;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open side menu; only a second press leaves the screen.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including the home button and back, stops and releases the
        // shared player. It clears isPlaying and the reference so later checks see no player.
        if (Globals.mediaPlayer != null) {
            Globals.mediaPlayer.stop();
            Globals.mediaPlayer.release();
            Globals.isPlaying = false;
            Globals.mediaPlayer = null;
        }
        super.finish();
    }
}
