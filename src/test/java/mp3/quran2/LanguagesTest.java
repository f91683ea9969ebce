/*
 * Drives the language screens end to end under Robolectric: the home screen, the language list, a
 * surah list, a download with its progress dialog, and the player intent that follows. Robolectric
 * only records the activities a screen starts, so each test builds the next screen by hand from
 * the recorded intent. Downloads and server answers arrive later than the click that asks for
 * them, so any check that depends on them goes through Host.waitFor with a condition. Other tests
 * cover a cancelled download, an offline tap, a refused download and a link that climbs out of the
 * storage folder. The last test covers the language list kept under the Languages key of the
 * default shared preferences.
 */
package mp3.quran2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import mp3.quran2.Adapters.AdapterSurah;
import mp3.quran2.Rest.Models.GetSurah.GetSurahBody;

import mp3.quran2.LanguagesPackage.LanguageSurahActivity;
import mp3.quran2.LanguagesPackage.LanguagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Walks the whole successful path. The first language row must be English and the second surah
     * row Surah 2. A tap starts a download, and when it ends the stored file must hold exactly the
     * reference bytes and the player must be started with its absolute path.
     */
    @Test
    public void aLanguageSurahDownloadsThenPlays() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btnLanguages).performClick();
        // The language screen is built from the intent that home recorded on the button click.
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View english = Host.row(languages, 0);
        assertEquals("English", ((TextView) english.findViewById(R.id.item)).getText().toString());
        english.findViewById(R.id.item).performClick();

        Intent surahs = shadowOf(languages).getNextStartedActivity();
        LanguageSurahActivity surahList = Robolectric.buildActivity(LanguageSurahActivity.class, surahs).setup().get();
        assertEquals("English", ((TextView) surahList.findViewById(R.id.languagetitle)).getText().toString());
        // Row index 1 is the second surah, so the file checked below is 002.mp3.
        View surah = Host.row(surahList, 1);
        assertEquals("Surah 2", ((TextView) surah.findViewById(R.id.surahname)).getText().toString());

        surah.findViewById(R.id.surahArea).performClick();
        // The dialog is captured right after the click, so the later checks read this same dialog
        // object even after it is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Downloading Surah 2...", ((TextView) progress.findViewById(R.id.surah_name)).getText().toString());
        // peekNextStartedActivity leaves the player intent in the queue, so the
        // getNextStartedActivity call below still finds it.
        Host.waitFor(() -> shadowOf(surahList).peekNextStartedActivity() != null);

        File stored = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/002.mp3");
        assertArrayEquals(Files.readAllBytes(new File("stubs/sample-data/Quran/English/002.mp3").toPath()),
                Files.readAllBytes(stored.toPath()));
        // A dismissed dialog keeps its views' last text, so 100% shows the progress reached the
        // end before the dialog closed.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_value)).getText().toString());
        assertFalse(progress.isShowing());
        Intent player = shadowOf(surahList).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(stored.getAbsolutePath(), player.getStringExtra("link"));

        // Stored now: the next tap plays at once.
        surah.findViewById(R.id.surahArea).performClick();
        // The earlier getNextStartedActivity emptied the queue, so this intent can only come from
        // the second tap. It is read without waiting, so a stored surah must start the player
        // within the click itself.
        assertEquals(stored.getAbsolutePath(), shadowOf(surahList).getNextStartedActivity().getStringExtra("link"));
    }

    /**
     * Cancels a download from its dialog. The partly or fully written file must then be deleted,
     * and no player may be started.
     */
    @Test
    public void cancellingADownloadRemovesTheFileAndOpensNoPlayer() throws Exception {
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        View surah = Host.row(surahList, 0);
        File stored = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/001.mp3");
        long size = new File("stubs/sample-data/Quran/English/001.mp3").length();

        surah.findViewById(R.id.surahArea).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls every 10 ms for at most 1000 rounds (about 10 s) and stops as soon as the stored
        // file is as long as the source. The cancel can therefore come after every byte is
        // written, and the file must still be removed.
        for (int wait = 0; wait < 1000 && stored.length() < size; wait++) {
            Thread.sleep(10);
        }
        progress.findViewById(R.id.btn_cancel).performClick();
        Host.waitFor(() -> !progress.isShowing());

        assertFalse(stored.exists());
        assertNull(shadowOf(surahList).getNextStartedActivity());
    }

    /**
     * Two failure paths. An unknown language id must show the network_issue string. An unstored
     * surah tapped while offline must show a message starting with No internet connection and
     * write nothing.
     */
    @Test
    public void failuresKeepTheirMessages() throws Exception {
        // The server answers status false for a language it doesn't have.
        surahsOfLanguage(99);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_issue), ShadowToast.getTextOfLatestToast());

        // Offline, a surah that isn't stored is not fetched.
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        // Row 2 is the third surah, 003.mp3, which no earlier step in this test stores.
        View surah = Host.row(surahList, 2);
        // The network is switched off only after the surah list has loaded, so only the tap on the
        // surah meets the offline state.
        Host.network(false);
        surah.findViewById(R.id.surahArea).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
        assertNull(shadowOf(surahList).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/003.mp3").exists());
    }

    /**
     * The media_url path ends in /../001.mp3. The click must open no new dialog and start no
     * player.
     */
    @Test
    public void aLinkLeadingOutOfTheStorageFolderIsRefused() {
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        List<GetSurahBody> surahs = new Gson().fromJson("[{\"label\":\"Surah 1\",\"media_url\":\""
                + Host.backend.url() + "audio?path=/../001.mp3\"}]", new TypeToken<List<GetSurahBody>>() {
        }.getType());
        // The adapter is built over a hand-made list rather than the server's answer, so the row
        // carries exactly the link under test.
        AdapterSurah adapter = new AdapterSurah(surahList, R.layout.surah_listitem, surahs);
        ListView list = surahList.findViewById(R.id.contents);
        // The latest dialog is noted before the click, and assertSame below shows the click
        // created no other.
        Dialog loading = ShadowDialog.getLatestDialog();
        adapter.getView(0, null, list).findViewById(R.id.surahArea).performClick();

        assertSame(loading, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(surahList).getNextStartedActivity());
    }

    /**
     * Runs the refused download on two screens, an AdapterSurah row and a LanguagesFiles row. In
     * both, no file may remain and no player may start.
     */
    @Test
    public void aDownloadTheServerRefusesLeavesNoFileAndNoPlayer() {
        // The server has no Surah 9 in English.
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        List<GetSurahBody> surahs = new Gson().fromJson("[{\"label\":\"Surah 9\",\"media_url\":\""
                + Host.backend.url() + "audio?path=/English/009.mp3\"}]", new TypeToken<List<GetSurahBody>>() {
        }.getType());
        AdapterSurah adapter = new AdapterSurah(surahList, R.layout.surah_listitem, surahs);
        adapter.getView(0, null, surahList.findViewById(R.id.contents)).findViewById(R.id.surahArea).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !progress.isShowing());

        assertEquals("The Surah could not be downloaded.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/009.mp3").exists());
        assertNull(shadowOf(surahList).getNextStartedActivity());

        // The same from the other language list, whose files the server doesn't serve at all.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        GlobalData app = (GlobalData) RuntimeEnvironment.getApplication();
        // The test waits until GlobalData has its online parent path, which building the home
        // screen is expected to fill, before opening LanguagesFiles.
        Host.waitFor(() -> app.getParentPathLanguagesOnline() != null);
        Intent intent = new Intent(home, LanguagesFiles.class).putExtra("total", "1").putExtra("parentPath", "English");
        LanguagesFiles files = Robolectric.buildActivity(LanguagesFiles.class, intent).setup().get();
        ViewGroup list = files.findViewById(R.id.lstFilesLanguagesFiles);
        // With total set to 1 and parentPath set to English, the list is expected to settle on
        // exactly one row.
        Host.waitFor(() -> list.getChildCount() == 1);
        Host.title(list, 0).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait dialog must be open right after the tap. The test then waits for it to close
        // before looking for the file under getParentPathLanguages().
        assertTrue(wait.isShowing());
        Host.waitFor(() -> !wait.isShowing());
        assertFalse(new File(app.getParentPathLanguages() + "English/001.mp3").exists());
        assertNull(shadowOf(files).getNextStartedActivity());
    }

    /**
     * Both Languages screens and both Calls classes, in mp3.quran2 and com.mp3.quran2, must store
     * the same string under Languages. With the API root pointed at a missing path, each screen
     * must finish itself and store nothing.
     */
    @Test
    public void theLanguageListKeepsItsLastLabelAndAServerErrorClosesIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Two entries separated by a comma, each made of three fields joined by ::.
        String both = "114::English::English,114::Urdu::Urdu";
        Robolectric.buildActivity(Languages.class).setup();
        Host.waitFor(() -> prefs.contains("Languages"));
        assertEquals(both, prefs.getString("Languages", null));
        Runnable[] others = {() -> Robolectric.buildActivity(com.mp3.quran2.Languages.class).setup(),
                () -> new mp3.quran2.Rest.Calls().getLanguages(Robolectric.buildActivity(Activity.class).setup().get()),
                () -> new com.mp3.quran2.Rest.Calls().getLanguages(Robolectric.buildActivity(Activity.class).setup().get())};
        for (Runnable other : others) {
            // Clearing first means contains() can only turn true through this run's write.
            // commit() is synchronous, so the clear is done before run() starts.
            prefs.edit().clear().commit();
            other.run();
            Host.waitFor(() -> prefs.contains("Languages"));
            assertEquals(both, prefs.getString("Languages", null));
        }

        prefs.edit().clear().commit();
        // The API root is moved under a path named missing on the backend, so the language request
        // is expected to fail for both screens built next.
        Host.api(Host.backend.url() + "missing/");
        Activity[] screens = {Robolectric.buildActivity(Languages.class).setup().get(),
                Robolectric.buildActivity(com.mp3.quran2.Languages.class).setup().get()};
        for (Activity screen : screens) {
            // Waiting on isFinishing allows the failed answer to arrive after setup has returned.
            Host.waitFor(screen::isFinishing);
        }
        assertFalse(prefs.contains("Languages"));
    }

    /**
     * Builds a LanguageSurahActivity for the given language id, always with the name English,
     * which is why callers look under the English folder. Globals.LanguageorReciter is static and
     * shared by every screen, so it is set to Language before each build.
     */
    private static LanguageSurahActivity surahsOfLanguage(int id) {
        Globals.LanguageorReciter = "Language";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageSurahActivity.class)
                .putExtra(Globals.LANGUAGE_ID, id).putExtra(Globals.LANGUAGE_NAME, "English");
        return Robolectric.buildActivity(LanguageSurahActivity.class, intent).setup().get();
    }
}
