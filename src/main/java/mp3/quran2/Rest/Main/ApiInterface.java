/*
 * Declares the GET endpoints that Retrofit turns into calls, resolved against ApiClient's base
 * URL. The language and reciter surah lookups both return GetSurah.
 */
package mp3.quran2.Rest.Main;

import mp3.quran2.Rest.Models.Azan.CallModel;
import mp3.quran2.Rest.Models.GetLanguages.GetLanguages;
import mp3.quran2.Rest.Models.GetReciters.GetReciters;
import mp3.quran2.Rest.Models.GetSurah.GetSurah;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {
    @GET("languages")
    Call<GetLanguages> getLanguages();

    @GET("reciters")
    Call<GetReciters> getReciters();


    @GET("azaan-media")
    Call<CallModel> getAzan();
    /**
     * Retrofit substitutes id into the path segment and URL-encodes it by default.
     */
    @GET("language/{id}")
    Call<GetSurah> getLanguagesSurah(@Path("id") String id);
    @GET("reciter/{id}")
    Call<GetSurah> getRecitersSurah(@Path("id") String id);



}
