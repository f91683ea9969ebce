/*
 * Lists reciters fetched from the API and opens ReciterSurahActivity for the one tapped, passing
 * its id and name as intent extras. initialize registers the click listener, sets the shared
 * Globals.LanguageorReciter to "Reciter", wires the floating player button and starts the
 * asynchronous fetch. The fetch's callback replaces the list and sets a OneItemAdapterReciters on
 * the list view. As on the surah screen, a Timer started in onResume polls Globals.isPlaying every
 * 500 ms to toggle the floating button and rebuild the side menu, and onPause cancels it. The menu
 * fragment is created only by those polls.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import mp3.quran2.Adapters.OneItemAdapterReciters;
import com.mp3.quran2.BaseActivity;
import com.mp3.quran2.Globals;
import mp3.quran2.MediaActivity;
import com.mp3.quran2.MediaPlayerActivity;
import com.mp3.quran2.PowerdByActivity;
import mp3.quran2.RateUsActivity;
import com.mp3.quran2.Rest.Main.ApiClient;
import com.mp3.quran2.Rest.Main.ApiInterface;
import com.mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;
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

public class RecitersActivity extends BaseActivity implements OnMenuItemClickListener {
    private ContextMenuDialogFragment mMenuDialogFragment;
    private ListView listView;
    /**
     * Indexed by list position in the click listener, so it must be the list the adapter shows;
     * the success callback assigns both from one response body.
     */
    private List<GetRecitersBody> getRecitersBodyList;
    private Call<GetReciters> getRecitersCall;
    private ProgressDialog progressDialog;
    private OneItemAdapterReciters langaugaesAdapter;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            Intent intent = new Intent(RecitersActivity.this, ReciterSurahActivity.class);
            // These keys are the ones ReciterSurahActivity reads; it takes the id with
            // getIntExtra, defaulting to 0, and the name with getStringExtra.
            intent.putExtra(Globals.LANGUAGE_ID, getRecitersBodyList.get(i).getId());
            intent.putExtra(Globals.LANGUAGE_NAME, getRecitersBodyList.get(i).getName());
            startActivity(intent);
        }
    };
    private FragmentManager fragmentManager;
    /**
     * A new instance per onResume; a cancelled Timer cannot be reused.
     */
    private Timer timer;
    private FloatingActionButton floatingPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciters);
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
        // Starts with no delay and repeats every 500 ms off the main thread; the button and menu
        // are only touched inside runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Globals.isPlaying) {
                    // If the button is already visible while playing, the tick does nothing, so
                    // the menu is not rebuilt twice in a row.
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
                    // Not playing: hide the button, rebuild the menu without Player, then stop
                    // this timer. Example: resume with nothing playing, and the 0 ms tick hides
                    // the button and ends polling, so playback started afterwards shows no button
                    // until the next resume.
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
        // Polling must not outlive the foreground; the next onResume schedules a fresh Timer.
        timer.cancel();
    }

    private void initialize() {
        listView = findViewById(R.id.contents);
        // Registered before the fetch, so taps after the adapter is set reach the listener.
        listView.setOnItemClickListener(onItemClickListener);

        getRecitersBodyList = new ArrayList<>();

        // Written each time this screen is created; nothing in this file reads it back.
        Globals.LanguageorReciter = "Reciter";

        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT reuses an existing player activity in the task instead of
                // starting a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        makeCall();
    }
    private void makeCall() {
        // Here the dialog is shown before the call is built, and on success the adapter is set
        // before the dialog closes.
        showLoadingBar();
        getRecitersCall = ApiClient.getClient().create(ApiInterface.class).getReciters();
        getRecitersCall.enqueue(new Callback<GetReciters>() {

            @Override
            public void onResponse(Call<GetReciters> call, Response<GetReciters> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP reply can still carry a false status; that case gets the
                    // same network_issue toast as a failed request.
                    if (response.body().getStatus()) {

                        getRecitersBodyList = response.body().getBody();
                        langaugaesAdapter = new OneItemAdapterReciters(RecitersActivity.this, R.layout.listitem, getRecitersBodyList);
                        listView.setAdapter(langaugaesAdapter);
                        hideProgressBar();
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
            public void onFailure(Call<GetReciters> call, Throwable t) {
                // Transport errors and exceptions land here; the list keeps its previous contents,
                // which is empty on first load.
                hideProgressBar();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
            }
        });

    }

    private void showLoadingBar() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgressBar can close it once a callback path runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Reciters");
        progressDialog.show();
    }

    private void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes repeat calls harmless.
            progressDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {

            // Uses the menu instance from the most recent poll; it includes Player only if
            // playback was on then.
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
     * The order here fixes the positions onMenuItemClick checks: close at 0, Follow us 1, Five
     * Star 2, Powered By 3, Feedback 4, and Player at 5 only while Globals.isPlaying is true.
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


        // Index 0 is the close entry and is not handled, so it starts no activity.
        if (position == 1) {


            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {

            Intent intent = new Intent(this, RateUsActivity.class);
            // NO_HISTORY drops the rate screen from the back stack after the user leaves it.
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
        // Default back handling runs first; then an attached menu fragment is dismissed, or else
        // the activity is finished.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
