package com.mp3.quran2.azan;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mp3.quran2.azan.calculation.AzanTimes;
import com.mp3.quran2.azan.calculation.LocationModel;
import com.mp3.quran2.tools.AlarmHelper;
import com.mp3.quran2.tools.AzanTimeHelper;
import com.mp3.quran2.tools.LocationHelper;
import com.mp3.quran2.tools.LocationUpdateListener;
import com.mp3.quran2.tools.PreferenceHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Prayer-time helpers shared by the prayer screens and the alarm. Each prayer name is also the
 * preference key of its alarm and the value stored there while the alarm is on.
 */
public class AzanUtils {
    public static final String FAJR = "Fajr";
    public static final String DUHR = "Dhuhr";
    public static final String ASR = "Asr";
    public static final String MAGHRIB = "Maghrib";
    public static final String ISHA = "Isha";
    public static final String MADHAB = "madhab";

    public static String getStringPreference(Context context, String key) {
        return PreferenceHelper.getStringPreference(context, key);
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceHelper.setStringPreference(context, key, value);
    }

    public static int getIntPreference(Context context, String key) {
        return PreferenceHelper.getIntPreference(context, key);
    }

    public static void setIntPreference(Context context, String key, int value) {
        PreferenceHelper.setIntPreference(context, key, value);
    }

    public static AzanTimes getAzanTimes(Context context) {
        return AzanTimeHelper.getAzanTimes(context);
    }

    public static void cancelAlarm(Context context, int id) {
        AlarmHelper.cancelAlarm(context, id);
    }

    /**
     * The saved location; when none is saved yet, the default one from the strings is saved first.
     */
    public static LocationModel getLocationModel(Context context) {
        if (PreferenceHelper.getLocationInfoFromDatabase(context) == null) {
            PreferenceHelper.saveDefaultLocation(context);
        }
        return PreferenceHelper.getLocationInfoFromDatabase(context);
    }

    /**
     * Names the place at these coordinates with the geocoder and saves it. A place the geocoder
     * doesn't know leaves the saved location as it was.
     */
    public static void updateLocationObject(Context context, double latitude, double longitude, LocationUpdateListener listener) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Address address = LocationHelper.Companion.getAddressFromLocation(context, location);
        if (address != null) {
            saveLocation(context, latitude, longitude, address.getLocality(), address.getCountryName());
        }
        if (listener != null) {
            listener.onLocationUpdate(address != null);
        }
    }

    /**
     * Finds the coordinates of "city, country" with the geocoder and saves the place. A place the
     * geocoder doesn't know leaves the saved location as it was.
     */
    public static void updateLocationObject(Context context, String country, String city, LocationUpdateListener listener) {
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(context).getFromLocationName(city + ", " + country, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean found = addresses != null && !addresses.isEmpty();
        if (found) {
            saveLocation(context, addresses.get(0).getLatitude(), addresses.get(0).getLongitude(), city, country);
        }
        if (listener != null) {
            listener.onLocationUpdate(found);
        }
    }

    public static void updateLocationObject(Context context, Location location, LocationUpdateListener listener) {
        updateLocationObject(context, location.getLatitude(), location.getLongitude(), listener);
    }

    /**
     * The alarms follow the location, so they are set again for the new times.
     */
    private static void saveLocation(Context context, double latitude, double longitude, String city, String country) {
        LocationModel locationModel = new LocationModel();
        locationModel.setLatitude(latitude);
        locationModel.setLongitude(longitude);
        locationModel.setCity(city);
        locationModel.setCountry(country);
        PreferenceHelper.saveLocationModel(context, locationModel);
        setUpReminders(context);
    }

    /**
     * Sets the alarm of every prayer that is switched on, with ids Fajr 1, Dhuhr 2, Asr 3,
     * Maghrib 4 and Isha 5. A time already past today is set for the same time tomorrow.
     */
    public static void setUpReminders(Context context) {
        AzanTimes azanTimes = getAzanTimes(context);
        setUpReminder(context, FAJR, azanTimes.fajr, azanTimes.formatedFajr, 1);
        setUpReminder(context, DUHR, azanTimes.dhuhr, azanTimes.formatedDhur, 2);
        setUpReminder(context, ASR, azanTimes.asr, azanTimes.formatedAsr, 3);
        setUpReminder(context, MAGHRIB, azanTimes.maghrib, azanTimes.formatedMaghrib, 4);
        setUpReminder(context, ISHA, azanTimes.isha, azanTimes.formatedIsha, 5);
    }

    private static void setUpReminder(Context context, String prayer, Date time, String formatedTime, int id) {
        if (getStringPreference(context, prayer).equals("")) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmHelper.setAlarm(context, calendar.getTime(), formatedTime, prayer, id);
    }

    /**
     * GPS or the network provider is on, and a network is connected.
     */
    public static boolean isLocationAndNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                && network != null && network.isConnected();
    }

    /**
     * The instant for the countdown; a Date has no time zone, so it is the same instant.
     */
    public static Date getCalendarDate(Date date) {
        return date;
    }

    public static void logEventToFirebase(Context context, String event, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
