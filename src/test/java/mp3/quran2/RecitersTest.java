/*
 * Robolectric tests for the reciter screens. One follows a reciter from the home screen through
 * the surah list to a downloaded file and the player. Another checks the names the app builds for
 * a long reciter list served by a stub backend, and that a server error closes the list. The last
 * opens the side menu of six list screens, all driven by one shared intent.
 */
package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubBackend;

import java.io.File;
import java.nio.file.Files;

import mp3.quran2.RecitersPackage.ReciterSurahActivity;
import mp3.quran2.RecitersPackage.RecitersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecitersTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aReciterSurahDownloadsThenPlays() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btnReciters).performClick();
        RecitersActivity reciters = Robolectric.buildActivity(RecitersActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Row 1 is expected to be Mishary-Alafasy; the click passes the same position and id, 1.
        View mishary = Host.row(reciters, 1);
        assertEquals("Mishary-Alafasy", ((TextView) mishary.findViewById(R.id.item)).getText().toString());
        ListView list = reciters.findViewById(R.id.contents);
        list.performItemClick(mishary, 1, 1);

        ReciterSurahActivity surahList = Robolectric.buildActivity(ReciterSurahActivity.class,
                shadowOf(reciters).getNextStartedActivity()).setup().get();
        assertEquals("Mishary-Alafasy", ((TextView) surahList.findViewById(R.id.languagetitle)).getText().toString());
        View surah = Host.row(surahList, 1);
        assertEquals("Surah 114", ((TextView) surah.findViewById(R.id.surahname)).getText().toString());
        surah.findViewById(R.id.surahArea).performClick();
        // The download runs asynchronously, so the test waits until the player intent is queued.
        // Peeking leaves that intent to be taken below.
        Host.waitFor(() -> shadowOf(surahList).peekNextStartedActivity() != null);

        // The download is expected under external storage at QuranMP320/Reciters/<reciter>/<surah
        // number>.mp3.
        File stored = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Reciters/Mishary-Alafasy/114.mp3");
        assertTrue(stored.isFile());
        Intent player = shadowOf(surahList).getNextStartedActivity();
        assertEquals(stored.getAbsolutePath(), player.getStringExtra("link"));
        // The player names the reciter with spaces for hyphens.
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, player).setup().get();
        assertEquals("Mishary Alafasy", ((TextView) screen.findViewById(R.id.mediaplayer_reciterorlangauge)).getText().toString());
        assertEquals("Surah 114", ((TextView) screen.findViewById(R.id.mediaplayer_surahorpara)).getText().toString());
    }

    @Test
    public void everyReciterOfALongListGetsAPathAndAServerErrorClosesTheList() throws Exception {
        // A server with more reciters than the app knows paths for.
        File data = Files.createTempDirectory("reciters").toFile();
        // 55 folders named Reciter-01 to Reciter-55 give more reciters than the app has paths for.
        for (int i = 1; i <= 55; i++) {
            new File(data, String.format("Reciter-%02d", i)).mkdir();
        }
        Host.api(StubBackend.start(data, 0).url() + "api/v1/");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Class<?>[] screens = {Reciters.class, com.mp3.quran2.Reciters.class};
        for (Class<?> screen : screens) {
            // Preferences are cleared before each screen, so the wait sees the list written by
            // that screen and not by the previous one.
            prefs.edit().clear().commit();
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            Host.waitFor(() -> prefs.contains("Reciters"));
            // Each entry has the form "114::<folder>::<name>".
            String[] reciters = prefs.getString("Reciters", null).split(",");
            assertEquals(55, reciters.length);
            // The 54th entry is expected to carry the name Zaki-Daghistani, while the 55th, past
            // the names the app knows, repeats its folder name.
            assertEquals("114::Reciter-54::Zaki-Daghistani", reciters[53]);
            assertEquals("114::Reciter-55::Reciter-55", reciters[54]);
        }

        prefs.edit().clear().commit();
        // Pointing the API at a missing path makes the server fail, so each screen must finish and
        // store no list.
        Host.api(Host.backend.url() + "missing/");
        for (Class<?> screen : screens) {
            Activity list = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            Host.waitFor(list::isFinishing);
        }
        assertFalse(prefs.contains("Reciters"));
    }

    @Test
    public void theOtherTreesListScreensOpenTheirSideMenus() {
        Robolectric.buildActivity(StartActivity.class).setup();
        GlobalData app = (GlobalData) RuntimeEnvironment.getApplication();
        // Waits until the application has its reciter parent path, which the screens below depend
        // on.
        Host.waitFor(() -> app.getParentPathReciters() != null);
        // One intent carries every extra the six screens read; each screen gets a copy retargeted
        // with setClass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity.class).putExtra("total", "1")
                .putExtra("parentPath", "English").putExtra(Globals.LANGUAGE_ID, 1).putExtra(Globals.LANGUAGE_NAME, "English");
        Class<?>[] screens = {com.mp3.quran2.Languages.class, com.mp3.quran2.LanguagesFiles.class,
                com.mp3.quran2.Reciters.class, com.mp3.quran2.RecitersFiles.class,
                com.mp3.quran2.RecitersPackage.RecitersActivity.class, com.mp3.quran2.RecitersPackage.ReciterSurahActivity.class};
        for (Class<?> screen : screens) {
            Activity open = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
            // Item 3 of each side menu must open PowerdByActivity.
            Host.tapSideMenu(open, 3);
            assertTrue(shadowOf(open).getNextStartedActivity().getComponent().getClassName().endsWith(".PowerdByActivity"));
        }
    }
}
