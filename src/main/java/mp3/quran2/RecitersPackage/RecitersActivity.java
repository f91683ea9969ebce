/*
 * Loads the full reciter list and opens ReciterSurahActivity for the tapped reciter, passing that
 * reciter's id and name as the LANGUAGE_ID and LANGUAGE_NAME extras. onCreate runs initialize,
 * which attaches the item listener, marks the shared Globals.LanguageorReciter as "Reciter", wires
 * the floating player button and starts the Retrofit request. A Timer started in onResume and
 * stopped in onPause polls Globals.isPlaying every 500 ms. It shows or hides the floating button
 * and rebuilds the side menu, so the Player menu entry appears only while something plays.
 */
package mp3.quran2.RecitersPackage;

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
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.Adapters.OneItemAdapterReciters;
import mp3.quran2.BaseActivity;
import mp3.quran2.Globals;
import mp3.quran2.MediaActivity;
import mp3.quran2.MediaPlayerActivity;
import mp3.quran2.PowerdByActivity;
import mp3.quran2.R;
import mp3.quran2.RateUsActivity;
import mp3.quran2.Rest.Main.ApiClient;
import mp3.quran2.Rest.Main.ApiInterface;
import mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;
import mp3.quran2.SendFeedBackActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each row's position indexes the same list that backs the adapter, which is how a tap is mapped
 * to a reciter.
 */
public class RecitersActivity extends BaseActivity implements OnMenuItemClickListener {

    private ListView listView;
    /**
     * Empty until a successful response replaces it; the item click listener reads it by position.
     */
    private List<GetRecitersBody> getRecitersBodyList;
    private OneItemAdapterReciters recitersAdapter;
    private Call<GetReciters> getRecitersCall;
    private ProgressDialog progressDialog;
    private FloatingActionButton floatingPlayer;
    /**
     * Built only by initMenuFragment from the timer, so it is null before the first tick reaches
     * the UI thread.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    /**
     * Recreated in each onResume because a cancelled java.util.Timer rejects new schedules.
     */
    private Timer timer;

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

        // onPause cancelled the previous timer, so this one starts polling anew with no delay.
        timer = new Timer();

        // Polls the playback state to show or hide the floating player button
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The check runs off the UI thread, and all view work is posted with
                // runOnUiThread. While playing, nothing happens unless the button is still GONE,
                // so only the first playing tick shows it and rebuilds the menu.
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
                }
                else {
                    // When nothing plays, the button is hidden and the menu is rebuilt so it drops
                    // the Player entry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }
                    });
                    // The timer cancels itself after this tick, so a playback start after this
                    // point is noticed only at the next onResume.
                    timer.cancel();
                }
            }
        }, 0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops whenever the activity leaves the foreground.
        timer.cancel();
    }

    private void initialize() {
        listView = findViewById(R.id.contents);
        // The listener field is set by its initializer when the activity object is built, so it is
        // already non-null here.
        listView.setOnItemClickListener(onItemClickListener);
        getRecitersBodyList = new ArrayList<>();

        // Writes a shared global that other screens can read; this activity never reads it back.
        Globals.LanguageorReciter= "Reciter";

        floatingPlayer = findViewById(R.id.floatingPlayer);

        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity forward rather than starting
                // another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });
        makeCall();
    }

    private void makeCall() {
        // The dialog opens before the request is built and enqueued, and it cannot be cancelled by
        // the user, so it stays until a callback closes it.
        showLoadingBar();
        getRecitersCall = ApiClient.getClient().create(ApiInterface.class).getReciters();

        getRecitersCall.enqueue(new Callback<GetReciters>() {
            @Override
            public void onResponse(Call<GetReciters> call, Response<GetReciters> response) {

                if (response.isSuccessful()) {
                    // Three outcomes fail alike: a non-2xx HTTP code, a false status in the body,
                    // and onFailure below. Each closes the dialog and shows the network_issue
                    // toast.
                    if (response.body().getStatus()) {

                        // The list is swapped before the adapter is made, so click positions and
                        // rows refer to the same list.
                        getRecitersBodyList = response.body().getBody();
                        recitersAdapter = new OneItemAdapterReciters(RecitersActivity.this,
                                R.layout.listitem, getRecitersBodyList);
                        listView.setAdapter(recitersAdapter);

                        // Unlike ReciterSurahActivity, the dialog is closed here only after the
                        // adapter is attached.
                        hideProgressBar();

                    } else {
                        hideProgressBar();

                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideProgressBar();

                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetReciters> call, Throwable t) {
                hideProgressBar();

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showLoadingBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Reciters");
        progressDialog.show();
    }

    private void hideProgressBar() {
        // The null check makes repeated calls harmless once the dialog has been dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(RecitersActivity.this, ReciterSurahActivity.class);
            // ReciterSurahActivity reads the id with getIntExtra, so the id value must be stored
            // as an int for that read to find it.
            intent.putExtra(Globals.LANGUAGE_ID, getRecitersBodyList.get(position).getId());
            intent.putExtra(Globals.LANGUAGE_NAME, getRecitersBodyList.get(position).getName());
            startActivity(intent);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            // Shows the side menu last built by the timer; its entries reflect playback at that
            // build time, not at this tap.
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }

        // The super result is returned even after home or the menu item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // getDimension returns pixels as a float, and the int cast drops the fraction, e.g. 48.5
        // becomes 48.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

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
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon);
        star.setBitmap(b);

        MenuObject poweredBy = new MenuObject("Powered By");
        poweredBy.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.side_menu_poweredby));
        poweredBy.setDrawable(bd);

        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);

        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);

        // Order fixes the click positions used in onMenuItemClick: close 0, Follow us 1, Five Star
        // 2, Powered By 3, Feedback 4, and Player 5, present only if isPlaying was true at build
        // time.
        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(star);
        menuObjects.add(poweredBy);
        menuObjects.add(feedback);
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
        // Position 0, the close icon, falls through every branch and starts nothing.
        if (position == 1) {
            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {
            Intent intent=new Intent(this, RateUsActivity.class);
            // NO_HISTORY drops the rating screen from the back stack once it is left.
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
        // An open side menu takes the back press; otherwise the activity finishes.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
