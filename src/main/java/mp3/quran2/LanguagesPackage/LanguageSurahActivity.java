/*
 * Shows the surahs for one language, chosen by the LANGUAGE_ID and LANGUAGE_NAME extras of the
 * starting intent. onCreate calls initialize, which wires the floating player button and calls
 * makeCall. makeCall fetches the list through the REST client behind a modal progress dialog and
 * fills the ListView with an AdapterSurah. Each onResume starts a timer that polls the shared
 * Globals.isPlaying flag, toggles the floating player button and rebuilds the side menu through
 * initMenuFragment so its items match playback. The menu fragment built there is what the showMenu
 * action shows and what onMenuItemClick and onBackPressed respond to.
 */
package mp3.quran2.LanguagesPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.Adapters.AdapterSurah;
import mp3.quran2.BaseActivity;
import mp3.quran2.Globals;
import mp3.quran2.MediaActivity;
import mp3.quran2.MediaPlayerActivity;
import mp3.quran2.PowerdByActivity;
import mp3.quran2.R;
import mp3.quran2.RateUsActivity;
import mp3.quran2.Rest.Main.ApiClient;
import mp3.quran2.Rest.Main.ApiInterface;
import mp3.quran2.Rest.Models.GetSurah.GetSurah;
import mp3.quran2.Rest.Models.GetSurah.GetSurahBody;
import mp3.quran2.SendFeedBackActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMenuItemClickListener so initMenuFragment can register this activity as the context
 * menu's click handler.
 */
public class LanguageSurahActivity extends BaseActivity implements OnMenuItemClickListener {
    private ListView listView;
    private List<GetSurahBody> getSurahBodyList;
    private AdapterSurah adapterSurah;
    private FragmentManager fragmentManager;
    /**
     * Replaced on every initMenuFragment call and null until the resume timer first runs that
     * method.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private TextView languageTitle;
    private Call<GetSurah> getSurahCall;
    private ProgressDialog progressDialog;
    private FloatingActionButton floatingPlayer;
    /**
     * Polling timer for the current resume cycle; onPause cancels it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_language_surah);

        // The action bar title is blanked and the up arrow enabled; the arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept so onOptionsItemSelected can show the context menu dialog fragment.
        fragmentManager = getSupportFragmentManager();
        initialize();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new timer is made on each resume. The old one was cancelled by its own not-playing
        // branch or by onPause.
        timer = new Timer();
        // Runs on the timer's own thread, first at delay 0 and then every 500 ms, so view changes
        // are posted with runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(Globals.isPlaying){
                    // While playing, work happens only on the change from hidden to shown; once
                    // the button is visible each tick does nothing, so the menu is not rebuilt
                    // every 500 ms.
                    if(floatingPlayer.getVisibility()==View.GONE){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatingPlayer.setVisibility(View.VISIBLE);
                                // The menu must be rebuilt because getMenuObjects reads
                                // Globals.isPlaying only at build time; rebuilding now adds the
                                // Player item at position 5.
                                initMenuFragment();
                            }
                        });
                    }
                }else {
                    // Not playing: hide the button, rebuild the menu without the Player item, then
                    // stop polling, so playback that starts later is noticed only after the next
                    // onResume.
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
        // Stops polling while the screen is not in the foreground; onResume creates a fresh timer.
        timer.cancel();
    }

    private void initialize() {
        listView = findViewById(R.id.contents);
        getSurahBodyList = new ArrayList<>();
        languageTitle = findViewById(R.id.languagetitle);

        // A missing extra yields null, which leaves the title text empty.
        languageTitle.setText(getIntent().getStringExtra(Globals.LANGUAGE_NAME));

        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing MediaPlayerActivity in the task forward
                // instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });


        makeCall();
    }

    private void makeCall() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The int extra is sent as a string, so id 12 becomes "12"; a missing LANGUAGE_ID falls
        // back to 0 and the request asks for "0".
        getSurahCall = apiInterface.getLanguagesSurah(String.valueOf(getIntent().getIntExtra(Globals.LANGUAGE_ID, 0)));
        // The dialog is modal and non-cancelable, so every callback branch below has to call
        // hideProgressBar.
        showLoadingBar();
        getSurahCall.enqueue(new Callback<GetSurah>() {
            @Override
            public void onResponse(Call<GetSurah> call, Response<GetSurah> response) {
                if (response.isSuccessful()) {
                    // Success needs both an HTTP success code and a true status flag in the body;
                    // either failure, like onFailure, only hides the dialog and shows the
                    // network_issue toast, leaving the ListView without an adapter.
                    if (response.body().getStatus()) {
                        hideProgressBar();
                        // The server list replaces the empty list from initialize and backs a new
                        // AdapterSurah using the surah_listitem row layout.
                        getSurahBodyList = response.body().getBody();
                        adapterSurah = new AdapterSurah(LanguageSurahActivity.this, R.layout.surah_listitem, getSurahBodyList);
                        listView.setAdapter(adapterSurah);
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetSurah> call, Throwable t) {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
            }
        });


    }

    private void showLoadingBar() {
        progressDialog = new ProgressDialog(LanguageSurahActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Surah");
        progressDialog.show();
    }

    private void hideProgressBar() {
        // Nulling the field makes repeated calls do nothing and lets showLoadingBar create a new
        // dialog next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches still fall through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            // Shows whichever menu the resume timer built most recently.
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
     * Builds items in a fixed order that onMenuItemClick relies on: 0 close, 1 Follow us, 2 Five
     * Star, 3 Powered By, 4 Feedback, and 5 Player only when Globals.isPlaying is true at build
     * time.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject follow = new MenuObject("Follow us");
        follow.setDividerColor(R.color.side_menu_divider);
        follow.setResource(R.drawable.side_menu_media_icon);

        MenuObject fivestar = new MenuObject("Five Star");
        fivestar.setDividerColor(R.color.side_menu_divider);
        // This item takes a decoded Bitmap and Powered By below takes a BitmapDrawable, while the
        // other items pass a drawable resource id.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon);
        fivestar.setBitmap(b);

        MenuObject power = new MenuObject("Powered By");
        power.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable pb = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby));
        power.setDrawable(pb);

        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);



        menuObjects.add(close);
        menuObjects.add(follow);
        menuObjects.add(fivestar);
        menuObjects.add(power);
        menuObjects.add(feedback);

        if(Globals.isPlaying){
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
        // Positions follow getMenuObjects; 0, the close item, has no branch here, and 5 exists
        // only in a menu built while playing.
        if (position == 1) {
            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {
            Intent intent = new Intent(LanguageSurahActivity.this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else if (position == 3) {
            startActivity(new Intent(LanguageSurahActivity.this, PowerdByActivity.class));
        } else if (position == 4) {
            startActivity(new Intent(LanguageSurahActivity.this, SendFeedBackActivity.class));
        } else if(position==5){
            Intent intent = new Intent(LanguageSurahActivity.this, MediaPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open context menu; otherwise it finishes the activity directly
        // rather than calling the superclass.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
