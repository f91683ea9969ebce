/*
 * Builds today's prayer-time calculation from the saved location, or from the default coordinates
 * in string resources when none is saved. It uses the Umm al-Qura method and the stored madhab
 * preference. TimeRemainingLiveData calls it on every tick, so preferences are read again on each
 * call.
 */
package com.mp3.quran2.tools;

import android.content.Context;

import com.mp3.quran2.azan.AzanUtils;
import com.mp3.quran2.azan.calculation.AzanTimes;
import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.mp3.quran2.azan.calculation.LocationModel;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.data.DateComponents;

import java.util.Calendar;

import mp3.quran2.R;

public class AzanTimeHelper {

    public static AzanTimes getAzanTimes(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        LocationModel locationFromDatabase = PreferenceHelper.getLocationInfoFromDatabase(context);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar Month starts at 0
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Coordinates coordinates;

        if (locationFromDatabase != null) {
            coordinates = new Coordinates(locationFromDatabase.getLatitude(), locationFromDatabase.getLongitude());
        } else {
            // The resource strings must parse as decimal numbers, or parseDouble throws.
            coordinates = new Coordinates(Double.parseDouble(context.getString(R.string.default_lat)), Double.parseDouble(context.getString(R.string.default_long)));
        }

        DateComponents date = new DateComponents(year, month, day);

        CalculationParameters parameters = CalculationMethod.UMM_AL_QURA.getParameters();
        // The stored int is an index into Madhab.values(). An unset key reads as 0, the first
        // constant, and a value outside the range throws.
        parameters.madhab = Madhab.values()[PreferenceHelper.getIntPreference(context, AzanUtils.MADHAB)];

        return new AzanTimes(coordinates, date, parameters);
    }
}
