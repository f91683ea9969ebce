/*
 * Fetches the language and reciter lists from the REST API and stores each as one comma-separated
 * string in the app's default shared preferences, under "Languages" and "Reciters". Each public
 * method builds an ApiInterface from the shared Retrofit client and enqueues the request. In the
 * asynchronous callback it turns the response body into entries of the form count::name::name. The
 * two methods are independent: each overwrites its own key on success and leaves it untouched
 * otherwise.
 */
package com.mp3.quran2.Rest;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.mp3.quran2.Rest.Main.ApiClient;
import com.mp3.quran2.Rest.Main.ApiInterface;
import com.mp3.quran2.Rest.Models.GetLanguages.GetLanguages;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguagesBody;
import com.mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Calls {

    /**
     * Holds the most recently enqueued language request; each getLanguages call replaces it.
     */
    private Call<GetLanguages> getLanguagesBodyCall;
    private Call<GetReciters> getRecitersCall;

    public void getLanguages(Activity activity){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        getLanguagesBodyCall = apiService.getLanguages();
        getLanguagesBodyCall.enqueue(new Callback<GetLanguages>() {
            @Override
            public void onResponse(Call<GetLanguages> call, Response<GetLanguages> response) {
                // Both HTTP success and a true status flag are needed; otherwise, and on transport
                // failure, nothing is stored and the user sees nothing.
                if (response.isSuccessful() && response.body().getStatus()){
                    String languages = makeLanguageString(response.body().getBody());
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // commit writes synchronously and replaces any list stored earlier.
                    editor.putString("Languages", languages);
                    editor.commit();                }
            }

            @Override
            public void onFailure(Call<GetLanguages> call, Throwable t) {
            }
        });
    }

    /**
     * Joins one entry per language with commas and no trailing comma, e.g. labels Greek and
     * English give "30::Greek::Greek,114::English::English". An empty list gives an empty string.
     */
    private String makeLanguageString(List<GetLanguagesBody> body){
        String language="";
        for (int i = 0; i < body.size(); i++) {
            language +=  getLengthofSurah(body.get(i).getLabel()) + "::"+ body.get(i).getLabel()+"::"+body.get(i).getLabel();
            if ( i < body.size() - 1 ){
                language += ",";
            }
        }
        return language;
    }


    /**
     * Returns "30" for the nine labels listed and "114" for any other. Matching is exact and
     * case-sensitive, so "greek" gives "114", and a null label throws.
     */
    private String getLengthofSurah(String language){
        if (language.equals("Tagalog") ||
                language.equals("Uzbek") ||
                language.equals("Albanian") ||
                language.equals("Azeri") ||
                language.equals("Azerbaijan") ||
                language.equals("Bosnian") ||
                language.equals("Filipino") ||
                language.equals("Greek") ||
                language.equals("Maranao") ){
            return "30";
        }else {
            return "114";
        }
    }

    public void getReciters( Activity activity){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        getRecitersCall = apiService.getReciters();
        getRecitersCall.enqueue(new Callback<GetReciters>() {
            @Override
            public void onResponse(Call<GetReciters> call, Response<GetReciters> response) {
                // A non-successful HTTP status is ignored silently, while a false status flag and
                // a transport failure both show a long toast.
                if (response.isSuccessful()){
                    if (response.body().getStatus()){
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Reciters", makeRecitersString(response.body().getBody()));
                        editor.commit();
                    }else{
                        Toast.makeText(activity, "Please turm on internet",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetReciters> call, Throwable t) {
                Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Same format as the language string, but the first field is always "114", e.g. one reciter
     * named A gives "114::A::A".
     */
    private String makeRecitersString(List<GetRecitersBody> body){
        String reciters="";
        for (int i = 0; i < body.size(); i++) {
            reciters +=  "114"+"::" +body.get(i).getName()+"::"+body.get(i).getName();
            if ( i < body.size() - 1 ){
                reciters += ",";
            }
        }
        return reciters;
    }

}
