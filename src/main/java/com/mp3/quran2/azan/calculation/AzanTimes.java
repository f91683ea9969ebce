package com.mp3.quran2.azan.calculation;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Prayer;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day's prayer times, with each of the five also as local clock text such as "04:31 AM".
 */
public class AzanTimes extends PrayerTimes {
    public final String formatedFajr;
    public final String formatedDhur;
    public final String formatedAsr;
    public final String formatedMaghrib;
    public final String formatedIsha;

    public AzanTimes(Coordinates coordinates, DateComponents date, CalculationParameters parameters) {
        super(coordinates, date, parameters);
        formatedFajr = format(fajr);
        formatedDhur = format(dhuhr);
        formatedAsr = format(asr);
        formatedMaghrib = format(maghrib);
        formatedIsha = format(isha);
    }

    private static String format(Date time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(time);
    }

    /**
     * After Isha the next prayer is the next day's Fajr, never NONE.
     */
    @Override
    public Prayer nextPrayer() {
        Prayer next = super.nextPrayer();
        return next == Prayer.NONE ? Prayer.FAJR : next;
    }
}
