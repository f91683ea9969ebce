/*
 * Tracks, in static flags shared by every subclass, whether the app went to the background and
 * whether a window has focus. onStart clears the background flag, and onStop sets it from the
 * screen state and from the process importance that ActivityManager reports. It also has pause and
 * resume helpers for the shared Globals.mediaPlayer, which keep the paused position in mp_length
 * so that resume can go back to it.
 */
package mp3.quran2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isBackPressed = false;
    /**
     * Playback position in milliseconds, saved by mediaPlayerPause and read by mediaPlayerResume;
     * it is static, so all subclasses share it.
     */
    public static int mp_length = 0;

    @Override
    protected void onStart() {
        this.applicationWillEnterForeground();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.applicationDidEnterBackground();
    }

    void mediaPlayerPause() {
        if (Globals.mediaPlayer != null && Globals.mediaPlayer.isPlaying()) {
            Globals.mediaPlayer.pause();
            // The position is read after pausing, so it is where playback stopped;
            // Globals.isPlaying goes false, which the screens' polling timers use to hide their
            // player button.
            mp_length = Globals.mediaPlayer.getCurrentPosition();
            Globals.isPlaying = false;
        }
    }
    void mediaPlayerResume() {
        if (Globals.mediaPlayer != null) {
            if (!Globals.mediaPlayer.isPlaying()) {
                Globals.mediaPlayer.start();
                // Playback starts first and then jumps to the saved position; with mp_length still
                // 0 it jumps to the start.
                Globals.mediaPlayer.seekTo(mp_length);
                Globals.isPlaying = true;
            }
        }

    }

    // This method is called when the App Enters to the Foreground
    public void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    // This method is called when the App Enters to the Background
    public void applicationDidEnterBackground() {

        // A screen that is off always counts as background. With the screen on, the result of
        // isAppInBackground decides.
        if(isScreenOn(this)) {
            if(isAppInBackground(this))
            {
                // The app's process is no longer in the foreground
                isAppWentToBg = true;

            }
            else
                isAppWentToBg = false;
        }
        else
            isAppWentToBg = true;
    }


    public boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context
                .getSystemService(POWER_SERVICE);
        boolean screenOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // isInteractive exists from API 20 (KITKAT_WATCH); older devices use isScreenOn
            // instead.
            screenOn = powerManager.isInteractive();
        } else {
            screenOn = powerManager.isScreenOn();
        }
        return screenOn;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;

        // Losing focus right after a back press does not count: the back flag is used up and
        // isWindowFocused stays true.
        if(isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    public static boolean isAppInBackground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null)
        {
            // Only the entry whose process name equals the package name counts, and any importance
            // other than IMPORTANCE_FOREGROUND means background; a null list or no matching entry
            // returns false.
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if(processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
