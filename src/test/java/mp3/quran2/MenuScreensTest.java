/*
 * Checks the screens reached from the home screen's side menu and the Qibla bearing. setUp builds
 * a fresh StartActivity before each test. fromMenu taps a menu position, reads the intent home
 * recorded and builds whichever activity that intent names, so one helper serves positions 1, 3
 * and 4. The feedback tests count Host.backend.feedback() before sending, so only entries added by
 * the send matter. The refused case points the static SendFeedBackActivity.FEEDBACK_URL at an
 * endpoint that does not exist.
 */
package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Qibla;
import com.tordarex.QiblaUtils;

import java.util.Map;

import mp3.quran2.Rest.Main.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * Rebuilt before every test; every side-menu tap goes through it.
     */
    private StartActivity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Each of the four buttons must start an ACTION_VIEW intent for the page at the same index in
     * pages. The home menu item must then finish the screen.
     */
    @Test
    public void followUsOpensEachPage() {
        Activity media = fromMenu(1);
        int[] buttons = {R.id.fb_bt, R.id.google_bt, R.id.tw_bt, R.id.youtube_bt};
        String[] pages = {"https://www.facebook.com/", "https://plus.google.com/", "https://twitter.com/", "https://www.youtube.com/"};
        for (int i = 0; i < buttons.length; i++) {
            media.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each round reads only
            // the intent its own click started.
            Intent page = shadowOf(media).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
        shadowOf(media).clickMenuItem(android.R.id.home);
        assertTrue(media.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreListingAndKeepsNoHistory() {
        Host.tapSideMenu(home, 2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The whole flags value is compared, so NO_HISTORY must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());
        Activity rate = Robolectric.buildActivity(RateUsActivity.class, intent).setup().get();
        rate.findViewById(R.id.rate_on_google_play).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // startsWith allows further query parameters after the package id.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=mp3.quran2"));
    }

    @Test
    public void poweredByOpensTheWebsite() {
        Activity poweredBy = fromMenu(3);
        poweredBy.findViewById(R.id.powerdByText).performClick();
        Intent site = shadowOf(poweredBy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(ApiClient.WEB_URL, site.getDataString());
    }

    @Test
    public void feedbackIsPostedAndTheFormCleared() {
        Activity feedback = fromMenu(4);
        // The count taken before sending lets the new entry be found by index, whatever the
        // backend already holds.
        int before = Host.backend.feedback().size();
        fill(feedback, "Amina Khan", "amina@example.org", "Thank you");
        feedback.findViewById(R.id.send_feedback_bt).performClick();
        Host.waitFor(() -> "Feedback sent successfully!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(before + 1, Host.backend.feedback().size());
        // Map.of equality requires exactly these three keys with these values and no others.
        assertEquals(Map.of("fullname", "Amina Khan", "email", "amina@example.org", "message", "Thank you"),
                Host.backend.feedback().get(before));
        // The name and message fields must be emptied; the email field is not checked.
        assertEquals("", field(feedback, R.id.name_et).getText().toString());
        assertEquals("", field(feedback, R.id.message_et).getText().toString());
    }

    /**
     * Three refusals in turn. Empty fields set an error on each field. Offline, a No Connection
     * alert is shown and nothing is posted. A failing endpoint shows a message and keeps the typed
     * text for a retry.
     */
    @Test
    public void feedbackIsNotSentWithAnEmptyFieldOfflineOrRefused() throws Exception {
        Activity feedback = fromMenu(4);
        int before = Host.backend.feedback().size();
        feedback.findViewById(R.id.send_feedback_bt).performClick();
        assertEquals("Enter Name", field(feedback, R.id.name_et).getError().toString());
        assertEquals("Enter Email", field(feedback, R.id.email_et).getError().toString());
        assertEquals("Enter Message", field(feedback, R.id.message_et).getError().toString());

        Host.network(false);
        fill(feedback, "Amina Khan", "amina@example.org", "Thank you");
        feedback.findViewById(R.id.send_feedback_bt).performClick();
        assertEquals("No Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The sleep and idle give any late send time to reach the backend, so an unchanged count
        // means nothing was posted rather than not yet posted.
        Thread.sleep(300);
        Host.idle();
        assertEquals(before, Host.backend.feedback().size());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A server that refuses the form: the user is told, and the form stays to be sent again.
        Host.network(true);
        // FEEDBACK_URL is static, so the new value takes effect on the next click of the screen
        // that is already open.
        SendFeedBackActivity.FEEDBACK_URL = Host.backend.url() + "api/v1/missing";
        feedback.findViewById(R.id.send_feedback_bt).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Feedback could not be sent, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Thank you", field(feedback, R.id.message_et).getText().toString());
    }

    /**
     * Compares QiblaUtils.qibla with the adhan library's Qibla direction to within 0.001 degrees
     * for one city on each side. The check above 180 for Jakarta shows the result is given in the
     * 0 to 360 range.
     */
    @Test
    public void qiblaPointsToTheKaabaFromEitherSide() {
        // New York lies west of Makkah (bearing under 180), Jakarta east (the negative bearing wraps).
        assertEquals(new Qibla(new Coordinates(40.7128, -74.0060)).direction, QiblaUtils.qibla(40.7128, -74.0060), 1e-3);
        assertEquals(new Qibla(new Coordinates(-6.2088, 106.8456)).direction, QiblaUtils.qibla(-6.2088, 106.8456), 1e-3);
        assertTrue(QiblaUtils.qibla(-6.2088, 106.8456) > 180);
    }

    /**
     * Host.activityClass takes the target class from the recorded intent, so the caller needs no
     * class per menu position.
     */
    private Activity fromMenu(int position) {
        Host.tapSideMenu(home, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Host.activityClass(intent), intent).setup().get();
    }

    private static void fill(Activity feedback, String name, String email, String message) {
        field(feedback, R.id.name_et).setText(name);
        field(feedback, R.id.email_et).setText(email);
        field(feedback, R.id.message_et).setText(message);
    }

    /**
     * The generic findViewById infers EditText from the return type, so callers need no cast.
     */
    private static EditText field(Activity feedback, int id) {
        return feedback.findViewById(id);
    }
}
