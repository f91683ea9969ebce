/*
 * Static fields hold playback and selection state shared by all screens; DownloadedRecitersFiles
 * polls isPlaying from a timer thread to show or hide its player button.
 */
package mp3.quran2;

import android.media.MediaPlayer;
import android.widget.SeekBar;

public class Globals {
    public static  MediaPlayer mediaPlayer;
    public static  boolean isPlaying;
    public static  String maxProgress = "";
    public static  int currentProgress;
    public static  String link;
    public static  String surahName;
    public static  String LanguageorReciter = "";
    public static String languageorReciterText = "";

    public static String LANGUAGE_NAME = "languagename";
    public static String LANGUAGE_ID = "languageid";

    public static SeekBar progress;

}
