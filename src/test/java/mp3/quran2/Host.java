package mp3.quran2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import backend.StubBackend;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mp3.quran2.Rest.Main.ApiClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        ApiClient.BASE_URL = backend.url() + "api/v1/";
        ApiClient.WEB_URL = backend.url();
        SendFeedBackActivity.FEEDBACK_URL = backend.url() + "api/v1/feedback";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SCHEDULE_EXACT_ALARM,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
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
