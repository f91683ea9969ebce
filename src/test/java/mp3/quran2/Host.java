package mp3.quran2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.StubBackend;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mp3.quran2.Rest.Main.ApiClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tests and the start: the stub backend with the sample data, the settings
 * that point the app at it, the permissions Android would grant, and waiting for the app's
 * background threads.
 */
final class Host {
    static StubBackend backend;

    static void start() throws IOException {
        if (backend == null) {
            backend = StubBackend.start(new File("stubs/sample-data"), 0);
        }
        // Each test is a new launch of the app, whose process-wide player state starts empty.
        Globals.mediaPlayer = null;
        Globals.isPlaying = false;
        api(backend.url() + "api/v1/");
        ApiClient.WEB_URL = backend.url();
        SendFeedBackActivity.FEEDBACK_URL = backend.url() + "api/v1/feedback";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SCHEDULE_EXACT_ALARM,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(true);
    }

    /** Points both trees' clients at this server, as a new launch of the app that builds them anew. */
    static void api(String baseUrl) {
        ApiClient.BASE_URL = baseUrl;
        com.mp3.quran2.Rest.Main.ApiClient.BASE_URL = baseUrl;
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        ReflectionHelpers.setStaticField(com.mp3.quran2.Rest.Main.ApiClient.class, "retrofit", null);
    }

    /**
     * The device's networks as Android names them: Wi-Fi, connected or not, and mobile data off.
     * (Robolectric's default networks carry no type names.)
     */
    static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, false);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** Runs the main looper until the condition holds, as the app's threads post to it. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs what the app has posted to the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the side menu from the action bar once the screen has built it, and taps a row. */
    static void tapSideMenu(Activity screen, int position) {
        waitFor(() -> field(screen, "mMenuDialogFragment") != null);
        shadowOf(screen).clickMenuItem(R.id.showMenu);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        rows = (ViewGroup) rows.getChildAt(0);
        rows.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the screen's list shows at this position, once the list has come from the server. */
    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.contents);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    /** The title of a row that SharedObject put in this list. */
    static android.widget.TextView title(ViewGroup list, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(position)).getChildAt(0);
        return (android.widget.TextView) row.getChildAt(0);
    }

    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text the view shows, depth first. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
