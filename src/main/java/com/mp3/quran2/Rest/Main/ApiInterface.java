/*
 * Declares the REST endpoints as Retrofit calls whose paths are relative to ApiClient.BASE_URL,
 * with each {id} segment filled from the string argument. The language and reciter lookups by id
 * both return the same GetSurah envelope.
 */
package com.mp3.quran2.Rest.Main;

import mp3.quran2.Rest.Models.Azan.CallModel;
import com.mp3.quran2.Rest.Models.GetLanguages.GetLanguages;
import com.mp3.quran2.Rest.Models.GetReciters.GetReciters;
import com.mp3.quran2.Rest.Models.GetSurah.GetSurah;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("languages")
    Call<GetLanguages> getLanguages();

    @GET("language/{id}")
    Call<GetSurah> getLanguagesSurah(@Path("id") String id);

    @GET("reciters")
    Call<GetReciters> getReciters();

    @GET("reciter/{id}")
    Call<GetSurah> getRecitersSurah(@Path("id") String id);

    @GET("azaan-media")
    Call<CallModel> getAzan();
}
