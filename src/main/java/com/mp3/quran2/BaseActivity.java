/*
 * Base activity that keeps static flags for whether the app went to the background, window focus
 * and back presses, plus helpers that pause and resume the shared player held in Globals. onStart
 * clears the background flag, and onStop sets it from the screen power state and the process
 * importance reported by ActivityManager. Because the fields are static, every subclass instance
 * reads and writes the same values, so the last activity to start or stop decides them. mp_length
 * carries the playback position from mediaPlayerPause to mediaPlayerResume.
 */
package com.mp3.quran2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    public static boolean isAppWentToBg;
    public static boolean isWindowFocused;
    public static boolean isBackPressed;
    public static int mp_length;
    @Override
    protected void onStart() {
        // Clears the shared background flag each time any subclass becomes visible, before the
        // framework's own onStart work.
        applicationWillEnterForeground();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        applicationDidEnterBackground();
    }

    //pauses the shared media player and remembers its position
    void mediaPlayerPause(){
        if(Globals.mediaPlayer != null && Globals.mediaPlayer.isPlaying()){
            Globals.mediaPlayer.pause();
            // The position, in milliseconds, is read after pausing and kept in a static field, so
            // a resume from another activity instance can use it.
            mp_length = Globals.mediaPlayer.getCurrentPosition();
            Globals.isPlaying = false;
        }
    }

    //resumes the shared media player at the remembered position
    void mediaPlayerResume(){
        if(Globals.mediaPlayer != null && !Globals.mediaPlayer.isPlaying()){
            Globals.mediaPlayer.start();
            // If no pause has recorded a position since, mp_length still holds its default 0 or an
            // older position, and playback jumps there.
            Globals.mediaPlayer.seekTo(mp_length);
            Globals.isPlaying = true;
        }
    }

    public void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    /**
     * The flag ends up false only when the screen is interactive and isAppInBackground returns false.
     * Every other case leaves it true.
     */
    public void applicationDidEnterBackground() {

        isAppWentToBg = true;
        if (isScreenOn(this)) {
            if (isAppInBackground(this)) {
                isAppWentToBg = true;
            } else {
                isAppWentToBg = false;
            }

        } else {
            isAppWentToBg = true;
        }
    }

    public boolean isScreenOn(Context context){
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake and ready for input; with the screen
        // off, applicationDidEnterBackground leaves the flag true.
        return power.isInteractive();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;



        // A focus loss that comes right after a back press is consumed once: isBackPressed is
        // reset and focus is still reported as held.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Returns true only when a running process named after this package has an importance other
     * than IMPORTANCE_FOREGROUND. A null process list, or no matching process, yields false.
     */
    public static boolean isAppInBackground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
