/*
 * Activity that lists the files in the local languages directory, a path taken from
 * ApplicationHelper, in a layout filled by SharedObject.FillList. It also offers a floating button
 * and a side context menu that lead to the player and other screens. onCreate builds the views and
 * starts a background thread to read and format the file names. onResume starts a timer that polls
 * Globals.isPlaying every 500 ms to show or hide the floating player and rebuild the menu, and
 * onPause cancels that timer. Menu positions handled in onMenuItemClick follow the order in which
 * getMenuObjects adds items.
 */
package com.mp3.quran2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.MediaActivity;
import mp3.quran2.R;
import mp3.quran2.RateUsActivity;
import mp3.quran2.SendFeedBackActivity;
import mp3.quran2.SharedObject;

public class DownloadedLanguages extends BaseActivity implements OnMenuItemClickListener {

    private  static  final  String  TAG = "DownloadedLanguages";
    /**
     * Built only by initMenuFragment from the timer callback, so it stays null until the first
     * tick has run on the UI thread; the showMenu action needs that to have happened.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    private SharedObject sharedObjects;
    int counter = 1;
    private FloatingActionButton floatingPlayer;
    /**
     * A fresh Timer is created in each onResume because a cancelled Timer cannot be scheduled
     * again.
     */
    private Timer timer;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, and the item still goes on to the superclass
        // handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_languages_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedObjects = new SharedObject();

        // Declared final so the background lambda below can capture it.
        final LinearLayout lstFiles = this.findViewById(R.id.lstFilesDownloaded);
        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // bring an existing player screen to the front
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(nextScreen);
            }
        });


        // The cast assumes R.drawable.center is a bitmap; any other drawable type would throw
        // ClassCastException.
        Drawable drawable = getResources().getDrawable(R.drawable.center);
        ((BitmapDrawable) drawable).setTileModeY(Shader.TileMode.REPEAT);

        fragmentManager = getSupportFragmentManager();

        // Directory listing and string formatting run off the UI thread; FillList is called from
        // this same background thread with the activity and the target layout.
        new Thread(() -> {


                    String[] arrFiles = null;
                    String ParentPath = ((ApplicationHelper) getApplication()).getParentPathLanguages();

                    // A null path from ApplicationHelper makes this constructor throw, which ends
                    // the thread before any list is filled.
                    File fileDir = new File(ParentPath);
                    arrFiles = sharedObjects.GetFiles(fileDir);

                    // The loop needs GetFiles to return a non-null array. Each name becomes three
                    // "::"-separated fields, for example "en.txt" becomes "000::en.txt::en.txt".
                    for (int i = 0; i < arrFiles.length; i++) {

                        arrFiles[i] = "000" + "::" + arrFiles[i] + "::" + arrFiles[i];
                    }

                    sharedObjects.FillList(this, lstFiles, "parentPath", "DownloadedLanguages", arrFiles,
                            true);
                }
                ).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = new Timer();
        // The task starts at once and repeats every 500 ms on the Timer's own thread, so all view
        // changes are posted through runOnUiThread.
        timer.schedule(new TimerTask() {
            public void run() {
                if (Globals.isPlaying) {
                    // Acting only when the button is GONE shows it and rebuilds the menu once per
                    // start of playback, not on every tick.
                    if (floatingPlayer.getVisibility() == View.GONE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatingPlayer.setVisibility(View.VISIBLE);
                                initMenuFragment();
                            }
                        });
                    }
                } else {
                    // When nothing is playing, the button is hidden, the menu is rebuilt without
                    // the player entry, and polling stops. Playback that starts later is picked up
                    // only on the next onResume.
                    runOnUiThread(new Runnable() {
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
        // Stops polling while the screen is not in the foreground; onResume schedules a new timer.
        timer.cancel();
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // The dimension is truncated to whole pixels so the menu lines up under the toolbar.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        // Each call replaces the previous fragment, so the menu always reflects the latest value
        // of isPlaying.
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        // The first entry has no title, sits at position 0, and onMenuItemClick has no branch for
        // that position.
        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject followus = new MenuObject("Follow us");
        followus.setDividerColor(R.color.side_menu_divider);
        followus.setResource(R.drawable.side_menu_media_icon);

        MenuObject rateUs = new MenuObject("Five Star");
        rateUs.setDividerColor(R.color.side_menu_divider);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon);
        rateUs.setBitmap(b);

        MenuObject appDevelopByUs = new MenuObject("Powered By");
        appDevelopByUs.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.side_menu_poweredby));
        appDevelopByUs.setDrawable(bd);

        MenuObject sendFeedBack = new MenuObject("Feedback");
        sendFeedBack.setDividerColor(R.color.side_menu_divider);
        sendFeedBack.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject player = new MenuObject("player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);

        menuObjects.add(close);
        menuObjects.add(followus);
        menuObjects.add(rateUs);
        menuObjects.add(appDevelopByUs);
        menuObjects.add(sendFeedBack);
        // The player entry is added last, at position 5, only while playing, which matches the
        // position 5 branch of onMenuItemClick.
        if (Globals.isPlaying) {
            menuObjects.add(player);
        }
        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Positions follow the list order: 1 Follow us, 2 Five Star, 3 Powered By, 4 Feedback, 5
        // player.
        if (position == 1) {
            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {
            Intent rateUs = new Intent(this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            rateUs.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(rateUs);
        } else if (position == 3) {
            startActivity(new Intent(this, PowerdByActivity.class));
        } else if (position == 4) {
            startActivity(new Intent(this, SendFeedBackActivity.class));
        } else if (position == 5) {
            Intent nextScreen = new Intent(this, MediaPlayerActivity.class);
            // bring an existing player screen to the front
            nextScreen.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(nextScreen);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isAdded is true only while the dialog is attached, and the null check covers the case
        // where the timer never built the menu.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
