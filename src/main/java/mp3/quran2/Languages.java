/*
 * Shows the list of translation languages and a side menu. On creation it checks the default
 * shared preferences for a cached language string. With no cache it downloads the list through the
 * Retrofit ApiClient, encodes it as comma-separated entries, caches it and stores the array in
 * GlobalData; with a cache it shows the array already held in GlobalData. Entries go to
 * SharedObject.FillList, and side menu clicks are routed by position to other activities.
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
import android.widget.RelativeLayout;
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
import mp3.quran2.Rest.Models.GetLanguages.GetLanguages;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguagesBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Languages extends BaseActivity implements OnMenuItemClickListener {

    SharedObject sharedObjects = new SharedObject();
    int counter = 1;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FragmentManager fragmentManager;
    private ProgressDialog progressDialog;
    private Call<GetLanguages> getLanguagesBodyCall;
    private LinearLayout lstFiles;
    private RelativeLayout background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.languages_main);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstFiles = findViewById(R.id.lstFilesLanguages);
        background = findViewById(R.id.background);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // "Null" is the stored marker for no cached list; only getLanguages writes this key.
        String languages = sp.getString("Languages", "Null");

        if (languages.equals("Null")) {
            getLanguages(Languages.this);
        } else {
            // With a cache present, the screen uses GlobalData's array rather than the cached
            // string, so that array must already be set; if it is null, FillList receives null.
            showData(null);
        }

        fragmentManager = getSupportFragmentManager();
        // Unlike in DownloadedRecitersFiles, the menu is built once here and never changes.
        initMenuFragment();
    }

    public void getLanguages(final Activity activity) {
        // The dialog is not cancelable. A successful response with status true closes it; any
        // other answer, or a failure, closes the screen.
        showProgressDialog();

        getLanguagesBodyCall = ApiClient
                .getClient()
                .create(ApiInterface.class)
                .getLanguages();

        getLanguagesBodyCall
                .enqueue(new Callback<GetLanguages>() {
                    @Override
                    public void onResponse(Call<GetLanguages> call, Response<GetLanguages> response) {
                        if (response.isSuccessful()) {
                            // getStatus() is the server's own success flag, so an HTTP success
                            // whose status is false is handled as a failure.
                            if (response.body().getStatus()) {

                                String languages = makeLanguageString(response.body().getBody());

                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("Languages", languages);
                                // commit writes synchronously, so the cache is saved before the
                                // list is shown.
                                editor.commit();

                                showData(languages);

                                ((GlobalData) getApplication()).setLanguages(languages.split(","));

                                hideProgressDialog();
                                return;
                            }
                        }
                        // Unsuccessful and false-status responses reuse onFailure with a null
                        // throwable, which onFailure never reads.
                        onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<GetLanguages> call, Throwable t) {

                        Toast.makeText(getApplicationContext(), "Please turn on Internet", Toast.LENGTH_LONG).show();

                        hideProgressDialog();

                        // Closing the screen leaves the preference unset, so the next visit tries
                        // the download again.
                        finish();
                    }
                });
    }

    // Builds "surahCount::label::label" entries separated by commas
    private String makeLanguageString(List<GetLanguagesBody> body) {

        String str = "";

        // Labels [English, Greek] build "114::English::English,30::Greek::Greek".
        for (int i = 0; i < body.size(); i++) {
            str += getLengthofSurah(body.get(i).getLabel()) + "::" + body.get(i).getLabel() + "::" + body.get(i).getLabel();
            if (i < body.size() - 1) {
                str += ",";
            }
        }

        return str;
    }

    /**
     * The match is exact and case-sensitive: the nine listed labels give "30", and every other
     * label, including spelling variants, gives "114".
     */
    private String getLengthofSurah(String s) {

        if (!s.equals("Tagalog") && !s.equals("Uzbek") && !s.equals("Albanian") && !s.equals("Azeri")
                && !s.equals("Azerbaijan") && !s.equals("Bosnian") && !s.equals("Filipino") && !s.equals("Greek")
                && !s.equals("Maranao")) {
            return "114";
        }

        return "30";
    }

    private void showProgressDialog() {
        // Each call creates a new dialog; the field keeps the latest one so that
        // hideProgressDialog can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Languages");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second hide call do nothing.
            progressDialog = null;
        }
    }

    private void showData(String str) {
        final GlobalData application = ((GlobalData) getApplication());

        // A given string is split on commas into entries such as "114::English::English"; null
        // falls back to GlobalData's array.
        if (str != null && str != "") {
            sharedObjects.FillList(this, lstFiles, "parentPath", "Languages", str.split(","), true);
        } else {

            sharedObjects.FillList(this, lstFiles, "parentPath", "Languages", application.GetLanguages(), true);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open side menu first; only when no menu is open does it close the screen.
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            // Shows the menu that initMenuFragment built once in onCreate.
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

    private List<MenuObject> getMenuObjects() {
        // You can use any resource, bitmap or drawable as image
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

        MenuObject poweredby = new MenuObject("Powered By");
        poweredby.setDividerColor(R.color.side_menu_divider);
        b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby);
        BitmapDrawable bd = new BitmapDrawable(getResources(), b);
        poweredby.setDrawable(bd);

        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);

        // The order fixes the positions read in onMenuItemClick: 0 is close with no action, then 1
        // to 4; this screen has no Player entry.
        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(fiveStar);
        menuObjects.add(poweredby);
        menuObjects.add(feedback);
        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        if (position == 1) {
            Intent intent = new Intent(Languages.this, MediaActivity.class);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(Languages.this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent(Languages.this, PowerdByActivity.class);
            startActivity(intent);
        } else if (position == 4) {
            Intent intent = new Intent(Languages.this, SendFeedBackActivity.class);
            startActivity(intent);
        }
    }
}
