/*
 * Checks runtime permissions: hasPermission checks a set of them, and hasAlarmPermission checks
 * exact-alarm scheduling on Android 12 and later.
 */
package com.mp3.quran2.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * True only when every listed permission is granted; an empty array yields true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean hasAlarmPermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below Android 12, exact alarms need no grant.
            return true;
        }
    }

}
