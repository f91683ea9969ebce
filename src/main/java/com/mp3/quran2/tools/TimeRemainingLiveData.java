/*
 * Emits the next prayer's name and the milliseconds left until it, recomputed once a second on the
 * main thread while at least one observer is active. onActive starts a Runnable that reposts
 * itself, and onInactive removes it, so ticking stops when no one observes.
 */
package com.mp3.quran2.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.mp3.quran2.azan.AzanUtils;
import com.mp3.quran2.azan.calculation.AzanTimes;
import com.batoulapps.adhan.Prayer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeRemainingLiveData extends LiveData<CurrentInfo> {

    private static final String TAG = "TimeRemainingLiveData";
    private static final long INTERVAL = 1000;
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            setValue(calculateTimeRemaining());
            handler.postDelayed(this, INTERVAL);
        }
    };
    public Context context;
    private Handler handler;

    public TimeRemainingLiveData(Context context) {
        this.context = context;
    }

    @Override
    protected void onActive() {
        super.onActive();
        handler = new Handler(Looper.getMainLooper());
        // The first value arrives one second after activation, not at once.
        handler.postDelayed(updateRunnable, INTERVAL);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        handler.removeCallbacks(updateRunnable);
    }

    private CurrentInfo calculateTimeRemaining() {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        AzanTimes azanTimes = AzanTimeHelper.getAzanTimes(context);

        Prayer next = azanTimes.nextPrayer();
        Date prayerTime = AzanUtils.getCalendarDate(azanTimes.timeForPrayer(next));
        Date dhuhr = azanTimes.dhuhr;

        calendar.setTimeInMillis(prayerTime.getTime());

        // A time that has already passed is pushed a day ahead. Example: at 23:00 with the prayer
        // at 04:50 today, it becomes 04:50 tomorrow, 21,000,000 ms (5 h 50 min) away.
        if (now.after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long mills = calendar.getTimeInMillis() - now.getTimeInMillis();

        // The prayer is reported by the name of its enum constant.
        return new CurrentInfo(next.name(), mills);
    }
}
