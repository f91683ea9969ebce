/*
 * Posts one high-priority notification that closes when tapped, on the channel named by
 * Globals.CHANNEL_ID, with fixed title and text. It always uses ConstantHelper.NOTIFY_ID, so each
 * call replaces the notification posted before instead of adding a new one.
 */
package com.mp3.quran2.azan

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.mp3.quran2.Globals
import mp3.quran2.R

object NotificationHelper {
    private val TAG = "NotificationHelper"
    fun showNotification(context: Context){
        val notification = NotificationCompat.Builder(context, Globals.CHANNEL_ID)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_launcher)
            .setTicker("prayerName")
            .setContentTitle("prayerName")
            .setContentText("Its time for")
            .setContentInfo("Info")
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // If notification permission is missing, notify throws SecurityException. It is only
        // logged, so the notification is dropped without telling the caller.
        try {
            notificationManagerCompat.notify(ConstantHelper.NOTIFY_ID, notification.build())
        }catch (e: SecurityException){
            Log.d(TAG, "showNotification: Notification Permission Denied")
        }
    }
}
