/*
 * Fetches the language and reciter lists from the REST service in the background, turns each list
 * into one comma-separated string of "count::label::label" entries, and saves it in the default
 * SharedPreferences under "Languages" or "Reciters". Each public method builds a new call from
 * ApiClient, keeps it in a field and enqueues it, then returns before any response arrives. Data
 * therefore only reaches the preferences once the callback runs.
 */
package mp3.quran2.Rest;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;

import mp3.quran2.Rest.Main.ApiClient;
import mp3.quran2.Rest.Main.ApiInterface;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguages;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguagesBody;
import mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetReciters.GetRecitersBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Calls {
  /**
   * Replaced with a new call each time getLanguages runs.
   */
  private   Call<GetLanguages> getLanguagesBodyCall;
  private  Call<GetReciters> getRecitersCall;

    public void getLanguages(final Activity activity) {

        getLanguagesBodyCall= ApiClient.getClient().create(ApiInterface.class).getLanguages();
        getLanguagesBodyCall.enqueue(new Callback<GetLanguages>() {
            @Override
            public void onResponse(Call<GetLanguages> call, Response<GetLanguages> response) {
                // The list is stored only for a successful HTTP response whose status is true. In
                // every other case, including network failure, the existing "Languages" value
                // stays as it was and no message is shown.
                if (response.isSuccessful()&&response.body().getStatus()){
                    String json=makeLanguageString(response.body().getBody());
                    SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                    editor.putString("Languages",json);
                    // commit writes synchronously. Its boolean result is ignored here.
                    editor.commit();

                }


            }

            @Override
            public void onFailure(Call<GetLanguages> call, Throwable t) {
            }
        });
    }

    /**
     * For labels ["English","Greek"] this gives "114::English::English,30::Greek::Greek". An empty
     * list gives "".
     */
    private String makeLanguageString(List<GetLanguagesBody> body) {
        String languageJson="";
        for (int i = 0; i <body.size() ; i++) {
           languageJson+=getLengthofSurah(body.get(i).getLabel())+"::"+body.get(i).getLabel()+"::"+body.get(i).getLabel();
            // The comma only separates entries, so the string never ends with a comma.
            if (i<body.size()-1){
                languageJson+=",";
            }

        }
        return languageJson;
    }

    /**
     * Returns "30" only for these nine exact, case-sensitive labels and "114" for any other label,
     * so "greek" gives "114".
     */
    private String getLengthofSurah(String label) {
        if (label.equals("Tagalog")||label.equals("Uzbek")||label.equals("Albanian") || label.equals("Azeri") || label.equals("Azerbaijan") || label.equals("Bosnian")||
                label.equals("Filipino") || label.equals("Greek") || label.equals("Maranao") ){
            return  "30";
        }
        return "114";
    }

    public void getReciters(final Activity activity) {

        getRecitersCall = ApiClient.getClient().create(ApiInterface.class).getReciters();
        getRecitersCall.enqueue(new Callback<GetReciters>() {
            @Override
            public void onResponse(Call<GetReciters> call, Response<GetReciters> response) {
                // A non-successful HTTP response does nothing. A false status and a transport
                // failure both show a toast.
                if(response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                        editor.putString("Reciters", makeRecitersString(response.body().getBody()));
                        editor.commit();

                    } else
                        Toast.makeText(activity, "Please turm on internet", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetReciters> call, Throwable t) {
                Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Unlike the language list, every entry takes the fixed prefix "114". The names ["A","B"] give
     * "114::A::A,114::B::B".
     */
    private String makeRecitersString(List<GetRecitersBody> body) {
        String recitersJson="";
        for (int i = 0; i <body.size() ; i++) {

           recitersJson+="114::"+body.get(i).getName()+"::"+body.get(i).getName();
            if (i<body.size()-1){
                recitersJson+=",";
            }

        }

        return recitersJson;
    }
}
