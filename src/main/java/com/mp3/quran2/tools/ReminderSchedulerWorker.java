/*
 * A WorkManager worker that AlarmHelper.setAlarmWorkerFajar enqueues as 24-hour periodic work.
 * doWork returns success, which WorkManager records as a finished run before the next period
 * begins. The class also holds two helpers. showNotification posts a high-priority notification
 * that opens AlarmScreenActivity. setAlarm registers a daily AzanAlarmReceiver broadcast that
 * starts one minute from now.
 */
package com.mp3.quran2.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mp3.quran2.Globals;
import com.mp3.quran2.azan.AlarmScreenActivity;
import com.mp3.quran2.azan.AzanAlarmReceiver;

import java.util.Calendar;

import mp3.quran2.R;

public class ReminderSchedulerWorker extends Worker {

    private static final String TAG = "ReminderSchedulerWorker";

    public ReminderSchedulerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }

    private void showNotification() {

        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), Globals.CHANNEL_ID)
                .setSmallIcon(R.drawable.app_inside_logo)
                .setContentTitle("Notification Title")
                .setContentText("Notification Content")
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Set the intent for when the notification is clicked
        Intent intent = new Intent(getApplicationContext(), AlarmScreenActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK makes
        // the alarm screen the only activity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 78 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 78, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        // Show the notification
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // The notification id is always 1, so a second call replaces the shown notification
            // instead of adding one.
            notificationManager.notify(1, builder.build());
        } catch (SecurityException se) {
            // A missing notification permission shows up as a SecurityException, which is rethrown
            // here as an unchecked exception.
            throw new RuntimeException(se);
        }
    }

    public void setAlarm() {
        AlarmHelper.cancelAlarm(getApplicationContext(), 1);
        final AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MINUTE, 1);

        final Intent startIntent = new Intent(getApplicationContext(), AzanAlarmReceiver.class);
        // The same receiver and request code 25 yield the same PendingIntent on each call, so
        // AlarmManager replaces the earlier alarm rather than adding another.
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 25, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The alarm is inexact, so the system may shift the daily time to batch wakeups.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

    }

}
