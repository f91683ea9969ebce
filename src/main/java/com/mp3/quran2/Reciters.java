/*
 * Shows the list of reciters, fetching it from the REST API on first launch and caching it in the
 * default shared preferences under "Reciters". onCreate checks that cache: a miss calls
 * getReciters, whose Retrofit callback stores a comma-separated string, hands the split array to
 * ApplicationHelper.setReciters and then calls loadData; a hit goes straight to loadData. loadData
 * draws the rows through SharedObject.FillList from the array held by the application object. A
 * side menu, built once in initMenuFragment, opens from the action bar and starts other screens by
 * item position.
 */
package com.mp3.quran2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mp3.quran2.Rest.Main.ApiClient;
import com.mp3.quran2.Rest.Main.ApiInterface;
import com.mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Reciters extends BaseActivity implements OnMenuItemClickListener
{
    /**
     * Built once by initMenuFragment; onOptionsItemSelected shows it, and onBackPressed dismisses
     * it if it is currently added.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    /**
     * Set by showProgressDialog and reset to null by hideProgressDialog, so a second hide does
     * nothing.
     */
    private ProgressDialog progressDialog;
    int counter = 1;
    SharedObject sharedObjects = new SharedObject();
    private LinearLayout lstFiles;
    private ApplicationHelper gData;
    private Call<GetReciters> getRecitersCall;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reciters_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstFiles = findViewById(R.id.lstFilesReciters);

        // The cast needs ApplicationHelper to be the app's Application class, or it throws
        // ClassCastException.
        gData = (ApplicationHelper) getApplication();

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // "Null" is the default for a missing key, so only a run with no cached value fetches from
        // the network; any stored string, even an empty one, counts as cached.
        if(defaultSharedPreferences.getString("Reciters", "Null").equals("Null"))
        {
            getReciters(Reciters.this);
        }
        else
        {
            loadData();
        }

        // The menu fragment must exist before the action bar's showMenu item is tapped, because
        // onOptionsItemSelected calls show on it with no null check.
        fragmentManager = getSupportFragmentManager();
        initMenuFragment();
    }

    private void loadData()
    {
        // Reads the array held by the application object, so on the fetch path it must run after
        // setReciters has stored the new list.
        sharedObjects.FillList(Reciters.this, lstFiles, "parentPath", "Reciters", gData.GetReciters(), true);
    }

    public void getReciters(final Activity activity)
    {
        // The dialog cannot be cancelled, so the screen stays blocked until hideProgressDialog
        // after a good reply or until finish on failure.
        showProgressDialog();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        getRecitersCall = apiService.getReciters();

        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, which is why they can touch views and toasts directly.
        getRecitersCall.enqueue(new Callback<GetReciters>() {
            @Override
            public void onResponse(Call<GetReciters> call, Response<GetReciters> response) {

                // A non-2xx HTTP status takes the same path as a network error: a toast and the
                // screen closes.
                if(response.isSuccessful())
                {
                    // A 2xx reply whose status flag is false is treated like having no connection.
                    if(response.body().getStatus())
                    {
                        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                        // The cache is written first so later launches skip the fetch; commit
                        // writes synchronously before continuing.
                        prefs.putString("Reciters", makeRecitersString(response.body().getBody()));
                        prefs.commit();

                        // Example: server names A and B give
                        // "114::A::Abdulrahman-Alsudaes,114::B::AbdulBaset-AbdulSamad-with-Naeem-Sultan",
                        // which splits into two entries. A name containing a comma would split
                        // into extra entries, and an empty body gives "" and so an array holding
                        // one empty string.
                        String[] recitersArr = makeRecitersString(response.body().getBody()).split(",");

                        gData.setReciters(recitersArr);

                        loadData();
                        hideProgressDialog();
                    }
                    else {
                        Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // onFailure never reads the throwable, so passing null is enough here.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<GetReciters> call, Throwable t)
            {
                Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_LONG).show();
                // Closes the screen, since there is no list to show.
                finish();
            }
        });
    }

    // Builds comma-separated "114::name::slug" entries, pairing each reciter with the slug at the same index
    private String makeRecitersString(List<GetRecitersBody> body) {
        // Slugs are matched to server entries by position. The server must return reciters in this
        // same order; a reciter past the end of the list takes its name as its path.
        String[] slugs = "Abdulrahman-Alsudaes,AbdulBaset-AbdulSamad-with-Naeem-Sultan,AbdurRashid-Sufi,Ahmed-Alajmi,Abdulaziz-Alahmad,Abdul-bary-Moham,Abdulbari-Ath-Thubaity,Abdulmohsin-AlObaikhan,Ali-Alhuthaifi,Abdullah-Basfer,Ahmad-Al-Hawashy,Ahmed-Saber,Abdullah-Khayyat,Al-Qari-Yassen,Aleyoon-Alkoshi,Abu-Baker-Shatri,Ali-Jaber,Abdulmohsen-Alqasim,Emad-Zuhair-Hafth,Fares-Abbad,Hani-Arrifai,Ibrahim-Alakhdar,Jamal-Shaker-Abdullah,Khalid-Abdulkhafi,Khalid-Alqahtani,Khalifah-Al-Tonaeijy,Mahmoud-Khalil-Al-Hussary,Mohd-Altablawi,Mahmood-AlSheimy,Mishary-Alafasy,Mustafa-Ismail,Mustafa-Al-Lahoni,Mahmood-Ali-Albana-Muratal,Mohammad-Ayyub,Maher-Al-Muaiqly,Mohammed-Alminshawi-Mujawad,Mohammad-Jibreel,Mohammed-Al-Muhasny,Mohammed-Siddiq-Al-Minshawi,Mohammad-Al-Abdullah,Mustafa-Raad-Al-Azawi,Nabil-Ar-Rifai,Saud-Al-Shuraim,Shirazad-Taher,Salah-Alhashim,Salah-Bukatir,Salah-Albudair,Saad-Alghamdi,Saud-Al-Shuraim,Sahl-Yaaseen,Tawfeeq-As-Sayegh,Yasser-Almazroyee,Yahya-Hawa,Zaki-Daghistani".split(",");

        String recitersStr = "";

        for(int i=0; i < body.size(); i++)
        {
            recitersStr += "114::" + body.get(i).getName() + "::" + (i < slugs.length ? slugs[i] : body.get(i).getName());

            // The separator is added only between entries, so there is no trailing comma and a
            // single reciter yields no comma at all.
            if(i < (body.size()-1))
            {
                recitersStr += ",";
            }
        }

        return recitersStr;
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Reciters");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed()
    {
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both branches still fall through to super, which gets the same item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else if(item.getItemId() == R.id.showMenu)
        {
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // The menu is sized to the toolbar height dimension so it lines up under the action bar.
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
    private List<MenuObject> getMenuObjects()
    {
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
    public void onMenuItemClick(View clickedView, int position)
    {
        // Position 0, the close item, matches no branch and starts nothing here.
        if(position == 1)
        {
            Intent intent = new Intent(Reciters.this, MediaActivity.class);
            startActivity(intent);
        }
        else if(position == 2)
        {
            //rate_us
            Intent intent = new Intent(Reciters.this, RateUsActivity.class);
            // NO_HISTORY keeps the rate screen off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        else if(position == 3)
        {
            Intent intent = new Intent(Reciters.this, PowerdByActivity.class);
            startActivity(intent);
        }
        else if(position == 4)
        {
            Intent intent = new Intent(Reciters.this, SendFeedBackActivity.class);
            startActivity(intent);
        }
    }
}
