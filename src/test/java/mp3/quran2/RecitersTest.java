package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import mp3.quran2.RecitersPackage.ReciterSurahActivity;
import mp3.quran2.RecitersPackage.RecitersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Host.waitFor(() -> shadowOf(surahList).peekNextStartedActivity() != null);

        File stored = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Reciters/Mishary-Alafasy/114.mp3");
        assertTrue(stored.isFile());
        Intent player = shadowOf(surahList).getNextStartedActivity();
        assertEquals(stored.getAbsolutePath(), player.getStringExtra("link"));
        // The player names the reciter with spaces for hyphens.
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, player).setup().get();
        assertEquals("Mishary Alafasy", ((TextView) screen.findViewById(R.id.mediaplayer_reciterorlangauge)).getText().toString());
        assertEquals("Surah 114", ((TextView) screen.findViewById(R.id.mediaplayer_surahorpara)).getText().toString());
    }
}
