/*
 * Lists the files in one downloaded language folder, each paired with its surah name, with the
 * same side menu and floating player button as the folder screens. The folder is the language
 * parent path plus the starting Intent's parentPath extra. The directory is read on the main
 * thread, while sorting, naming and the FillList call run on a worker thread. While resumed, a
 * Timer checks Globals.isPlaying every 500 ms to show or hide the button and rebuild the menu, and
 * it stops when playback is off or the activity pauses.
 */
package mp3.quran2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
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

public class DownloadedLanguagesFiles extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener {

    SharedObject sharedObjects=new SharedObject();
    int counter=1;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    private Timer timer;
    private FloatingActionButton floatingPlayer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.downloaded_languages_files_main);
        ActionBar actionBar =  getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
            final LinearLayout lstFiles = findViewById(R.id.lstFilesDownloadedFiles);
        final GlobalData myapp=(GlobalData)getApplication();
            // Surah names are indexed from 0, so surah number n is at index n - 1.
            final String [] tempArray = myapp.GetSurahNames();

        // The starting Intent must carry a "parentPath" extra, which is appended directly to the
        // parent path with no separator added here.
        final Bundle b=getIntent().getExtras();
        String path= myapp.getParentPathLanguages() + b.getString("parentPath");
        final File dirPath=new File(path);
        final String []names =sharedObjects.GetFiles(dirPath);
        // Sized to the file count, so each sorted file fills the slot at its own index.
        final String [] surahNames=new String [names.length];
        final  Runnable r = new Runnable()
        {
            public void run()
            {
                List<String> list = new ArrayList<String>();
                for(int x=0;x<names.length;x++)
                {
                    list.add(names[x]);
                }

                // Plain string order; with zero-padded three-digit prefixes this matches surah
                // order, so "009" comes before "010".
                Collections.sort(list);
                // File names start with the three-digit surah number
                for(int x=0;x<list.size();x++)
                {
                    // A file starting with "002" gives number 2 and is paired with tempArray[1] as
                    // "file,name"; a name whose first three characters are not digits, or whose
                    // number is below 1 or above the name count, throws here on the worker thread.
                    int number = Integer.valueOf(list.get(x).substring(0,3));
                    surahNames[x]=list.get(x)+","+tempArray[number-1];
                }
                // Unlike the folder screens, this passes the real folder name instead of the
                // literal key, together with false as the last flag.
                sharedObjects.FillList(DownloadedLanguagesFiles.this,lstFiles,
                        b.getString("parentPath"),"DownloadedLanguages",surahNames,false);
            }
        };
        fragmentManager = getSupportFragmentManager();

        Thread t=new Thread(r);
        t.start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new Timer is needed on each resume because a cancelled java.util.Timer cannot schedule
        // again.
        timer  = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; view changes and the menu rebuild are posted to the UI
                // thread.
                if(Globals.isPlaying)
                {
                    // While playing, the button is shown and the menu rebuilt only once, when the
                    // button is still hidden.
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
                }else {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("RestrictedApi")
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }

                    });

                    // With playback off, the timer hides the button, rebuilds the menu without
                    // Player and then stops; a later start of playback is seen only after the next
                    // onResume.
                    timer.cancel();
                }
            }

        }, 0, 500);
    }

    @Override
    public void onBackPressed() {
        // ReleaseMediaPlayer runs before either branch, so it is also called when back only closes
        // the side menu.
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
        // Stops polling while the activity is not in front.
        timer.cancel();
    }



    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        else if (item.getItemId()==R.id.showMenu)
        {
            // Only initMenuFragment sets mMenuDialogFragment, from a timer tick, so this shows the
            // menu built at the latest tick.
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        // Both branches still go on to the superclass handler.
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

    /**
     * Insertion order fixes the positions: close 0, Follow us 1, Five Star 2, Powered By 3,
     * Feedback 4, and Player 5 only while Globals.isPlaying; onMenuItemClick matches these
     * numbers.
     */
    private List<MenuObject> getMenuObjects() {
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
        MenuObject poweredBy = new MenuObject("Powered By");
        poweredBy.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby));
        poweredBy.setDrawable(bd);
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

        if(Globals.isPlaying)
            menuObjects.add(player);
        return menuObjects;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0 (close) has no branch; for example, tapping Five Star gives 2 and opens
        // RateUsActivity.
        if(position == 1)
        {
            Intent intent = new Intent(this, MediaActivity.class);
            startActivity(intent);
        }else if(position == 2)
        {
            Intent intent = new Intent(this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);

        }else if(position == 3)
        {
            Intent intent = new Intent(this, PowerdByActivity.class);
            startActivity(intent);
        }
        else if(position == 4)
        {
            Intent intent = new Intent(this, SendFeedBackActivity.class);
            startActivity(intent);
        }

        else if(position == 5)
        {
            Intent intent = new Intent(this,MediaPlayerActivity.class);
            // REORDER_TO_FRONT brings an existing player activity to the top instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
