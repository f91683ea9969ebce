package com.mp3.quran2;

import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Static state shared by every activity in the process. Each field starts from its initializer or
 * the Java default until some screen assigns it.
 */
public class Globals {
    public static MediaPlayer mediaPlayer ;
    public static String LanguageorReciter="";
    public static String link ;
    public static boolean isPlaying ;
    public static int currentProgres ;
    public static  String maxProgress = "" ;
    public static SeekBar progress ;
    public static String surahName ;
    public static String languageorReciterText = "";
    public static String LANGUGAES_ID = "languageid";
    public static String LANGUAGE_NAME = "languagename";


    public static String CHANNEL_ID = "mp3_quran";
    public static String channelName = "channelName";


}
