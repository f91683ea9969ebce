/*
 * Robolectric checks of where the home screen leads. Each of five home buttons must start its own
 * activity, which is then built and must be shown. Side-menu rows 1 to 4 must start the follow-us,
 * rate-us, powered-by and feedback screens, in that order.
 */
package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import mp3.quran2.Azan.PrayerTimes;
import mp3.quran2.LanguagesPackage.LanguagesActivity;
import mp3.quran2.RecitersPackage.RecitersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // buttons and screens are parallel arrays: entry i of one pairs with entry i of the other,
        // so they must change together.
        int[] buttons = {R.id.btnLanguages, R.id.btnReciters, R.id.btnDownloaded, R.id.btnDownloadedReciters, R.id.btnPrayerTimes};
        Class<?>[] screens = {LanguagesActivity.class, RecitersActivity.class, DownloadedLanguages.class,
                DownloadedReciters.class, PrayerTimes.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass reads the one started by
            // this click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building the started screen from its real intent catches screens that crash or fail
            // to show when opened this way.
            assertTrue(Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup().get().getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void sideMenuOpensFollowUsRateUsPoweredByAndFeedback() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        Class<?>[] screens = {MediaActivity.class, RateUsActivity.class, PowerdByActivity.class, SendFeedBackActivity.class};
        // Positions start at 1, so row 0 of the menu is not checked, and screens[position - 1]
        // maps row 1 to MediaActivity.
        for (int position = 1; position <= 4; position++) {
            Host.tapSideMenu(home, position);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[position - 1].getName(), next.getComponent().getClassName());
        }
    }
}
