/*
 * Shows the surahs for one reciter picked on the previous screen. onCreate reads the reciter id
 * and name from the launching intent, shows the name, and fetches the list with an asynchronous
 * Retrofit call; the callback fills the list view through AdapterSurah. While the screen is
 * resumed, a Timer polls the shared Globals.isPlaying flag every 500 ms. Each time the poll shows
 * or hides the floating button that reopens the player, it also rebuilds the side context menu.
 * That menu fragment exists only once a poll has built it, and onMenuItemClick maps its item
 * positions to fixed activities.
 */
package com.mp3.quran2.RecitersPackage;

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
import mp3.quran2.Adapters.AdapterSurah;
import com.mp3.quran2.BaseActivity;
import com.mp3.quran2.Globals;
import mp3.quran2.MediaActivity;
import com.mp3.quran2.MediaPlayerActivity;
import com.mp3.quran2.PowerdByActivity;
import mp3.quran2.RateUsActivity;
import com.mp3.quran2.Rest.Main.ApiClient;
import com.mp3.quran2.Rest.Main.ApiInterface;
import com.mp3.quran2.Rest.Models.GetSurah.GetSurah;
import mp3.quran2.Rest.Models.GetSurah.GetSurahBody;
import mp3.quran2.SendFeedBackActivity;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReciterSurahActivity extends BaseActivity implements OnMenuItemClickListener {
    /**
     * Assigned only by initMenuFragment, which runs only inside the timer's UI-thread runnables,
     * so this stays null until the first poll after onResume has posted one.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private ListView listView;
    /**
     * Starts empty and is replaced by the response body on a successful fetch; the adapter is
     * built over that returned list.
     */
    private List<GetSurahBody> getSurahBodyList;
    private Call<GetSurah> getSurahCall;
    private ProgressDialog progressDialog;
    private TextView reciterTitle;
    private AdapterSurah adapterSurah;
    private FragmentManager fragmentManager;
    private FloatingActionButton floatingPlayer;
    /**
     * Created fresh in each onResume and cancelled either in onPause or by its own task once
     * playback is found stopped.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciter_surah);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragmentManager = getSupportFragmentManager();
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Poll the playback state to show or hide the floating player and rebuild the menu
        timer = new Timer();
        // The first tick runs at once, then every 500 ms on the timer's background thread, so view
        // changes are posted with runOnUiThread, since views may only be changed on the main
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Globals.isPlaying) {
                    // While playing, work is done only on the GONE-to-VISIBLE change, so the menu
                    // is rebuilt once with its Player entry rather than on every tick.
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
                    // Player, and the timer cancels itself. Example: if nothing plays at resume,
                    // the 0 ms tick hides the button and stops polling, so playback started later
                    // is not noticed until the next onResume.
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
        // Stops polling in the background; onResume makes a new Timer because a cancelled
        // java.util.Timer cannot schedule again.
        timer.cancel();
    }

    private void initialize() {
        listView = findViewById(R.id.contents);
        getSurahBodyList = new ArrayList<>();
        reciterTitle = findViewById(R.id.languagetitle);
        // The name extra is put by RecitersActivity's item click handler for the tapped reciter.
        reciterTitle.setText(getIntent().getStringExtra(Globals.LANGUAGE_NAME));

        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity forward instead of stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // The fetch starts last, after listView is found, because its callback sets the adapter on
        // that view.
        makeCall();

    }

    private void makeCall() {
        // The reciter id arrives as an int extra, 0 if absent, and is sent to the API as a string.
        getSurahCall = ApiClient.getClient().create(ApiInterface.class).getRecitersSurah(String.valueOf(getIntent().getIntExtra(Globals.LANGUAGE_ID, 0)));
        showLoadingBar();
        getSurahCall.enqueue(new Callback<GetSurah>() {
            @Override
            public void onResponse(Call<GetSurah> call, Response<GetSurah> response) {
                // An HTTP error, a false status in the body and a transport failure all close the
                // dialog and show the same network_issue toast; only success replaces the list and
                // adapter.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        hideProgressBar();
                        getSurahBodyList = response.body().getBody();
                        adapterSurah = new AdapterSurah(ReciterSurahActivity.this, R.layout.surah_listitem, getSurahBodyList);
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
        // Not cancelable, so it stays up until one of the callback paths calls hideProgressBar.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Surah");
        progressDialog.show();
    }

    private void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field turns later calls into no-ops.
            progressDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {

            // Shows whichever menu the last poll built, so it lists Player only if playback was on
            // at that poll.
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
     * Builds the menu in a fixed order whose indices onMenuItemClick relies on: 0 close, 1 Follow
     * us, 2 Five Star, 3 Powered By, 4 Feedback, and 5 Player, added only while Globals.isPlaying
     * is true.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject follow = new MenuObject("Follow us");
        follow.setDividerColor(R.color.side_menu_divider);
        follow.setResource(R.drawable.side_menu_media_icon);

        MenuObject rateus = new MenuObject("Five Star");
        rateus.setDividerColor(R.color.side_menu_divider);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon);
        rateus.setBitmap(b);

        MenuObject poweredby = new MenuObject("Powered By");
        poweredby.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby));
        poweredby.setDrawable(bd);

        MenuObject sendMessage = new MenuObject("Feedback");
        sendMessage.setDividerColor(R.color.side_menu_divider);
        sendMessage.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);
        menuObjects.add(close);
        menuObjects.add(follow);
        menuObjects.add(rateus);
        menuObjects.add(poweredby);
        menuObjects.add(sendMessage);


        if (Globals.isPlaying) {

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


        // Position 0, the close entry, matches no branch, so tapping it starts nothing; position 5
        // exists only in menus built while playing.
        if (position == 1) {


            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {

            Intent intent = new Intent(this, RateUsActivity.class);
            // NO_HISTORY keeps the rate screen off the back stack once the user leaves it.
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
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; if the menu fragment is attached it is dismissed,
        // otherwise the activity is finished.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
