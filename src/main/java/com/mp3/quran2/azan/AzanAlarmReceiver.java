/*
 * Handles the prayer alarm broadcast: it reads PrayerName and PrayerTime and logs them. Unless the
 * phone is in a call or other voice communication, it posts a notification and opens
 * AlarmScreenActivity with the same extras. The notification needs the POST_NOTIFICATIONS
 * permission, but the alarm screen opens either way. enqueueWork schedules ReminderSchedulerWorker
 * as unique daily work keyed by a tag.
 */
package com.mp3.quran2.azan;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.mp3.quran2.Globals;
import com.mp3.quran2.tools.ReminderSchedulerWorker;

import java.util.concurrent.TimeUnit;

import mp3.quran2.R;

public class AzanAlarmReceiver extends BroadcastReceiver {
    private final static String TAG = "AzanAlarmReceiver";
    /**
     * Every notification uses this same id, so a new alarm replaces the previous notification
     * instead of stacking.
     */
    int notifyID = ConstantHelper.NOTIFY_ID;
    String CHANNEL_ID = "mp3_quran";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: Alarm is Receive");
        String name = intent.getStringExtra("PrayerName");
        String time = intent.getStringExtra("PrayerTime");
        AzanUtils.logEventToFirebase(context, "at_alarm_receiver", name + "_" + time);
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // During a call or voice-communication session the alarm is dropped: no notification and
        // no screen.
        if (am.getMode() != AudioManager.MODE_IN_CALL && am.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                showNotification(context, name, time);
            } else {
                Toast.makeText(context, "Notification Permission denied", Toast.LENGTH_LONG).show();
            }
            navigateAlarmActivity(context, name, time);
        }
    }

    private void enqueueWork(Context context, String prayerJobTag) {
        // The work only runs while the battery is not low and a network is connected.
        Constraints constraints = new Constraints.Builder().setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest checkWorkRequest = new PeriodicWorkRequest.Builder(ReminderSchedulerWorker.class, 24, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag(prayerJobTag)
                .build();


        // CANCEL_AND_REENQUEUE cancels any work already queued under the same name and starts a
        // fresh 24-hour cycle.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(prayerJobTag, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, checkWorkRequest);
    }

    public void showNotification(Context context, String name, String time) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Globals.CHANNEL_ID);

        // Auto-cancel removes the notification when it is tapped; the text reads, e.g., "Its time
        // for 05:10" for that time extra.
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(name)
                .setContentTitle(name)
                .setContentText("Its time for " + time)
                .setContentInfo("Info").setPriority(NotificationCompat.PRIORITY_HIGH);


        // A SecurityException from posting is rethrown unchecked, so the receiver crashes rather
        // than skipping the notification.
        try {
            NotificationManagerCompat.from(context).notify(notifyID, builder.build());
        } catch (SecurityException s) {
            throw new RuntimeException(s);
        }


    }

    public void navigateAlarmActivity(Context context, String name, String time) {
        Intent intent = new Intent(context, AlarmScreenActivity.class);
        intent.putExtra("PrayerName", name);
        intent.putExtra("PrayerTime", time);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP removes
        // activities above an existing alarm screen in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
