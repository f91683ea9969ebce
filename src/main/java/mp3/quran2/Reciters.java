/*
 * Lists the reciters. On first use nothing is stored under "Reciters" in the default preferences,
 * so the list is downloaded with Retrofit behind a modal dialog. Each reciter is encoded as one
 * text entry, the joined string is saved, and the split entries go to GlobalData before the list
 * is filled. Later starts fill the list straight from GlobalData. A context-menu dialog, opened
 * from an action bar item, leads to the follow, rating, powered-by and feedback screens.
 */
package mp3.quran2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import mp3.quran2.Rest.Main.ApiClient;
import mp3.quran2.Rest.Main.ApiInterface;
import mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;

import retrofit2.Call;
import retrofit2.Response;

public class Reciters extends BaseActivity implements OnMenuItemClickListener {
    /**
     * Helper used to render the list rows and, on Back, to release the player.
     */
    SharedObject sharedObjects = new SharedObject();
    private LinearLayout lstFiles;
    int counter = 1;
    private GlobalData gData;
    private FragmentManager fragmentManager;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private ProgressDialog progressDialog;
    private Call<GetReciters> getRecitersCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reciters_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lstFiles = findViewById(R.id.lstFilesReciters);
        gData = (GlobalData) getApplication();


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The literal "Null" is the default that marks a list never downloaded. Any other stored
        // value, even an empty one, skips the download.
        String data = pref.getString("Reciters", "Null");

        if (data.equals("Null")) {
            getReciters(Reciters.this);
        }else
            loadData();

