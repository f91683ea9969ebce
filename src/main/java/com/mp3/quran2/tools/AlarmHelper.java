/*
 * Schedules prayer reminders in two ways. setAlarm registers an AlarmManager broadcast to
 * AzanAlarmReceiver for one prayer time, keyed by an integer request code. setAlarmWorkerFajar
 * enqueues a 24-hour periodic ReminderSchedulerWorker whose first run is delayed until the given
 * time. cancelAlarm rebuilds the matching PendingIntent to remove an alarm, and setAlarm calls it
 * first, so each id holds at most one alarm. Worker jobs carry the caller's name as a tag, which
 * cancelAlarmWorkerByName uses to remove them.
 */
package com.mp3.quran2.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.mp3.quran2.azan.AzanAlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AlarmHelper {

    private static final String TAG = "AlarmHelper";
    private static final MutableLiveData<WorkInfo> workInfoLiveData = new MutableLiveData<>();

    public static TimeViewModel timeViewModel;

    /**
     * The field is static, so constructing any AlarmHelper replaces the view model seen by every
     * other user of it.
     */
    public AlarmHelper(TimeViewModel timeViewModel) {
        AlarmHelper.timeViewModel = timeViewModel;
    }

    /**
     * Delay example: at 05:30 with futureDate at 04:50 today, the time moves to 04:50 tomorrow,
     * giving 84,000,000 ms (23 h 20 min). Only one day is added, so futureDate is expected to be
     * no more than a day in the past.
     */
    public static void setAlarmWorkerFajar(Context context, Date futureDate, String name) {

        WorkManager.getInstance(context).cancelAllWorkByTag(name);

        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());

        Calendar futureCalendar = Calendar.getInstance(TimeZone.getDefault());
        futureCalendar.setTimeInMillis(futureDate.getTime());

        // Check if the future date is before the current date, if so, schedule for the same time tomorrow.
        if (c.after(futureCalendar)) {
            futureCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long timeDifferenceInMillis = futureCalendar.getTimeInMillis() - c.getTimeInMillis();
        // Used only by the log line below.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDifferenceInMillis);

        Log.d(TAG, "alarm time: " + futureDate);
        Log.d(TAG, "remaining time-min: " + minutes);

        // The periodic run waits until the battery is not low and a network is connected, so it
        // can start later than the computed delay.
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(ReminderSchedulerWorker.class, 24, TimeUnit.HOURS)
                        .setInitialDelay(timeDifferenceInMillis, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .addTag(name)
                        .build();

        // Every call uses the package name as the unique work name, and CANCEL_AND_REENQUEUE
        // replaces whatever work holds that name. As a result only one such periodic job exists at
        // a time, whatever tag it carries.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                        context.getPackageName(),
                        ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                        periodicWorkRequest
                );
    }

    public static void cancelAlarmWorkerByName(Context context, String taskName) {
        WorkManager.getInstance(context).cancelAllWorkByTag(taskName);
        Log.d(TAG, "cancelAlarmWorkerByName: " + taskName);
    }

    public static LiveData<WorkInfo> getWorkInfoLiveData() {
        return workInfoLiveData;
    }


    /**
     * Registers a broadcast to AzanAlarmReceiver at alarmDate. The alarm is one-shot from Android
     * 12 and repeats daily below it. A time that is not strictly after now is ignored, which
     * leaves only the cancellation.
     */
    public static void setAlarm(Context context, Date alarmDate, String finalPrayerTime, String prayerName, int id) {

        // Clearing the alarm with the same request code first means a second call for an id moves
        // its alarm instead of adding one.
        cancelAlarm(context, id);

        Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());

        long calendarMills = alarmDate.getTime();

        if (calendarMills > c.getTimeInMillis()) {

            final Intent startIntent = new Intent(context, AzanAlarmReceiver.class);
            startIntent.putExtra("PrayerName", prayerName);
            startIntent.putExtra("PrayerTime", finalPrayerTime);
            // The receiver gets the prayer name, its display time and the trigger time in epoch
            // milliseconds.
            startIntent.putExtra("calendar", calendarMills);

            // The request code id keeps the alarms of different prayers apart. FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing PendingIntent with that code.
            final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // From Android 12, exact alarms need the exact-alarm access the user grants in the
            // system settings. Without it the alarm is set inexactly, so the azan still comes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (alarmMgr.canScheduleExactAlarms()) {
                    Log.d(TAG, "setAlarm: Permission already granted");
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarMills, alarmIntent);
                } else {
                    alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarMills, alarmIntent);
                }

            } else {
                // Below Android 12 the alarm repeats each day near the same time, so a single call
                // keeps firing until it is cancelled.
                alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarMills, AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        }
    }



    /**
     * PendingIntent matching ignores extras, so an Intent for the same receiver and request code
     * finds the one setAlarm created. Cancelling both the token and the AlarmManager entry stops
     * it from firing.
     */
    public static void cancelAlarm(Context context, int id) {
        Intent myIntent = new Intent(context, AzanAlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

}
