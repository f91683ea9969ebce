/*
 * Declares two GET endpoints for a monthly prayer timetable, one by coordinates and one by city
 * and country, both returning PrayerBody. No base URL is set here, so the Retrofit instance that
 * creates this interface must supply one.
 */
package mp3.quran2.Rest.RestPrayers;

import mp3.quran2.Rest.Models.PrayersModel.PrayerBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterfacePrayer {
 /**
  * Any boxed Integer argument passed as null is left out of the query string by Retrofit.
  */
 @GET("calendar")
    Call<PrayerBody> getPrayerTimings(@Query("latitude") String lat, @Query("longitude") String longg,
                                      @Query("month") Integer month, @Query("year")Integer year, @Query("method") Integer method,
                                      @Query("school") Integer school, @Query("midnightMode")Integer midnightMode, @Query("latitudeAdjustmentMethod") Integer latitude_setting);
    /**
     * Every parameter here is a String, so month, year and method are sent as given, without
     * numeric typing.
     */
    @GET("calendarByCity")
    Call<PrayerBody> getTimings(@Query("city") String city, @Query("country") String country, @Query("month") String month, @Query("year")String year, @Query("method") String method);

}