        fragmentManager = getSupportFragmentManager();
        // Built once per screen and shown from onOptionsItemSelected when the showMenu item is
        // tapped.
        initMenuFragment();
    }


    private void loadData() {

        // Fills lstFiles from the entries held in GlobalData. On the download path those entries
        // are set just before this call.
        sharedObjects.FillList(Reciters.this, lstFiles, "parentPath", "Reciters", gData.GetReciters(), true);

    }


    public void getReciters(final Activity activity) {
        // The dialog cannot be cancelled. It is closed only after a successful load; on failure
        // the activity is closed instead.
        showProgressDialog();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // The call is kept in a field. enqueue runs it in the background and delivers its
        // callbacks on the main thread, where the toasts and views can be used.
        getRecitersCall = apiService.getReciters();

        getRecitersCall.enqueue(new retrofit2.Callback<GetReciters>() {
            @Override
            public void onResponse(Call<GetReciters> call, Response<GetReciters> response) {


                // A non-2xx reply is handed to onFailure with a null throwable, so it gets the
                // same toast and also closes the screen.
                if (response.isSuccessful()) {
                    // A reply whose status flag is false is treated the same way as lost
                    // connectivity.
                    if (response.body().getStatus()) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("Reciters", makeRecitersString(response.body().getBody()));
                        // commit writes synchronously, so the list is stored before it is shown.
                        // The same body is encoded again on the next line and gives the same
                        // string.
                        editor.commit();
                        // Splitting on commas gives back one "114::name::path" entry per reciter.
                        gData.setReciters(makeRecitersString(response.body().getBody()).split(","));
                        loadData();
                        hideProgressDialog();

                    }else
                    {
                        Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_LONG).show();
                        finish();

                    }
                } else {
                    onFailure(call, null);
                }

            }

            @Override
            public void onFailure(Call<GetReciters> call, Throwable t) {
                Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }
    /**
     * Example: names X and Y give
     * "114::X::Abdulrahman-Alsudaes,114::Y::AbdulBaset-AbdulSamad-with-Naeem-Sultan", and an empty
     * list gives "".
     */
    private String makeRecitersString(List<GetRecitersBody> getRecitersBody) {
        String reciters = "";
        // Paths are paired with the server's reciters by position: the i-th name gets urls[i], so
        // the server order must match this list. A reciter past its end takes its name as path.
        String urls[] = "Abdulrahman-Alsudaes,AbdulBaset-AbdulSamad-with-Naeem-Sultan,AbdurRashid-Sufi,Ahmed-Alajmi,Abdulaziz-Alahmad,Abdul-bary-Moham,Abdulbari-Ath-Thubaity,Abdulmohsin-AlObaikhan,Ali-Alhuthaifi,Abdullah-Basfer,Ahmad-Al-Hawashy,Ahmed-Saber,Abdullah-Khayyat,Al-Qari-Yassen,Aleyoon-Alkoshi,Abu-Baker-Shatri,Ali-Jaber,Abdulmohsen-Alqasim,Emad-Zuhair-Hafth,Fares-Abbad,Hani-Arrifai,Ibrahim-Alakhdar,Jamal-Shaker-Abdullah,Khalid-Abdulkhafi,Khalid-Alqahtani,Khalifah-Al-Tonaeijy,Mahmoud-Khalil-Al-Hussary,Mohd-Altablawi,Mahmood-AlSheimy,Mishary-Alafasy,Mustafa-Ismail,Mustafa-Al-Lahoni,Mahmood-Ali-Albana-Muratal,Mohammad-Ayyub,Maher-Al-Muaiqly,Mohammed-Alminshawi-Mujawad,Mohammad-Jibreel,Mohammed-Al-Muhasny,Mohammed-Siddiq-Al-Minshawi,Mohammad-Al-Abdullah,Mustafa-Raad-Al-Azawi,Nabil-Ar-Rifai,Saud-Al-Shuraim,Shirazad-Taher,Salah-Alhashim,Salah-Bukatir,Salah-Albudair,Saad-Alghamdi,Saud-Al-Shuraim,Sahl-Yaaseen,Tawfeeq-As-Sayegh,Yasser-Almazroyee,Yahya-Hawa,Zaki-Daghistani".split(",");
        // Each entry is "114::<name>::<path>", entries joined with commas
        for (int i =0;i<getRecitersBody.size();i++) {
            reciters +="114"+"::"+ getRecitersBody.get(i).getName() + "::" + (i < urls.length ? urls[i] : getRecitersBody.get(i).getName());
            // A comma goes only between entries and never after the last one, so the later split
            // yields no empty entry.
            if ((i < getRecitersBody.size() - 1))
                reciters += ",";
        }
        return reciters;
    }


    private void showProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Reciters");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Setting the field to null makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    @Override
    public void onBackPressed() {
        // The shared player is released before leaving. Both branches fall through to the final
        // finish, so Back closes the screen even when it only dismissed an open menu.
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
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        else  if(item.getItemId()==R.id.showMenu){
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);

        }
        return super.onOptionsItemSelected(item);
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // Menu items are sized to the toolbar height, and tapping outside the menu closes it.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    /**
     * The order here sets the positions passed to onMenuItemClick: 0 close, 1 follow us, 2 five
     * star, 3 powered by, 4 feedback. The icons use three forms the library accepts: a resource
     * id, a bitmap and a drawable.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);

        MenuObject followUs = new MenuObject("Follow us");
        followUs.setResource(R.drawable.side_menu_media_icon);
        followUs.setDividerColor(R.color.side_menu_divider);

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


        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(fiveStar);
        menuObjects.add(poweredBy);
        menuObjects.add(feedback);

        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the showMenu item, and returning true makes it visible.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0, the close item, has no branch here and starts nothing.
        if(position == 1)
        {
            Intent i = new Intent(this, MediaActivity.class);
            startActivity(i);
        }
        else if(position == 2)
        {
            Intent i = new Intent(this, RateUsActivity.class);
            // NO_HISTORY drops the rating screen from the back stack once the user leaves it.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
        }
        else if(position == 3)
        {
            Intent i = new Intent(this, PowerdByActivity.class);
            startActivity(i);
        }
        else if(position == 4)
        {
            Intent i = new Intent(this, SendFeedBackActivity.class);
            startActivity(i);
        }

    }
}
