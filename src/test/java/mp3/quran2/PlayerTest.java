/*
 * Exercises the audio player screens and the floating player that other screens show while a track
 * plays. setUp copies a surah to English/001.mp3 on external storage and registers it with
 * ShadowMediaPlayer as 125000 ms long, so Robolectric's player can prepare and play it. Most tests
 * start through play(), which opens MediaPlayerActivity on that file and waits for
 * Globals.isPlaying. Later screens and assertions read the shared statics Globals.mediaPlayer and
 * Globals.isPlaying. Timer fields read through Host.field are checked with assertCancelled, and
 * several checks run on both the mp3.quran2 and com.mp3.quran2 copies of a screen.
 */
package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import mp3.quran2.Azan.PrayerTimes;
import mp3.quran2.LanguagesPackage.LanguageSurahActivity;
import mp3.quran2.LanguagesPackage.LanguagesActivity;
import mp3.quran2.RecitersPackage.ReciterSurahActivity;
import mp3.quran2.RecitersPackage.RecitersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private StartActivity home;
    /**
     * The one playable track, laid out fresh in setUp.
     */
    private File surah;

    @Before
    public void setUp() throws Exception {
        Host.start();
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        GlobalData app = (GlobalData) RuntimeEnvironment.getApplication();
        // The file is copied only after the app has a language parent path, which building the
        // home screen is expected to fill.
        Host.waitFor(() -> app.getParentPathLanguages() != null);
        surah = new File(Environment.getExternalStorageDirectory(), "QuranMP320/Languages/English/001.mp3");
        // mkdirs creates QuranMP320/Languages/English. Files.copy without options throws if the
        // parent is missing or the target already exists, so this relies on storage being empty at
        // the start of each test.
        surah.getParentFile().mkdirs();
        Files.copy(new File("stubs/sample-data/Quran/English/001.mp3").toPath(), surah.toPath());
        // The host's part: the media player's knowledge of the file (2 min 5 s long).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(surah.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    /**
     * Follows the downloaded screens through one language folder and one file to the player. The
     * player must show the language, the surah name, the total time and a current time of 0:0,
     * with the pause icon while playing.
     */
    @Test
    public void aDownloadedSurahPlaysWithItsNamesAndTimes() {
        home.findViewById(R.id.btnDownloaded).performClick();
        Activity folders = Robolectric.buildActivity(DownloadedLanguages.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup languages = folders.findViewById(R.id.lstFilesDownloaded);
        // The folder list fills after setup, so the test waits for its single row before tapping
        // it.
        Host.waitFor(() -> languages.getChildCount() == 1);
        Host.title(languages, 0).performClick();
        Intent intent = shadowOf(folders).getNextStartedActivity();
        Activity files = Robolectric.buildActivity(Host.activityClass(intent), intent).setup().get();
        ViewGroup surahs = files.findViewById(R.id.lstFilesDownloadedFiles);
        Host.waitFor(() -> surahs.getChildCount() == 1);
        Host.title(surahs, 0).performClick();

        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> Globals.isPlaying);
        assertTrue(Globals.mediaPlayer.isPlaying());
        assertEquals("English", text(player, R.id.mediaplayer_reciterorlangauge));
        assertEquals("Sura Al Fatihah", text(player, R.id.mediaplayer_surahorpara));
        // 125000 ms is 2 minutes 5 seconds. The screen writes seconds without a leading zero,
        // hence 2:5 rather than 2:05, and the test waits because the total appears after
        // preparation.
        Host.waitFor(() -> "2:5".equals(text(player, R.id.mediaplayer_totaltime)));
        assertEquals("0:0", text(player, R.id.mediaplayer_currenttime));
        assertEquals(R.drawable.player_pause_button, image(player, R.id.mediaplayer_play));
    }

    /**
     * Pauses playback, then checks repeat, forward, backward and the seek bar while paused. It
     * then resumes and toggles mute twice.
     */
    @Test
    public void eachControlActsOnThePlayer() {
        MediaPlayerActivity player = play();
        MediaPlayer media = Globals.mediaPlayer;

        player.findViewById(R.id.mediaplayer_play).performClick();
        assertFalse(media.isPlaying());
        assertFalse(Globals.isPlaying);
        assertEquals(R.drawable.player_playbutton, image(player, R.id.mediaplayer_play));

        // Repeat must put the position back to 0.
        tap(player, R.id.mediaplayer_repeat);
        assertEquals(0, media.getCurrentPosition());
        // Two forwards from 0 reach 20000 ms, so each forward skips 10000 ms. One backward then
        // returns to 10000.
        tap(player, R.id.mediaplayer_forward);
        tap(player, R.id.mediaplayer_forward);
        assertEquals(20000, media.getCurrentPosition());
        tap(player, R.id.mediaplayer_backward);
        assertEquals(10000, media.getCurrentPosition());
        SeekBar bar = player.findViewById(R.id.seekBar);
        // The listener is called directly with fromUser true, as a drag would call it. The
        // resulting position of 30000 shows that seek bar progress is read as milliseconds.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        Host.idle();
        assertEquals(30000, media.getCurrentPosition());

        player.findViewById(R.id.mediaplayer_play).performClick();
        assertTrue(media.isPlaying());
        assertTrue(Globals.isPlaying);
        assertEquals(R.drawable.player_pause_button, image(player, R.id.mediaplayer_play));

        // The first click mutes, giving a left volume of 0 and the mute icon. The second restores
        // 0.5, not 1, with the unmute icon.
        player.findViewById(R.id.mediaplayer_volume).performClick();
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);
        assertEquals(R.drawable.mute, image(player, R.id.mediaplayer_volume));
        player.findViewById(R.id.mediaplayer_volume).performClick();
        assertEquals(0.5f, shadowOf(media).getLeftVolume(), 0f);
        assertEquals(R.drawable.unmute, image(player, R.id.mediaplayer_volume));
    }

    /**
     * Checks the floating player on a StartActivity and on a com.mp3.quran2
     * DownloadedLanguagesFiles. While a track plays, it must reopen the player with
     * REORDER_TO_FRONT as the only flag, and side menu position 5 must also open the player. After
     * the player is paused, the floating view hides and the menu dialog shows five rows.
     */
    @Test
    public void whilePlayingOtherScreensOfferThePlayerUntilItStops() {
        MediaPlayerActivity player = play();
        // A com screen too: both trees read the one playing state.
        Intent intent = new Intent(home, com.mp3.quran2.DownloadedLanguagesFiles.class).putExtra("parentPath", "English");
        Activity[] screens = {Robolectric.buildActivity(StartActivity.class).setup().get(),
                Robolectric.buildActivity(com.mp3.quran2.DownloadedLanguagesFiles.class, intent).setup().get()};
        for (Activity screen : screens) {
            View floating = screen.findViewById(R.id.floatingPlayer);
            // The floating view turns visible after setup, so the test waits for it.
            Host.waitFor(() -> floating.getVisibility() == View.VISIBLE);
            floating.performClick();
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(MediaPlayerActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
            Host.tapSideMenu(screen, 5);
            assertEquals(MediaPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        // A single pause on the player screen must be seen by both screens built above.
        player.findViewById(R.id.mediaplayer_play).performClick();
        for (Activity screen : screens) {
            View floating = screen.findViewById(R.id.floatingPlayer);
            Host.waitFor(() -> floating.getVisibility() == View.GONE);
            shadowOf(screen).clickMenuItem(R.id.showMenu);
            Host.idle();
            // The menu dialog's content view holds one container whose children are the rows
            // counted here.
            ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(5, rows.getChildCount());
        }
    }

    /**
     * Back on home must finish it and stop the shared player. Globals.mediaPlayer must become
     * null, isPlaying false, and the player shadow must be in END, the state release() leads to.
     */
    @Test
    public void leavingHomeStopsAndReleasesThePlayer() {
        play();
        MediaPlayer media = Globals.mediaPlayer;
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(Globals.mediaPlayer);
        assertFalse(Globals.isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    /**
     * For both player classes, after a seek to 30000 ms, recreating the activity must keep the
     * same MediaPlayer object playing from at least that point.
     */
    @Test
    public void theScreenRecreatedWhilePlayingGoesOnWithTheTrack() {
        Class<?>[] screens = {MediaPlayerActivity.class, com.mp3.quran2.MediaPlayerActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(home, screen).putExtra("link", surah.getAbsolutePath());
            ActivityController<? extends Activity> player = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
            Host.waitFor(() -> Globals.isPlaying);
            MediaPlayer media = Globals.mediaPlayer;
            media.seekTo(30000);
            // recreate destroys and rebuilds the activity, as a configuration change does.
            player.recreate();
            Host.idle();
            assertSame(media, Globals.mediaPlayer);
            assertTrue(media.isPlaying());
            assertTrue(media.getCurrentPosition() >= 30000);
            // The track is paused and the screen finished before the loop's next class runs.
            media.pause();
            player.get().finish();
        }
    }

    /**
     * Neither 002.mp3 nor 003.mp3 is copied to disk; the test depends only on what is registered
     * for their paths. Each class must keep play disabled until a slow file is ready, then show a
     * message and clear the shared player for a file that cannot be opened.
     */
    @Test
    public void playWaitsUntilTheTrackIsReadyAndAnUnreadableOneIsReported() throws Exception {
        // The host's part: this file takes a second to prepare; the next can't be opened at all.
        File slow = new File(surah.getParentFile(), "002.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 1000));
        File broken = new File(surah.getParentFile(), "003.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IOException("unreadable"));

        Class<?>[] screens = {MediaPlayerActivity.class, com.mp3.quran2.MediaPlayerActivity.class};
        for (Class<?> screen : screens) {
            // Toasts are reset for each class, so the message check cannot pass on the previous
            // round's toast.
            ShadowToast.reset();
            Intent intent = new Intent(home, screen).putExtra("link", slow.getAbsolutePath());
            Activity player = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // Play stays disabled during preparation. Idling the main looper for 1 s runs out the
            // 1000 ms delay, after which playback must have started and play be enabled again.
            assertFalse(player.findViewById(R.id.mediaplayer_play).isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(Globals.mediaPlayer.isPlaying());
            assertTrue(player.findViewById(R.id.mediaplayer_play).isEnabled());

            intent = new Intent(home, screen).putExtra("link", broken.getAbsolutePath());
            player = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            assertEquals("This surah can't be played.", ShadowToast.getTextOfLatestToast());
            // A failed open must leave no shared player and must not leave play disabled.
            assertNull(Globals.mediaPlayer);
            assertTrue(player.findViewById(R.id.mediaplayer_play).isEnabled());
        }
    }

    /**
     * LanguagesFiles and its com copy keep their own mediaPlayer and timer fields, read by
     * reflection. With repeat on, the end of the track must build a new player and cancel the old
     * timer. Destroying the screen without finish must cancel the current timer and release the
     * player.
     */
    @Test
    public void theLanguageFileListsPlayerKeepsOneClockAndLetsGoWithTheScreen() {
        Intent intent = new Intent(home, LanguagesFiles.class).putExtra("total", "1")
                .putExtra("parentPath", "English").putExtra("link", surah.getAbsolutePath());
        Class<?>[] screens = {LanguagesFiles.class, com.mp3.quran2.LanguagesFiles.class};
        for (Class<?> screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                    new Intent(intent).setClass(home, screen)).setup();
            Activity files = controller.get();
            // Repeat is switched on before play, so the end of the track leads to a new player.
            files.findViewById(R.id.mediaplayer_repeat).performClick();
            files.findViewById(R.id.mediaplayer_play).performClick();
            Host.idle();
            MediaPlayer first = (MediaPlayer) Host.field(files, "mediaPlayer");
            Timer clock = (Timer) Host.field(files, "timer");
            assertTrue(first.isPlaying());

            // The track ends, and with repeat on a new player starts it again with a new clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
            MediaPlayer again = (MediaPlayer) Host.field(files, "mediaPlayer");
            assertNotSame(first, again);
            assertTrue(again.isPlaying());
            assertCancelled(screen.getName(), clock);

            // Destroyed without finish(), as on rotation: the player and its clock go too.
            clock = (Timer) Host.field(files, "timer");
            files.findViewById(R.id.mediaplayer_repeat).performClick();
            // pause, stop and destroy with no finish is the sequence a rotation gives the
            // activity. The clock must still be cancelled and the player must reach END.
            controller.pause().stop().destroy();
            assertCancelled(screen.getName(), clock);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
        }
    }

    /**
     * Runs seventeen screen classes while a track plays. Each must stop its timer on pause and
     * create a new one on resume. The two player screens' own timers must stop on destroy while
     * the shared track keeps playing.
     */
    @Test
    public void eachScreensPlayerWatchStopsWhenItPausesAndStartsAgainOnResume() {
        play();
        // One intent carries the parentPath and language extras. Each round copies it and uses
        // setClass to aim the copy at the screen under test.
        Intent intent = new Intent(home, StartActivity.class).putExtra("parentPath", "English")
                .putExtra(Globals.LANGUAGE_ID, 1).putExtra(Globals.LANGUAGE_NAME, "English");
        Class<?>[] screens = {StartActivity.class, LanguagesActivity.class, LanguageSurahActivity.class,
                RecitersActivity.class, ReciterSurahActivity.class, DownloadedLanguages.class,
                DownloadedLanguagesFiles.class, DownloadedReciters.class, DownloadedRecitersFiles.class,
                PrayerTimes.class, com.mp3.quran2.DownloadedLanguages.class,
                com.mp3.quran2.DownloadedLanguagesFiles.class, com.mp3.quran2.DownloadedReciters.class,
                com.mp3.quran2.DownloadedRecitersFiles.class, com.mp3.quran2.RecitersPackage.RecitersActivity.class,
                com.mp3.quran2.RecitersPackage.ReciterSurahActivity.class, com.mp3.quran2.azan.PrayerTimes.class};
        for (Class<?> screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                    new Intent(intent).setClass(home, screen)).setup();
            // The timer is read right after setup. Pause must cancel this same Timer, and resume
            // must create a new one, since a cancelled java.util.Timer cannot be reused.
            Timer watch = (Timer) Host.field(controller.get(), "timer");
            View floating = controller.get().findViewById(R.id.floatingPlayer);
            Host.waitFor(() -> floating.getVisibility() == View.VISIBLE);
            controller.pause();
            assertCancelled(screen.getName(), watch);
            controller.resume();
            assertNotSame(watch, Host.field(controller.get(), "timer"));
            controller.pause().stop().destroy();
        }

        // The player screens' own clocks stop with the screen, while the track plays on.
        Class<?>[] players = {MediaPlayerActivity.class, com.mp3.quran2.MediaPlayerActivity.class};
        for (Class<?> screen : players) {
            // These player screens are built with no intent, so they get no link. Destroying each
            // must cancel its clock while Globals.mediaPlayer keeps playing.
            ActivityController<? extends Activity> reopened = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            Timer clock = (Timer) Host.field(reopened.get(), "timer");
            reopened.pause().stop().destroy();
            assertCancelled(screen.getName(), clock);
            assertTrue(Globals.mediaPlayer.isPlaying());
        }
    }

    /**
     * schedule on a cancelled java.util.Timer throws IllegalStateException, so reaching the throw
     * means the timer is still running. The 1 ms task is empty, so running it does no harm.
     */
    private static void assertCancelled(String screen, Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1);
            throw new AssertionError(screen + " still polls");
        } catch (IllegalStateException cancelled) {
            // A cancelled timer takes no more tasks.
        }
    }

    /**
     * Opens the main player on the copied surah and returns once Globals.isPlaying is true, so
     * callers begin with a playing Globals.mediaPlayer.
     */
    private MediaPlayerActivity play() {
        Intent intent = new Intent(home, MediaPlayerActivity.class).putExtra("link", surah.getAbsolutePath());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        Host.waitFor(() -> Globals.isPlaying);
        return player;
    }

    /**
     * Host.idle follows each click, so work the click queued is done before the position is read.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric recorded for the ImageView's drawable, so icons are
     * compared by id rather than by image.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
