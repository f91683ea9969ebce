/*
 * Declares two monthly prayer-calendar requests as Retrofit calls. One looks a month up by city
 * and country with string parameters. The other uses latitude and longitude, with numeric options
 * for method, school, midnight mode and latitude adjustment.
 */
package com.mp3.quran2.Rest.RestPrayers;

import com.mp3.quran2.Rest.Models.PrayersModel.PrayerBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterfacePrayer {
    @GET("calendarByCity")
    Call<PrayerBody> getTimings(
            @Query("city") String city,
            @Query("country") String country,
            @Query("month") String month,
            @Query("year") String year,
            @Query("method") String method);

    /**
     * Retrofit leaves out any query parameter passed as null.
     */
    @GET("calendar")
    Call<PrayerBody> getPrayerTimings(
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("month") Integer month,
            @Query("year") Integer year,
            @Query("method") Integer method,
            @Query("school") Integer school,
            @Query("midnightMode") Integer midnightMode,
            @Query("latitudeAdjustmentMethod") Integer latitudeAdjustmentMethod);
}
