/*
 * Lists the downloaded audio files of one reciter folder and offers a floating button and a side
 * menu that lead to the player and other screens. onCreate joins the reciters root from GlobalData
 * with the folder name passed in the intent extras and reads the file names. A background thread
 * sorts them, pairs each with its surah name and hands the list to SharedObject.FillList. While
 * the screen is resumed, a timer polls Globals.isPlaying every 500 ms to show or hide the button
 * and rebuild the side menu, and onPause stops it.
 */
package mp3.quran2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadedRecitersFiles extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener {

    /**
     * Helper used here to read the folder, fill the list and release the media player when Back is
     * pressed.
     */
    SharedObject sharedObjects = new SharedObject();
    int counter = 1;
    /**
     * Built by initMenuFragment, which only the resume timer calls, so it stays null until a timer
     * tick has run on the UI thread.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    private FloatingActionButton floatingPlayer;
    /**
     * A new Timer is created in each onResume because a cancelled Timer cannot be scheduled again;
     * it is cancelled in onPause or once playback is found stopped.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.downloaded_reciters_files_main);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        floatingPlayer = findViewById(R.id.floatingPlayer);

        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity forward instead of stacking
                // a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        final LinearLayout lstFiles =  findViewById(R.id.lstFilesDownloadedRecitersFiles);


        final GlobalData application = ((GlobalData)getApplication());


        final String[] tempArray =  application.GetSurahNames();

        final Bundle b =  getIntent().getExtras();
        // The extra is appended directly to the root with no separator added, so any separator
        // must already be in one of the two parts; getExtras() must not be null here.
        final String path = application.getParentPathReciters() +  b.getString("parentPath");

        final File file = new File(path);
        final String[] names = sharedObjects.GetFiles(file);

        // Sized to the file count; slot i receives the i-th name after sorting, not the i-th raw
        // name.
        final String[] surahNames = new String[names.length];

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                List<String> list = new ArrayList<String>();

                for (int i =0;i<names.length;i++) {
                    list.add(names[i]);
                }

                // Sorting as strings orders the files by surah because the prefix is zero-padded:
                // 002 comes before 010, which comes before 114.
                Collections.sort(list);

                // File names start with the three-digit surah number
                for (int i=0;i<list.size();i++) {
                    // For "002.mp3", Integer.valueOf("002") gives 2, so the label uses
                    // tempArray[1] and the entry reads "002.mp3," followed by that surah name.
                    int suraNumber =   Integer.valueOf(list.get(i).substring(0, 3));
                    surahNames[i] = list.get(i) + "," +  tempArray[suraNumber - 1];
                }

                // Only the folder name is passed on, not the full path, together with the
                // "DownloadedReciters" tag and false as the last flag, where Languages passes
                // true.
                sharedObjects.FillList(DownloadedRecitersFiles.this,lstFiles, b.getString("parentPath"),"DownloadedReciters",surahNames,false);
            }
        });

        fragmentManager = getSupportFragmentManager();
        th.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // While playing, the button is shown only if it is hidden, so ticks after it
                // becomes visible do nothing and polling continues.
                if (Globals.isPlaying) {

                    if (floatingPlayer.getVisibility() == View.GONE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatingPlayer.setVisibility(View.VISIBLE);
                                // The menu is rebuilt so that its Player entry matches the new
                                // playback state.
                                initMenuFragment();
                            }
                        });
                    }

                } else if (!Globals.isPlaying) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }
                    });

                    // Cancelling from inside the task ends the schedule after this run; the UI
                    // update already posted still runs.
                    timer.cancel();
                }
            }
        };

        // The first check runs at once, then every 500 ms.
        timer.schedule(timerTask,0,500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in the foreground.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {

        // Back first asks SharedObject to release the media player, then closes an open side menu
        // or the screen.
        sharedObjects.ReleaseMediaPlayer();

        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);

        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    private List<MenuObject> getMenuObjects() {
        // You can use any resource, bitmap or drawable as image
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject followUs = new MenuObject("Follow us");
        followUs.setDividerColor(R.color.side_menu_divider);
        followUs.setResource(R.drawable.side_menu_media_icon);


        MenuObject fiveStar = new MenuObject("Five Star");
        fiveStar.setDividerColor(R.color.side_menu_divider);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon);
        fiveStar.setBitmap(b);

        MenuObject poweredby = new MenuObject("Powered By");
        poweredby.setDividerColor(R.color.side_menu_divider);
        b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby);
        BitmapDrawable bd = new BitmapDrawable(getResources(), b);
        poweredby.setDrawable(bd);

        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);

        // The order fixes the positions read in onMenuItemClick: 0 close, 1 follow us, 2 five
        // star, 3 powered by, 4 feedback, and 5 player when it is added.
        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(fiveStar);
        menuObjects.add(poweredby);
        menuObjects.add(feedback);

        // Player is included only when audio is playing at build time, so position 5 exists only
        // then.
        if (Globals.isPlaying == true) {
            menuObjects.add(player);
        }

        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0 is the close entry and falls through with no action.
        if (position == 1) {
            Intent intent = new Intent(DownloadedRecitersFiles.this, MediaActivity.class);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(DownloadedRecitersFiles.this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent(DownloadedRecitersFiles.this, PowerdByActivity.class);
            startActivity(intent);
        } else if (position == 4) {
            Intent intent = new Intent(DownloadedRecitersFiles.this, SendFeedBackActivity.class);
            startActivity(intent);
        } else if (position == 5) {
            Intent intent = new Intent(DownloadedRecitersFiles.this, MediaPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }
}
