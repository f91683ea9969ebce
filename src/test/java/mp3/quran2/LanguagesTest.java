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
import android.os.Environment;
import android.view.View;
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

    @Test
    public void aLanguageSurahDownloadsThenPlays() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btnLanguages).performClick();
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View english = Host.row(languages, 0);
        assertEquals("English", ((TextView) english.findViewById(R.id.item)).getText().toString());
        english.findViewById(R.id.item).performClick();

        Intent surahs = shadowOf(languages).getNextStartedActivity();
        LanguageSurahActivity surahList = Robolectric.buildActivity(LanguageSurahActivity.class, surahs).setup().get();
        assertEquals("English", ((TextView) surahList.findViewById(R.id.languagetitle)).getText().toString());
        View surah = Host.row(surahList, 1);
        assertEquals("Surah 2", ((TextView) surah.findViewById(R.id.surahname)).getText().toString());

        surah.findViewById(R.id.surahArea).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Downloading Surah 2...", ((TextView) progress.findViewById(R.id.surah_name)).getText().toString());
        Host.waitFor(() -> shadowOf(surahList).peekNextStartedActivity() != null);

        File stored = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/002.mp3");
        assertArrayEquals(Files.readAllBytes(new File("stubs/sample-data/Quran/English/002.mp3").toPath()),
                Files.readAllBytes(stored.toPath()));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_value)).getText().toString());
        assertFalse(progress.isShowing());
        Intent player = shadowOf(surahList).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(stored.getAbsolutePath(), player.getStringExtra("link"));

        // Stored now: the next tap plays at once.
        surah.findViewById(R.id.surahArea).performClick();
        assertEquals(stored.getAbsolutePath(), shadowOf(surahList).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void cancellingADownloadRemovesTheFileAndOpensNoPlayer() throws Exception {
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        View surah = Host.row(surahList, 0);
        File stored = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/001.mp3");
        long size = new File("stubs/sample-data/Quran/English/001.mp3").length();

        surah.findViewById(R.id.surahArea).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int wait = 0; wait < 1000 && stored.length() < size; wait++) {
            Thread.sleep(10);
        }
        progress.findViewById(R.id.btn_cancel).performClick();
        Host.waitFor(() -> !progress.isShowing());

        assertFalse(stored.exists());
        assertNull(shadowOf(surahList).getNextStartedActivity());
    }

    @Test
    public void failuresKeepTheirMessages() throws Exception {
        // The server answers status false for a language it doesn't have.
        surahsOfLanguage(99);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_issue), ShadowToast.getTextOfLatestToast());

        // Offline, a surah that isn't stored is not fetched.
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        View surah = Host.row(surahList, 2);
        Host.network(false);
        surah.findViewById(R.id.surahArea).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
        assertNull(shadowOf(surahList).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/003.mp3").exists());
    }

    @Test
    public void aLinkLeadingOutOfTheStorageFolderIsRefused() {
        LanguageSurahActivity surahList = surahsOfLanguage(1);
        List<GetSurahBody> surahs = new Gson().fromJson("[{\"label\":\"Surah 1\",\"media_url\":\""
                + Host.backend.url() + "audio?path=/../001.mp3\"}]", new TypeToken<List<GetSurahBody>>() {
        }.getType());
        AdapterSurah adapter = new AdapterSurah(surahList, R.layout.surah_listitem, surahs);
        ListView list = surahList.findViewById(R.id.contents);
        Dialog loading = ShadowDialog.getLatestDialog();
        adapter.getView(0, null, list).findViewById(R.id.surahArea).performClick();

        assertSame(loading, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(surahList).getNextStartedActivity());
    }

    private static LanguageSurahActivity surahsOfLanguage(int id) {
        Globals.LanguageorReciter = "Language";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageSurahActivity.class)
                .putExtra(Globals.LANGUGAES_ID, id).putExtra(Globals.LANGUAGE_NAME, "English");
        return Robolectric.buildActivity(LanguageSurahActivity.class, intent).setup().get();
    }
}
