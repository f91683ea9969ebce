/*
 * Fetches the surah list for one reciter and shows it in a list, while a half-second timer keeps a
 * floating player button and a side menu in step with the shared Globals.isPlaying flag. onCreate
 * calls initialize, which wires the button and starts makeCall. The Retrofit callback either fills
 * the list or shows a network toast, and on both paths it closes the loading dialog. The side menu
 * fragment is rebuilt each time the timer shows or hides the button, so its optional Player entry
 * matches playback at that moment. The reciter id and name arrive in the extras that
 * RecitersActivity puts on its intent.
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
 * Lists the surahs of one reciter, picked by the id and name passed in the extras
 * Globals.LANGUAGE_ID and Globals.LANGUAGE_NAME.
 */
public class ReciterSurahActivity extends BaseActivity implements OnMenuItemClickListener {

    private ListView listView;
    /**
     * Starts empty and is replaced by the body of a successful response.
     */
    private List<GetSurahBody> getSurahBodyList;
    private AdapterSurah adapterSurah;
    private TextView reciterTitle;
    private Call<GetSurah> getSurahCall;
    private ProgressDialog progressDialog;
    private FloatingActionButton floatingPlayer;
    /**
     * Stays null until the polling timer posts its first rebuild; onOptionsItemSelected and
     * onBackPressed read it.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    /**
     * Replaced on every onResume and cancelled in onPause or by its own task.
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

        // A fresh Timer is needed on each resume because onPause cancels the old one, and a
        // cancelled java.util.Timer cannot schedule new tasks.
        timer = new Timer();

        // Polls the playback state to show or hide the floating player button
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // This runs on the timer's background thread, so every view change is posted with
                // runOnUiThread. While playing, the button is shown and the menu rebuilt only when
                // the button is still GONE, so ticks every 500 ms do nothing once it is visible.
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
                    // With playback off, the button is hidden and the menu is rebuilt without the
                    // Player entry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }
                    });
                    // Polling stops on the first tick that sees playback off, so a later change of
                    // Globals.isPlaying is seen only after the next onResume.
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

    private void initialize() {
        listView = findViewById(R.id.contents);
        getSurahBodyList = new ArrayList<>();
        reciterTitle = findViewById(R.id.languagetitle);

        reciterTitle.setText(getIntent().getStringExtra(Globals.LANGUAGE_NAME));

        floatingPlayer = findViewById(R.id.floatingPlayer);

        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity forward instead of stacking
                // a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });

        makeCall();
    }

    private void makeCall() {
        // The id is read as an int, with 0 when the extra is absent, and sent as its decimal
        // string; id 7 becomes "7".
        getSurahCall = ApiClient.getClient().create(ApiInterface.class).
                getRecitersSurah(String.valueOf(getIntent().getIntExtra(Globals.LANGUAGE_ID,0)));

        // The dialog is not cancelable and stays up until one of the callback paths calls
        // hideProgressBar.
        showLoadingBar();

        getSurahCall.enqueue(new Callback<GetSurah>() {
            @Override
            public void onResponse(Call<GetSurah> call, Response<GetSurah> response) {

                // A non-2xx HTTP response, a false status flag in the body and a transport failure
                // in onFailure all end the same way: the dialog closes and the network_issue toast
                // shows.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {

                        hideProgressBar();
                        // Each successful response gets a new adapter over the returned list.
                        getSurahBodyList = response.body().getBody();
                        adapterSurah = new AdapterSurah(ReciterSurahActivity.this,
                                R.layout.surah_listitem, getSurahBodyList);
                        listView.setAdapter(adapterSurah);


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
            public void onFailure(Call<GetSurah> call, Throwable t) {
                hideProgressBar();

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.network_issue), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showLoadingBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Surah");
        progressDialog.show();
    }

    private void hideProgressBar() {
        // The null check and reset make a second call a no-op.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            // The fragment exists only after the timer has run initMenuFragment once on the UI
            // thread.
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // getDimension gives pixels as a float, and the cast truncates, so 56.7 becomes 56.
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

        // Insertion order fixes the click positions: close 0, Follow us 1, Five Star 2, Powered By
        // 3, Feedback 4, and Player 5 only if isPlaying was true when the menu was built.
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
        // Position 0, the close icon, starts nothing here.
        if (position == 1) {
            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {
            Intent intent=new Intent(this, RateUsActivity.class);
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
    public void onBackPressed() {
        // Back first closes an open side menu and only finishes the activity when no menu is
        // showing.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }
}
