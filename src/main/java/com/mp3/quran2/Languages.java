/*
 * Shows the list of languages, downloading it once from the web service and afterwards taking it
 * from the application object. On a first run the "Languages" preference is absent. getLanguages
 * then shows a blocking progress dialog and downloads the labels. makeLanguageString turns them
 * into "count::label::label" entries, and the joined string is stored and split for both the list
 * and ApplicationHelper. On later runs showData(null) fills the list from
 * ApplicationHelper.GetLanguages instead. A side menu built once in onCreate opens the media,
 * rating, credits and feedback screens.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mp3.quran2.Rest.Main.ApiClient;
import com.mp3.quran2.Rest.Main.ApiInterface;
import com.mp3.quran2.Rest.Models.GetLanguages.GetLanguages;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguagesBody;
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

public class Languages extends BaseActivity  implements OnMenuItemClickListener {
    private RelativeLayout background;


    private Call<GetLanguages> getLanguagesBodyCall;



    private LinearLayout lstFiles;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private  FragmentManager fragmentManager;
    SharedObject sharedObjects = new SharedObject();
    int counter = 1;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.languages_main);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstFiles = findViewById(R.id.lstFilesLanguages);

        background = findViewById(R.id.background) ;




        // "Null" is the default returned when the key was never written, so it marks a first run;
        // any stored string, even an empty one, skips the download.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String languages = prefs.getString("Languages","Null");
        if(languages.equals("Null"))
            getLanguages(Languages.this);

        else
        showData(null);

        // The menu fragment has to exist before the action bar's showMenu item is tapped, because
        // onOptionsItemSelected shows mMenuDialogFragment directly.
        fragmentManager = getSupportFragmentManager();
        initMenuFragment();
    }




    public void getLanguages(final Activity context) {
        showProgressDialog();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        getLanguagesBodyCall = apiService.getLanguages();

        getLanguagesBodyCall.enqueue(new Callback<GetLanguages>() {
            @Override
            public void onResponse(Call<GetLanguages> call, Response<GetLanguages> response) {

                // Only an HTTP success whose body reports status true is used. Any other reply
                // falls through to onFailure with a null throwable, so the user gets the same
                // toast and the screen closes just as on a network error.
                if (response.isSuccessful()) {
                    if(response.body().getStatus()){
                        String languages = makeLanguageString(response.body().getBody());
                        // commit writes synchronously, so the preference is already in place when
                        // the list is drawn, and later launches skip the download.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("Languages", languages);
                        editor.commit();
                        showData(languages);
                        ((ApplicationHelper) getApplication()).setLanguages(languages.split(","));
                        hideProgressDialog();
                        return;
                    }}
                onFailure(call, null);
            }
            @Override
            public void onFailure(Call<GetLanguages> call, Throwable t) {
                // The screen finishes after the toast, since without a list there is nothing to
                // show.
                Toast.makeText(getApplicationContext(), "Please turn on Internet", Toast.LENGTH_LONG).show();
                hideProgressDialog();
                finish();

            }
        });
    }

    /**
     * Each entry is "count::label::label", and entries are joined by commas. For example, Greek
     * and Urdu give "30::Greek::Greek,114::Urdu::Urdu".
     */
    private String makeLanguageString(List<GetLanguagesBody> body) {

        String languages = "";
        // The comma is added only between entries, so an empty body yields an empty string and a
        // single label yields one entry with no trailing comma.
        for (int i = 0; i < body.size(); i++) {
            languages = languages+""+getLengthofSurah(body.get(i).getLabel())+"::"+body.get(i).getLabel()+"::"+body.get(i).getLabel();
            if(i<body.size()-1)
                languages = languages+",";

        }
        return languages ;
    }
    /**
     * Returns "30" for the nine labels listed and "114" for any other, e.g. "Urdu" gives "114".
     * The match is exact and case-sensitive, so "greek" also gives "114". These are the same nine
     * labels for which LanguagesFiles builds thirty "Parah" entries.
     */
    private String getLengthofSurah(String surah) {
        if (surah.equals("Tagalog")
                || surah.equals("Uzbek")
                || surah.equals("Albanian")
                || surah.equals("Azeri")
                || surah.equals("Azerbaijan")
                || surah.equals("Bosnian")
                || surah.equals("Filipino")
                || surah.equals("Greek")
                || surah.equals("Maranao")) {
            return "30";
        } else {
            return "114";
        }
    }
    private void showProgressDialog()
    {
        // Each call makes a new non-cancelable dialog. hideProgressDialog dismisses it and clears
        // the field, so a second hide call does nothing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Languages");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    private void hideProgressDialog()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    private void showData(String languages)
    {
        ApplicationHelper ah = (ApplicationHelper) getApplication();

        // A string from a fresh download is split here. With null, the entries come from
        // ApplicationHelper. Either way FillList gets "parentPath", "Languages" and the final true
        // flag.
        if (languages != null && languages != "") {
            sharedObjects.FillList(this, lstFiles, "parentPath", "Languages", languages.split(","), true);

        }else {
            sharedObjects.FillList(this, lstFiles, "parentPath", "Languages", ah.GetLanguages(), true);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(mMenuDialogFragment != null && mMenuDialogFragment.isAdded()){
            mMenuDialogFragment.dismiss();
        }else {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.showMenu){
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initMenuFragment(){
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    private List<MenuObject> getMenuObjects(){
        List<MenuObject> menuObjects = new ArrayList<>();
        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);
        MenuObject followus = new MenuObject("Follow us");
        followus.setDividerColor(R.color.side_menu_divider);
        followus.setResource(R.drawable.side_menu_media_icon);
        MenuObject fivestar = new MenuObject("Five Star");
        fivestar.setDividerColor(R.color.side_menu_divider);
        fivestar.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon));
        MenuObject poweredby = new MenuObject("Powered By");
        poweredby.setDividerColor(R.color.side_menu_divider);
        poweredby.setDrawable(new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_poweredby)));
        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);


        menuObjects.add(close);
        menuObjects.add(followus);
        menuObjects.add(fivestar);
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
        // Positions follow the order of getMenuObjects: 0 is the close item and needs no action,
        // then 1 follow us, 2 five star, 3 powered by and 4 feedback. Reordering that list changes
        // which screen each position opens.
        if (position == 1) {
            startActivity(new Intent(Languages.this,
                    MediaActivity.class));
        } else if (position == 2) {
            Intent intent = new Intent(Languages.this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else if (position == 3) {
            startActivity(new Intent(Languages.this,
                    PowerdByActivity.class));
        } else if (position == 4) {
            startActivity(new Intent(Languages.this,
                    SendFeedBackActivity.class));
        }
    }
}
