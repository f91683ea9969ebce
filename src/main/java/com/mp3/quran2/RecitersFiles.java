/*
 * Lists the surah files for the reciter chosen on the previous screen. onCreate reads "total" and
 * "parentPath" from the launching intent's extras, and a background thread copies the first total
 * surah names from ApplicationHelper into a new array and passes them to SharedObject.FillList to
 * build the rows. The side menu has the same items and positions as the reciters screen and starts
 * the same screens.
 */
package com.mp3.quran2;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import mp3.quran2.MediaActivity;
import mp3.quran2.R;
import mp3.quran2.RateUsActivity;
import mp3.quran2.SendFeedBackActivity;
import mp3.quran2.SharedObject;

public class RecitersFiles extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener {

    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    int counter = 1;
    SharedObject sharedObjects = new SharedObject();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reciters_files_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final LinearLayout lstFiles = findViewById(R.id.lstFilesRecitersFiles);

        // Full surah-name table from the application object; only its first total entries are
        // shown.
        final String[] tempArray = ((ApplicationHelper) getApplication()).GetSurahNames();

        final Bundle extras = getIntent().getExtras();

        // The intent must carry "total" as a decimal string; a missing extras bundle throws
        // NullPointerException, and a missing key or non-numeric text throws
        // NumberFormatException.
        final int total = Integer.parseInt(extras.getString("total"));

        // Example: "5" copies the names at indexes 0 to 4; zero gives an empty list, and a total
        // larger than the table throws ArrayIndexOutOfBoundsException in the copy loop.
        final String[] surahNames = new String[total];

        // The thread is built here but started only at the end of onCreate, after the menu
        // fragment exists.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                for (int counter = 0; counter < total; counter++) {
                    surahNames[counter] = tempArray[counter];
                }

                // FillList runs on this worker thread with the parentPath passed through from the
                // intent, and false where the reciters screen passes true.
                sharedObjects.FillList(RecitersFiles.this, lstFiles, extras.getString("parentPath"), "Reciters", surahNames, false);
            }
        });

        fragmentManager = getSupportFragmentManager();
        initMenuFragment();
        // Started last, so the copy and list fill run after the activity's own setup has returned
        // from these calls.
        t.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Stops any playback started from this list before leaving.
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
        // Both branches still fall through to super with the same item.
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

    /**
     * The order of adds below sets the positions onMenuItemClick receives: 0 close, 1 follow, 2
     * five star, 3 powered by, 4 feedback.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject follow = new MenuObject("Follow us");
        follow.setDividerColor(R.color.side_menu_divider);
        follow.setResource(R.drawable.side_menu_media_icon);

        MenuObject fiveStar = new MenuObject("Five Star");
        fiveStar.setDividerColor(R.color.side_menu_divider);
        fiveStar.setBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.side_menu_star_icon));

        MenuObject poweredBy = new MenuObject("Powered By");
        poweredBy.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable poweredByDrawable = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.side_menu_poweredby));
        poweredBy.setDrawable(poweredByDrawable);


        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);


        menuObjects.add(close);
        menuObjects.add(follow);
        menuObjects.add(fiveStar);
        menuObjects.add(poweredBy);
        menuObjects.add(feedback);

        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public void onMenuItemClick(View clickedView, int position)
    {
        // Position 0, the close item, matches no branch and starts nothing here.
        if(position == 1)
        {
            Intent intent = new Intent(RecitersFiles.this, MediaActivity.class);
            startActivity(intent);
        }
        else if(position == 2)
        {
            //rate_us
            Intent intent = new Intent(RecitersFiles.this, RateUsActivity.class);
            // NO_HISTORY keeps the rate screen off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        else if(position == 3)
        {
            Intent intent = new Intent(RecitersFiles.this, PowerdByActivity.class);
            startActivity(intent);
        }
        else if(position == 4)
        {
            Intent intent = new Intent(RecitersFiles.this, SendFeedBackActivity.class);
            startActivity(intent);
        }
    }
}
