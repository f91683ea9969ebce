/*
 * Lists the downloaded audio files of one folder under the languages root, labels each with its
 * surah name, and lets the user delete a file after confirming. onCreate registers the activity as
 * the delete listener and calls loadData. loadData reads the folder from the "parentPath" extra,
 * lists its files, then sorts and labels them on a worker thread before handing them to
 * SharedObject.FillList. While the activity is resumed, a 500 ms timer follows Globals.isPlaying
 * to show or hide the floating player button, and it rebuilds the side menu whenever it does. A
 * confirmed, successful delete calls loadData again.
 */
package com.mp3.quran2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mp3.quran2.tools.DeleteListener;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.MediaActivity;
import mp3.quran2.MediaPlayerActivity;
import mp3.quran2.PowerdByActivity;
import mp3.quran2.R;
import mp3.quran2.RateUsActivity;
import mp3.quran2.SendFeedBackActivity;
import mp3.quran2.SharedObject;

public class DownloadedLanguagesFiles extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener, DeleteListener {

    /**
     * Log tag used when a delete request arrives.
     */
    private static final String TAG = "DownloadedLanguagesFile";
    /**
     * Shared helper that lists files, fills the layout and releases the player; through
     * setDeleteListener it also calls back into onDeleteClick.
     */
    SharedObject sharedObjects = new SharedObject();
    int counter = 1;
    private FloatingActionButton floatingPlayer;
    /**
     * A new Timer is made in each onResume, because a cancelled Timer cannot be scheduled again;
     * it is cancelled in onPause or once playback is seen to have stopped.
     */
    private Timer timer;

    private FragmentManager fragmentManager;
    /**
     * Built only by initMenuFragment, which the timer task calls, and shown by the showMenu
     * action.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_languages_files_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Routes delete requests from the filled list to onDeleteClick.
        sharedObjects.setDeleteListener(this);

        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity in the task forward instead
                // of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        loadData();

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * The extra is appended to the languages root as is, so the joined string must already form
     * the folder path. The directory is listed on the calling thread, while sorting, labelling and
     * FillList run on a new worker thread; the lock covers only the setup and start, not the
     * worker's run.
     */
    private synchronized void loadData() {
        final LinearLayout lstFiles = findViewById(R.id.lstFilesDownloadedFiles);
        ApplicationHelper application = (ApplicationHelper) getApplication();
        final String[] tempArray = application.GetSurahNames();
        final Bundle extras = getIntent().getExtras();
        String path = application.getParentPathLanguages();
        String parentPath = extras.getString("parentPath");
        path += parentPath;
        final File parentDir = new File(path);
        final String[] names = sharedObjects.GetFiles(parentDir);
        // Sized from the unsorted listing; sorting keeps the count, so every slot is filled by
        // index.
        final String[] surahNames = new String[names.length];

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> namesFiles = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    namesFiles.add(names[i]);
                }

                // Plain string order; because the prefixes are zero-padded to three digits, it
                // matches numeric order, e.g. "009..." sorts before "010...".
                Collections.sort(namesFiles);

                // File names start with the three-digit surah number
                for (int i = 0; i < namesFiles.size(); i++) {
                    // Each name needs at least three characters and a numeric prefix from 1 up to
                    // the number of surah names, or substring, parsing or the index throws on the
                    // worker thread. Example: "036abc.mp3" gives prefix "036", number 36, label
                    // tempArray[35], entry "036abc.mp3,<name at index 35>".
                    String prefix = namesFiles.get(i).substring(0, 3);
                    int surahNumber = Integer.valueOf(prefix);
                    surahNames[i] = namesFiles.get(i) + "," + tempArray[surahNumber - 1];
                }

                // Passes the raw "parentPath" extra rather than the full path, the list type
                // "DownloadedLanguages", the labelled entries and false. The call is made from the
                // worker thread.
                sharedObjects.FillList(DownloadedLanguagesFiles.this, lstFiles, extras.getString("parentPath"), "DownloadedLanguages", surahNames, false);
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first tick runs with no delay and later ticks every 500 ms, so the menu is built as
        // soon as the activity resumes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Playing with the button hidden: show it and rebuild the menu so it gains the
                // Player item. Playing with the button already shown does nothing, so the menu is
                // not rebuilt on every tick.
                if (Globals.isPlaying) {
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
                    // Not playing: hide the button, rebuild the menu without the Player item, and
                    // stop polling. Polling starts again only on the next onResume.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }
                    });
                    // A TimerTask may cancel its own Timer; the current run finishes and no later
                    // ticks run.
                    timer.cancel();
                }
            }
        }, 0, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the shared media player before the screen closes.
        sharedObjects.ReleaseMediaPlayer();
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the activity is not in the foreground.
        timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            // Shows the fragment that the timer's first tick built in onResume.
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new fragment from the current item list, so the Player item follows
     * Globals.isPlaying at the moment of the call.
     */
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }


    /**
     * The order must match onMenuItemClick: close at 0, then follow-us, rating, powered-by and
     * feedback at 1 to 4, and Player at 5 only while playing.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject followUs = new MenuObject("Follow us");
        followUs.setDividerColor(R.color.side_menu_divider);
        followUs.setResource(R.drawable.side_menu_media_icon);

        MenuObject star = new MenuObject("Five Star");
        star.setDividerColor(R.color.side_menu_divider);
        star.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon));

        MenuObject poweredBy = new MenuObject("Powered By");
        poweredBy.setDividerColor(R.color.side_menu_divider);
        poweredBy.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby)));


        MenuObject sendFeedBack = new MenuObject("Feedback");
        sendFeedBack.setDividerColor(R.color.side_menu_divider);
        sendFeedBack.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject mediaPlayer = new MenuObject("Player");
        mediaPlayer.setDividerColor(R.color.side_menu_divider);
        mediaPlayer.setResource(R.drawable.menu_player_icon);

        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(star);
        menuObjects.add(poweredBy);
        menuObjects.add(sendFeedBack);

        if (Globals.isPlaying)
            menuObjects.add(mediaPlayer);

        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0 is the close item and takes no action; position 5 exists only when the Player
        // item was added.
        if (position == 1) {
            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {
            Intent intent = new Intent(this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else if (position == 3) {
            startActivity(new Intent(this, PowerdByActivity.class));
        } else if (position == 4) {
            startActivity(new Intent(this, SendFeedBackActivity.class));
        } else if (position == 5) {
            Intent intent = new Intent(this, MediaPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onDeleteClick(final String filePath) {
        Log.d(TAG, "onDeleteClick: " + filePath);
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("Confirm Delete")
                .setMessage("Are you sure you want to delete this file?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        File file = new File(filePath);
                        // If the path no longer exists, nothing happens and no toast is shown.
                        if (file.exists()) {
                            boolean deleted = file.delete();
                            if (deleted) {
                                showToast("Deleted Success");
                                // Lists the folder again after a successful delete.
                                loadData();
                            } else {
                                showToast("This file cannot be delete");
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
