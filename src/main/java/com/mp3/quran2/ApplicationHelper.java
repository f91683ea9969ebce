/*
 * Holds values shared across the whole process: three string lists (languages, reciters, surah
 * names) and four directory paths, two of them online. Other code fills and reads them through
 * plain setters and getters, reaching this object by casting getApplication(), as
 * DownloadedLanguages does to read the local languages path. Nothing is set here, so every field
 * stays null until some caller sets it.
 */
package com.mp3.quran2;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class ApplicationHelper extends Application {

	/**
	 * The arrays are stored by reference, so changes a caller makes to an array after passing it
	 * in show through the getters.
	 */
	private String[] Languages;
	private String[] Reciters;
	private String[] SurahNames;

	private  String ParentPathLanguagesOnline;
	private  String ParentPathRecitersOnline;
	/**
	 * DownloadedLanguages passes this value straight to new File in onCreate, so it must be set
	 * before that screen opens, or the File constructor throws NullPointerException.
	 */
	private  String ParentPathLanguages;
	private  String ParentPathReciters;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run here, after super and before onCreate, so that classes in
		// secondary dex files can load before any other app code runs.
		MultiDex.install(this);
	}


	public String[] GetLanguages() {
		return Languages;
	}

	public void setLanguages(String[] languages) {
		Languages = languages;
	}

	public String[] GetReciters() {
		return Reciters;
	}

	public void setReciters(String[] reciters) {
		Reciters = reciters;
	}

	public String[] GetSurahNames() {
		return SurahNames;
	}

	public void setSurahNames(String[] surahNames) {
		SurahNames = surahNames;
	}

	public void setParentPathLanguagesOnline(String parentPathLanguagesOnline){
		ParentPathLanguagesOnline = parentPathLanguagesOnline;
	}

	public String getParentPathLanguagesOnline(){
		return ParentPathLanguagesOnline;
	}

	public void setParentPathRecitersOnline(String parentPathRecitersOnline){
		ParentPathRecitersOnline = parentPathRecitersOnline;
	}

	public String getParentPathRecitersOnline(){
		return ParentPathRecitersOnline;
	}

	public void setParentPathLanguages(String parentPathLanguages){
		ParentPathLanguages = parentPathLanguages;
	}

	public String getParentPathLanguages(){
		return ParentPathLanguages;
	}


	public void setParentPathReciters(String parentPathReciters){
		ParentPathReciters = parentPathReciters;
	}

	public String getParentPathReciters(){
		return ParentPathReciters;
	}

}
