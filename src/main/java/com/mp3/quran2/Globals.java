package com.mp3.quran2;

/**
 * Static state shared by every activity in the process. The player state lives in the program's
 * mp3.quran2.Globals, so every screen of either tree sees the same track; only the notification
 * channel is kept here.
 */
public class Globals extends mp3.quran2.Globals {


    public static String CHANNEL_ID = "mp3_quran";
    public static String channelName = "channelName";


}
