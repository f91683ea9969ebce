/*
 * Shows the downloaded language folders as a list, with a side menu and a floating button that
 * reopen the media player while audio plays. onCreate reads the folders of the application's
 * language path on a worker thread and passes them to SharedObject.FillList. While the activity is
 * resumed, a Timer checks Globals.isPlaying every 500 ms to show or hide the button and rebuild
 * the context menu so that its Player entry matches. onPause cancels the timer and onResume starts
 * a new one.
 */
package mp3.quran2;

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

import androidx.appcompat.app.ActionBar;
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

public class DownloadedLanguages extends BaseActivity implements OnMenuItemClickListener {

    SharedObject sharedObjects=new SharedObject();
    int counter=1;

    /**
     * Only initMenuFragment builds this, and it runs from the timer's UI-thread posts, so the
     * field stays null until onResume's timer has fired at least once.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    private Timer timer;
    private FloatingActionButton floatingPlayer;

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        else if (item.getItemId()==R.id.showMenu)
        {
            // Shows the menu that the last timer tick built, so its Player entry matches the
            // playback state at that tick.
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        // Both branches still go on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_languages_main);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        final LinearLayout lstFiles = findViewById(R.id.lstFilesDownloaded);
        floatingPlayer = findViewById(R.id.floatingPlayer);

        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity to the top instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        Drawable dr = getResources().getDrawable(R.drawable.center);
        // Repeat the background vertically
        ((BitmapDrawable) dr).setTileModeY(Shader.TileMode.REPEAT);
        final  Runnable r = new Runnable()
        {
            public void run()
            {
                // The path lookup and directory read happen on the worker thread started at the
                // end of onCreate.
                String path= ((GlobalData)getApplication()).getParentPathLanguages();
                File dir=new File(path);
                String []files =sharedObjects.GetFiles(dir);
                for (int x=0;x<files.length;x++)
                {
                    // Each entry becomes the fixed prefix, then the folder name twice, split by
                    // "::"; a folder named abc gives "000::abc::abc".
                    files[x]="000"+"::"+files[x]+"::"+files[x];
                }
                // Passes the literal key "parentPath", the label "DownloadedLanguages" and true;
                // DownloadedLanguagesFiles reads its folder from an extra under that same key.
                sharedObjects.FillList(DownloadedLanguages.this,lstFiles,"parentPath","DownloadedLanguages",files,true);
            }
        };
        fragmentManager=getSupportFragmentManager();

        Thread t=new Thread(r);
        t.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new Timer is created on each resume because a cancelled java.util.Timer cannot
        // schedule again.
        timer  = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, so every view change is posted with
                // runOnUiThread.
                if(Globals.isPlaying)
                {
                    // While playing, the UI is touched only when the button is still hidden, so
                    // the menu is rebuilt once per change and not every 500 ms.
                    if(floatingPlayer.getVisibility() == View.GONE)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatingPlayer.setVisibility(View.VISIBLE);
                                initMenuFragment();
                            }
                        });
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }

                    });

                    // Once playback is off, the timer stops itself after hiding the button; a
                    // later start of playback is noticed only at the next onResume.
                    timer.cancel();
                }
            }

        }, 0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the activity is not in front.
        timer.cancel();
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
     * Feedback 4, and Player 5 only while Globals.isPlaying; onMenuItemClick depends on these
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
        // Position 0 (close) has no branch here; for example, tapping Feedback gives 4 and opens
        // SendFeedBackActivity.
        if(position == 1)
        {
            Intent intent = new Intent(DownloadedLanguages.this, MediaActivity.class);
            startActivity(intent);
        }else if(position == 2)
        {
            Intent intent = new Intent(DownloadedLanguages.this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);

        }else if(position == 3)
        {
            Intent intent = new Intent(DownloadedLanguages.this, PowerdByActivity.class);
            startActivity(intent);
        }
        else if(position == 4)
        {
            Intent intent = new Intent(DownloadedLanguages.this, SendFeedBackActivity.class);
            startActivity(intent);
        }

        else if(position == 5)
        {
            Intent intent = new Intent(this,MediaPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

    }
    @Override
    public void onBackPressed() {
        // Back first closes an open side menu, and only a later press finishes the activity.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
