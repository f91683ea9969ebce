/*
 * Robolectric tests of the downloaded-files screens. setUp starts the stub backend, builds the
 * home screen and waits until the app knows its reciters path. Each test then copies a sample mp3
 * under QuranMP320 on external storage and walks from the home button to the folder list to the
 * file list. The tests check that rows are named from the surah number, that a tap starts the
 * player with the file's absolute path as the "link" extra, that a file is deleted only after the
 * dialog's positive button, and that a missing folder gives an empty list.
 */
package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadedTest {
    private StartActivity home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        GlobalData app = (GlobalData) RuntimeEnvironment.getApplication();
        // The path is filled in after setup() returns, so the later folder screens would otherwise
        // read null.
        Host.waitFor(() -> app.getParentPathReciters() != null);
    }

    @Test
    public void aDownloadedLanguageFilePlays() throws Exception {
        File fatihah = store("Languages/English/001.mp3");
        File yaSin = store("Languages/English/036.mp3");
        // openFolder expects exactly one folder row, English, and then two file rows, one for each
        // stored file.
        Activity files = openFolder(R.id.btnDownloaded, R.id.lstFilesDownloaded, "English", R.id.lstFilesDownloadedFiles, 2);
        // The full name picks the class in com.mp3.quran2, because this test is in package
        // mp3.quran2.
        assertEquals(com.mp3.quran2.DownloadedLanguagesFiles.class, files.getClass());

        // Rows are named from the surah number in the file name.
        assertEquals("Sura Al Fatihah", Host.title(files.findViewById(R.id.lstFilesDownloadedFiles), 0).getText().toString());
        TextView row = Host.title(files.findViewById(R.id.lstFilesDownloadedFiles), 1);
        assertEquals("Sura Ya Sin", row.getText().toString());
        row.performClick();
        // Under Robolectric the player is not opened; the intent is only recorded, so it is read
        // back from the shadow.
        Intent player = shadowOf(files).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(yaSin.getAbsolutePath(), player.getStringExtra("link"));
        // Starting one file leaves the other file on disk.
        assertTrue(fatihah.exists());
    }

    @Test
    public void aDownloadedLanguageFileIsDeletedOnlyWhenConfirmed() throws Exception {
        File fatihah = store("Languages/English/001.mp3");
        File yaSin = store("Languages/English/036.mp3");
        Activity files = openFolder(R.id.btnDownloaded, R.id.lstFilesDownloaded, "English", R.id.lstFilesDownloadedFiles, 2);

        // Row 0 is Al Fatihah, as the first test shows for the same two files.
        deleteButton(files, 0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Click handlers post to the main looper; idle runs them before the checks.
        Host.idle();
        assertFalse(confirm.isShowing());
        assertTrue(fatihah.exists());

        deleteButton(files, 0).performClick();
        // The second tap opens a new dialog, and getLatestDialog now returns that one.
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm Delete", ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(fatihah.exists());
        assertEquals("Deleted Success", ShadowToast.getTextOfLatestToast());
        ViewGroup list = files.findViewById(R.id.lstFilesDownloadedFiles);
        // The list reloads after the delete, not during the click, so the test waits until only
        // the Ya Sin row is left.
        Host.waitFor(() -> list.getChildCount() == 1 && "Sura Ya Sin".equals(Host.title(list, 0).getText().toString()));
        assertTrue(yaSin.exists());
    }

    @Test
    public void aDownloadedReciterFilePlays() throws Exception {
        File stored = store("Reciters/Abdul-Basit/002.mp3");
        Activity files = openFolder(R.id.btnDownloadedReciters, R.id.lstFilesDownloadedReciters, "Abdul-Basit",
                R.id.lstFilesDownloadedRecitersFiles, 1);
        assertEquals(DownloadedRecitersFiles.class, files.getClass());
        Host.title(files.findViewById(R.id.lstFilesDownloadedRecitersFiles), 0).performClick();
        assertEquals(stored.getAbsolutePath(), shadowOf(files).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void anEmptyOrMissingFolderShowsAnEmptyList() throws Exception {
        home.findViewById(R.id.btnDownloaded).performClick();
        // This test has no row count to wait for, because a count of 0 is also true before loading
        // ends.
        Activity folders = Robolectric.buildActivity(DownloadedLanguages.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // No test creates a "Nobody" folder, so this screen lists a folder that does not exist.
        Intent missing = new Intent(home, DownloadedRecitersFiles.class).putExtra("parentPath", "Nobody");
        Activity files = Robolectric.buildActivity(DownloadedRecitersFiles.class, missing).setup().get();
        // The sleep gives the listing work time to finish and post its result before idle runs it.
        Thread.sleep(300);
        Host.idle();
        assertEquals(0, ((ViewGroup) folders.findViewById(R.id.lstFilesDownloaded)).getChildCount());
        assertEquals(0, ((ViewGroup) files.findViewById(R.id.lstFilesDownloadedRecitersFiles)).getChildCount());
    }

    /** Home button, then the folder row of that name, then its file list once it shows this many rows. */
    private Activity openFolder(int button, int folderList, String folder, int fileList, int count) {
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // activityClass builds whichever screen the intent names, so the same walk works for both
        // languages and reciters.
        Activity folders = Robolectric.buildActivity(Host.activityClass(intent), intent).setup().get();
        ViewGroup list = folders.findViewById(folderList);
        Host.waitFor(() -> list.getChildCount() == 1);
        TextView row = Host.title(folders.findViewById(folderList), 0);
        assertEquals(folder, row.getText().toString());
        row.performClick();
        // getNextStartedActivity consumes the intent, so this reads the one started by the folder
        // tap.
        intent = shadowOf(folders).getNextStartedActivity();
        Activity files = Robolectric.buildActivity(Host.activityClass(intent), intent).setup().get();
        ViewGroup rows = files.findViewById(fileList);
        Host.waitFor(() -> rows.getChildCount() == count);
        return files;
    }

    private static android.view.View deleteButton(Activity screen, int position) {
        ViewGroup row = (ViewGroup) Host.title(screen.findViewById(R.id.lstFilesDownloadedFiles), position).getParent();
        // The title's parent is the row's inner group, and its last child is taken as the delete
        // button.
        return row.getChildAt(row.getChildCount() - 1);
    }

    private static File store(String path) throws IOException {
        // The file goes under QuranMP320 on the shadow external storage, the folder the downloaded
        // screens list.
        File file = new File(Environment.getExternalStorageDirectory(), "QuranMP320/" + path);
        file.getParentFile().mkdirs();
        // Every stored file is a copy of one sample mp3, so rows can differ only by file name.
        // Files.copy throws if the target file already exists.
        Files.copy(new File("stubs/sample-data/Quran/Urdu/001.mp3").toPath(), file.toPath());
        return file;
    }
}
