/*
 * Reads and writes app settings in the private SharedPreferences file "mp3_quran", which every
 * method here shares. A location is stored as Gson JSON under the key "location", either a default
 * built from string resources or a model passed in. getLocationInfoFromDatabase turns that JSON
 * back into a LocationModel. The other methods store plain strings, ints and longs under keys the
 * caller chooses, so each key must be read with the same type it was written with.
 */
package com.mp3.quran2.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mp3.quran2.azan.calculation.LocationModel;

import java.lang.reflect.Type;

import mp3.quran2.R;

public class PreferenceHelper {

    public Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * Overwrites any saved location with the resource defaults; the coordinate strings must parse
     * as doubles.
     */
    public static void saveDefaultLocation(Context context){
        LocationModel locationModel = new LocationModel();
        locationModel.setLatitude(Double.parseDouble(context.getString(R.string.default_lat)));
        locationModel.setLongitude(Double.parseDouble(context.getString(R.string.default_long)));
        locationModel.setCity(context.getString(R.string.default_city));
        locationModel.setCountry(context.getString(R.string.default_country));
        saveLocationModel(context, locationModel);
    }

    public static void saveLocationModel(Context context, LocationModel model) {
        String json = new Gson().toJson(model);
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this sees the new value.
        sharedPreferences.edit().putString("location", json).apply();
    }

    public static LocationModel getLocationInfoFromDatabase(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("location", null);
        // Gson writes a null model as the text "null", so that text counts as a missing key and
        // yields null. AzanTimeHelper then falls back to the default coordinates.
        if (json != null && !json.equalsIgnoreCase("null")) {
            Type type = new TypeToken<LocationModel>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } else return null;
    }

    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void setIntPreference(Context context, String key, int i) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, i).apply();
    }

    public static String getStringPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        // A missing key reads as the empty string.
        return sharedPreferences.getString(key, "");
    }

    public static int getIntPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    public static void setTimeInMillis(Context context, long timeInMillis, String alarmKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(alarmKey, timeInMillis).apply();
    }

    public static long getAlarmTimeInMillis(Context context, String alarmKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mp3_quran", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored under alarmKey.
        return sharedPreferences.getLong(alarmKey, 0);
    }

}
