/*
 * Application subclass that holds lookup data shared between screens: the language, reciter and
 * surah name arrays, plus local and online root paths, each behind a plain getter and setter.
 * Screens reach it by casting getApplication(), so it must be the app's registered application
 * class. Every value stays null until a caller sets it, and arrays are stored as passed, not
 * copied.
 */
package mp3.quran2;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.mp3.quran2.ApplicationHelper;

public class GlobalData extends ApplicationHelper {

    private String[] Languages;
    private String[] Reciters;
    private String[] SurahNames;
    private String ParentPathLanguagesOnline;
    private String ParentPathRecitersOnline;
    private String ParentPathLanguages;
    private String ParentPathReciters;

    public String[] GetLanguages() {
        return Languages;
    }

    public void setLanguages(String[] languages) {

        this.Languages = languages;

    }

    public String[] GetReciters() {
        return Reciters;
    }

    public void setReciters(String[] reciters) {
        this.Reciters = reciters;
    }

    /**
     * Indexed by surah number minus one, as DownloadedRecitersFiles reads it.
     */
    public String[] GetSurahNames() {
        return SurahNames;
    }

    public void setSurahNames(String[] surahNames) {
        this.SurahNames = surahNames;
    }


    public void setParentPathLanguagesOnline(String parentPath) {
        this.ParentPathLanguagesOnline = parentPath;
    }

    public String getParentPathLanguagesOnline() {

        return this.ParentPathLanguagesOnline;
    }


    public void setParentPathRecitersOnline(String parentPath) {
        this.ParentPathRecitersOnline = parentPath;
    }

    public String getParentPathRecitersOnline() {

        return this.ParentPathRecitersOnline;
    }

    public void setParentPathLanguages(String parentPath) {
        this.ParentPathLanguages = parentPath;
    }

    public String getParentPathLanguages() {

        return this.ParentPathLanguages;
    }


    public void setParentPathReciters(String parentPath) {
        this.ParentPathReciters = parentPath;
    }

    /**
     * Prefix that DownloadedRecitersFiles joins with a folder name to find downloaded recitations.
     */
    public String getParentPathReciters() {

        return this.ParentPathReciters;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached, so that classes in
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }
}
