/*
 * Builds the app's lists of recitation and translation audio, loads their settings into the
 * application object, downloads missing MP3 files and drives MediaPlayer playback with a progress
 * display. LoadData reads or seeds preferences and storage roots, which FillList then uses to tag
 * each row as either a local file ("False,<local path>") or a pending download ("True,<online
 * url>,<local path>"). A play tap either opens MediaPlayerActivity or calls DownloadFile, whose
 * worker thread rewrites the tag to the local form and taps play again so the same handler then
 * opens the player. ShowProgressBar must run before HideProgressBar or any download step, because
 * it creates the dialog and the Handler they use. The shared MediaPlayer field is read by the seek
 * buttons and the progress timer, and a null there makes the timer stop.
 */
package mp3.quran2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.mp3.quran2.DownloadedLanguagesFiles;
import com.mp3.quran2.RecitersFiles;
import com.mp3.quran2.tools.DeleteListener;

import mp3.quran2.Rest.Main.ApiClient;

/**
 * Instance state is shared between calls: the player, the progress dialog and its handler, the
 * title shown beside the timer, and the last played path and button.
 */
public final class SharedObject {
	/**
	 * Created by InitializeMediaPlayer and set to null by ReleaseMediaPlayer; the seek buttons
	 * check it for null, the once-a-second timer cancels itself when it finds null, and the
	 * seek-bar listeners call it without a check.
	 */
	MediaPlayer mediaPlayer;
	String retValue = "";
	/**
	 * Set to the path being played once preparation finishes, together with lastPlay.
	 */
	String lastPlayerURL = "";
	/**
	 * Created in ShowProgressBar on the calling thread, so HideProgressBar can be called from the
	 * download thread and the dismiss still runs on the handler's own looper.
	 */
	Handler handler;
	ImageButton lastPlay;
	private Intent mediaPlayerintent;
	ExpandableListView expListView;
	/**
	 * Replaced by each ShowProgressBar call; the download thread sets its max and progress.
	 */
	ProgressDialog progress;
	/**
	 * Taken from the row's title when play is tapped, and shown with the elapsed time in the
	 * player status text.
	 */
	String currentSurahName = "";
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	DeleteListener deleteListener;

	/**
	 * With a listener set, each downloaded-language file row gets a delete button that hands the
	 * listener the file's path.
	 */
	public void setDeleteListener(DeleteListener deleteListener)
	{
		this.deleteListener = deleteListener;
	}
	/**
	 * Returns the entry names inside f in the order File.list yields them, or an empty array when
	 * f does not exist.
	 */
	public String[] GetFiles(File f)
	{
		List<String> tFileList = new ArrayList<String>();
		if (f.exists()) {
		      String[] files = f.list();
		      for (String file : files) {
		    	  tFileList.add(file);
		      }
		}
		return tFileList.toArray(new String[0]);
	}
	/**
	 * Sizes the array from file.length() and fills it with one read call; if the file cannot be
	 * opened the array is still returned at that size, all zero, and any bytes that single read
	 * does not deliver stay zero as well.
	 */
	public byte[] ReadBytesFromFile(File file)
	{
		InputStream is = null;
		try {
			is = new FileInputStream(file);

		} catch (FileNotFoundException e) {

		}

		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		try {
			// The stream is null when opening failed, so nothing is read and nothing needs
			// closing.
			if (is != null) {
				is.read(bytes);
			}
		} catch (IOException e) {
		}

		// Close the input stream and return bytes
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bytes;
	}
	public String getDeviceID(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
		return telephonyManager.getDeviceId( );
	}
	/**
	 * Scans every network the ConnectivityManager reports and returns true when one of type WIFI
	 * or MOBILE is connected; other types never count, so a device connected only through them
	 * gets false.
	 */
	public boolean haveNetworkConnection(Context context) {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
	    ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
	
	/**
	 * Loads list data into the GlobalData application object, writing defaults into preferences on
	 * first run so later calls read the stored values. Each stored value uses the literal string
	 * "Null" as its missing marker.
	 */
	public void LoadData(Activity a)
	{
		SharedPreferences settings =PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
		// The names are kept as one comma-joined string and later split on "," without trimming,
		// so names that follow ", " keep a leading space.
		String surahNames = settings.getString("SurahNames","Null");
		if (surahNames.equals("Null"))
		{
		      String tempSurahNames = "Sura Al Fatihah, Sura Al Baqarah, Sura Al Imran, Sura An Nisa, Sura Al Maidah,Sura Al Anam,Sura Al Araf,Sura Al Anfal,Sura Al Tawbah,Sura Yunus,Sura Hud,Sura Yusuf,Sura Al Rad,Sura Ibrahim,Sura Al Hijr,Sura Al Nahl,Bani Israil,Sura Al Kahf,Sura Maryam,Sura Ta Ha,Sura Al Anbiya,Sura Al Hajj,Sura Al Muminin,Sura Al Nur,Sura Al Furqan,Sura Al Shuara,Sura Al Naml,Sura Al Qasas,Sura Al Ankabut,Sura Al Rum,Sura Luqman,Sura Al Sajdah,Sura Al Ahzab,Sura Al Saba,Sura Al Malaika,Sura Ya Sin,Sura Al Saffat,Sura Al Sad,Sura Al Zumar,Sura Al Mumin,Sura Ha Mim,Sura Al Shura,Sura Al Zukhruf,Sura Al Dukhan,Sura Al Jathiyah,Sura Al Ahqaf,Sura Muhammad,Sura Al Fath,Sura Al Hujurat,Sura Qaf,Sura Al Dhariyat,Sura Al Tur,Sura Al Najm,Sura Al Qamar,Sura Al Rahman,Sura Al Waqiah,Sura Al Hadid,Sura Al Mujadalah,Sura Al Hashr,Sura Al Mumtahanah,Sura Al Saff,Sura Al Jumuah,Sura Al Munafiqun,Sura Al Taghabun,Sura Al Talaq,Sura Al Tahrim,Sura Al Mulk,Sura Al Qalam,Sura Al Haqqah,Sura Al Maarij,Sura Nuh,Sura Al Jinn,Sura Al Muzammil,Sura Al Mudaththir,Sura Al Qiyamah,Sura Al Insan,Sura Al Mursalat,Sura Al Naba,Sura Al Naziat,Sura Abasa,Sura Al Takwir,Sura Al Infitar,Sura Al Mutaffifin,Sura Al Inshiqaq,Sura Al Buruj,Sura Al Tariq,Sura Al Ala,Sura Al Ghashiyah,Sura Al Fajr,Sura Al Balad,Sura Al Shams,Sura Al Layl,Sura Al Duha,Sura Al Inshirah,Sura Al Tin,Sura Al Alaq,Sura Al Qadr,Sura Al Bayyinah,Sura Al Zalzala,Sura Al Adiyat,Sura Al Qariah,Sura Al Takathur,Sura Al Asr,Sura Al Humazah,Sura Al Fil,Sura Quraysh,Sura Al Maun,Sura Al Kawthar,Sura Al Kafirun,Sura Al Nasr,Sura Tabbat,Sura Al Ikhlas,Sura Al Falaq,Sura Al Nas";
		      surahNames = tempSurahNames;
		      SharedPreferences.Editor editor = settings.edit();
		      editor.putString("SurahNames", tempSurahNames);
		      editor.commit();
		}
		// When Languages is missing the value stays "Null", and the array handed on holds that
		// single word; Reciters below behaves the same way.
		String storedLanguages = settings.getString("Languages","Null");
		if (storedLanguages.equals("Null"))
		{
			a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                }
            });
			
		}
		String storedReciters = settings.getString("Reciters","Null");
		if (storedReciters.equals("Null"))
		{
			a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                }
            });
			
		}
		
		
		// Online base paths fall back to ApiClient.WEB_URL, with "Quran/" appended for languages.
		// The two keys differ in case ("ParentPath..." versus "parentPath..."), and preference
		// keys are case-sensitive, so renaming either one stops values saved earlier from being
		// read.
		String onlineLanguagePath = settings.getString("ParentPathLanguagesOnline","Null");
		if (onlineLanguagePath.equals("Null"))
		{
			 onlineLanguagePath = ApiClient.WEB_URL + "Quran/";
			SharedPreferences.Editor editor = settings.edit();
		      editor.putString("ParentPathLanguagesOnline", onlineLanguagePath);
		      editor.commit();
		}
		String onlineReciterPath = settings.getString("parentPathRecitersOnline","Null");
		if (onlineReciterPath.equals("Null"))
		{
			 onlineReciterPath = ApiClient.WEB_URL;
			SharedPreferences.Editor editor = settings.edit();
		      editor.putString("parentPathRecitersOnline", onlineReciterPath);
		      editor.commit();
		}
		// The application object must be a GlobalData instance, or this cast throws.
		GlobalData g = ((GlobalData)a.getApplication());
		String[] surahnames = surahNames.split(",");
		String[] languages = storedLanguages.split(",");
		String[] reciters = storedReciters.split(",");
		g.setSurahNames(surahnames);
		g.setLanguages(languages);
		g.setReciters(reciters);
		g.setParentPathLanguagesOnline(onlineLanguagePath);
		g.setParentPathRecitersOnline(onlineReciterPath);
		// Local roots are stored ending in "/" so FillList can append a relative file path
		// directly.
		File externalLanguagePath = GetWriteablePath("/QuranMP320/Languages/");		
		g.setParentPathLanguages(externalLanguagePath.getAbsolutePath() + "/");
		File externalRecitersPath = GetWriteablePath("/QuranMP320/Reciters/");
		g.setParentPathReciters(externalRecitersPath.getAbsolutePath() + "/");
		
	}
    /**
     * Returns parentFolder under external storage when that is mounted writable, otherwise under
     * the data directory, creating the folders when absent. parentFolder is appended as text, so
     * it must start with a separator, as in "/QuranMP320/Languages/". The result of mkdirs is not
     * checked, so the returned folder may not exist.
     */
    public File GetWriteablePath(String parentFolder)
    {
    	String state = Environment.getExternalStorageState();
        boolean externalStorageWriteable = false;
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
            externalStorageWriteable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    	    // We can only read the media
            externalStorageWriteable = false;
    	} else {
    	    // Something else is wrong. It may be one of many other states, but all we need
    	    //  to know is we can neither read nor write
    	    externalStorageWriteable = false;
    	}
    	if (externalStorageWriteable){
    		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + parentFolder);
    		if (!folder.exists()){
    	    	 folder.mkdirs();
    	    }
    		return folder;
    	} else {
    		 File folder = new File(Environment.getDataDirectory().getAbsolutePath() + parentFolder);
    		 if (!folder.exists()){
    			 folder.mkdirs();
    	    }
    		return folder;
    	}
    }
    
    /**
     * Builds one row per entry; parentType selects how the tag is built and which
     * screen a split row opens.
     */
    public void FillList(final Activity a, final LinearLayout ll, final String parentFolder,final String parentType, final String[] entries, final Boolean isSplit)
	{
    	
		// Clearing is posted before any row is added, so whether or not this runs on the UI thread
		// the old rows go before the new ones appear.
		a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ll.removeAllViews();
            }
        });
		GlobalData g = ((GlobalData)a.getApplication());
		// One-based position of the entry; for non-split Languages and Reciters rows it becomes
		// the MP3 file name, so entries must come in surah order.
		int counter = 1;
		for(String entry :entries)
		{
			 final LinearLayout llhorizontal = new LinearLayout(a.getApplicationContext());
			 
			 
	         final TextView tv = new TextView(a.getApplicationContext());
	         tv.setTextAppearance(a, R.style.titleStyle3);
			 final ImageButton playImageButton = new ImageButton(a.getApplicationContext());
			 
			 final ImageButton forwardImageButton = new ImageButton(a.getApplicationContext());
			 forwardImageButton.setVisibility(View.GONE);
			 final ImageButton backwardImageButton = new ImageButton(a.getApplicationContext());
			 backwardImageButton.setVisibility(View.GONE);
	         
			 final TextView tvp = new TextView(a.getApplicationContext());
			 final SeekBar sbp = new SeekBar(a.getApplicationContext());
			 
			 // The same imgp object goes to the play, forward, backward and delete buttons, so the
			 // last gravity and margins set on it apply to all of them.
			 LayoutParams imgp = new LayoutParams((int)a.getResources().getDimension(R.dimen.imageSize), (int)a.getResources().getDimension(R.dimen.imageSize));
			 imgp.gravity = Gravity.RIGHT;
			 LayoutParams descp = new LinearLayout.LayoutParams(0,  LayoutParams.MATCH_PARENT, 0.5f);
			 descp.rightMargin = 25;
			
			 tv.setLayoutParams(descp);
			 LinearLayout.LayoutParams alpp = (LinearLayout.LayoutParams) tv.getLayoutParams();
			 alpp.gravity = Gravity.CENTER;
			 tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			 tv.setTextColor(Color.WHITE);
			 // Downloaded-language file rows align the title right and other types center it,
			 // though playable rows are set to left alignment further down.
			 if(parentType.equals("LanguagesFiles")){
				 tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			 }
			 else
			 {
				 tv.setGravity(Gravity.CENTER);
			 }
			 tv.setShadowLayer(2, 3, 2, Color.BLACK);
			 
			 // Split rows open a sub-list instead of playing, so they get no player buttons.
			 boolean canplay = true;
			 if (isSplit)
			 {
				 // Split entries have the form "<total>::<name>::<parent path>"; only the name is
				 // shown and the whole entry becomes the tag.
				 tv.setText(entry.split("::")[1]);
				 tv.setTag(entry);
				 canplay = false;
			 }
			 else
			 {
				 tv.setText(entry);
				 String tempSurahFolder = "";
				 String tempSurahFileName = "";
				 // Pads the position to three digits: 7 gives "007.mp3", 42 gives "042.mp3", 114
				 // gives "114.mp3".
				 if(counter < 10)
				 {
					 tempSurahFileName = "00" + counter + ".mp3";
				 }
				 else if(counter < 100)
				 {
					 tempSurahFileName = "0" + counter + ".mp3";
				 }
				 else
				 {
					 tempSurahFileName = counter + ".mp3";
				 }
				 tempSurahFolder = parentFolder + "/" + tempSurahFileName;
				 // A file already under the local root gives the tag "False,<local path>";
				 // otherwise the tag carries the online URL built from the same relative path,
				 // followed by the local path to save to.
				 if (parentType.equals("Languages"))
				 {
					 File externalLanguagePath = new File(g.getParentPathLanguages() + tempSurahFolder);
					 if (externalLanguagePath.exists())
					 {
						 tv.setTag("False" + "," + externalLanguagePath.getAbsolutePath());
					 }
					 else {
						 tv.setTag("True" + "," + g.getParentPathLanguagesOnline() + tempSurahFolder + "," + externalLanguagePath.getAbsolutePath());
					 }
					 
				 }
				 else if (parentType.equals("DownloadedLanguages"))
				 {
					 tv.setText(entry.split(",")[1]);
					 String surah = entry.split(",")[0];
					 String tempPath = parentFolder + "/" + surah;
					 File externalLanguagePath = new File(g.getParentPathLanguages() + tempPath);
					 if (externalLanguagePath.exists())
					 {
						 tv.setTag("False" + "," + externalLanguagePath.getAbsolutePath());
					 }
					 else {
						 tv.setTag("True" + "," + g.getParentPathLanguagesOnline() + tempPath + "," + externalLanguagePath.getAbsolutePath());
					 }
					
				 }
				 else if (parentType.equals("DownloadedReciters"))
				 {
					 tv.setText(entry.split(",")[1]);
					 String surah = entry.split(",")[0];
					 String tempPath = parentFolder + "/" + surah;
					 File externalRecitersPath = new File(g.getParentPathReciters() + tempPath);
					 if (externalRecitersPath.exists())
					 {
						 tv.setTag("False" + "," + externalRecitersPath.getAbsolutePath());
					 }
					 else {
						 tv.setTag("True" + "," + g.getParentPathRecitersOnline() + tempPath + "," + externalRecitersPath.getAbsolutePath());
					 }
				 }
				 else if (parentType.equals("Reciters"))
				 {
					 File externalRecitersPath = new File(g.getParentPathReciters() + tempSurahFolder);
					 if (externalRecitersPath.exists())
					 {
						 tv.setTag("False" + "," + externalRecitersPath.getAbsolutePath());
					 }
					 else {
						 tv.setTag("True" + "," + g.getParentPathRecitersOnline() + tempSurahFolder + "," + externalRecitersPath.getAbsolutePath());
					 }
				 }
			 }
			playImageButton.setLayoutParams(imgp);
			((LayoutParams)playImageButton.getLayoutParams()).setMargins(5, 1, 5, 1);
			playImageButton.setContentDescription("Play");
			playImageButton.setBackgroundResource(R.drawable.player_playbutton);
			playImageButton.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	  Intent intent = new Intent(a, MediaPlayerActivity.class);
			    	  // The title view is found as child 0 of the row, so it must stay the first
			    	  // view added to horizontal_mainlayout.
			    	  View titleView = ((LinearLayout)playImageButton.getParent()).getChildAt(0);
			    	  String tagString = (String) titleView.getTag();
						String[] tags = tagString.split(",");
						// For a local row tags[1] is the file path; for a pending download it is
						// the URL, but then the intent is not started, and the row taps play again
						// after the download with the tag rewritten.
						intent.putExtra("link", tags[1]);
						currentSurahName = (String)((TextView)titleView).getText();
			    	  // Tag format: "True,<online url>,<local path>" when the file still has to be downloaded
			    	  if (tags[0].equals("True"))
			    	  {
			    		  if(haveNetworkConnection(a.getApplicationContext()))
			    		  {
				    		  DownloadFile(a, tags[1],new File(tags[2]), v, titleView);
			    		  }
			    		  else
			    		  {
			    			  a.runOnUiThread(new Runnable() {
				                  @Override
				                  public void run() {
				                      Toast.makeText(a.getApplicationContext(), "No internet connection avialable.", Toast.LENGTH_LONG).show();
				                  }
				              });
			    		  }
			    	  }
			    	  else
			    	  {
			    		  a.startActivity(intent);
			    	  }
			      }
			 });
			 sbp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		        @Override public void onStopTrackingTouch(SeekBar seekBar) {}
		        @Override public void onStartTrackingTouch(SeekBar seekBar) {}
		        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		            if(fromUser) mediaPlayer.seekTo(progress);
		        }
			 });	
			 imgp.gravity = Gravity.CENTER;
			 forwardImageButton.setLayoutParams(imgp);
			 ((LayoutParams)forwardImageButton.getLayoutParams()).setMargins(5, 1, 5, 1);
			 forwardImageButton.setContentDescription("Forward");
			 forwardImageButton.setBackgroundResource(R.drawable.player_nextbutton);
			 
			 forwardImageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mediaPlayer != null && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() + 10000)
						{
							mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
						}
					}
				});
			 imgp.gravity = Gravity.CENTER;
			 backwardImageButton.setLayoutParams(imgp);
			 ((LayoutParams)backwardImageButton.getLayoutParams()).setMargins(1, 5, 1, 5);
			 backwardImageButton.setContentDescription("Backward");
			 backwardImageButton.setBackgroundResource(R.drawable.player_previousbutton);
			 
			 backwardImageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rewinds 10000 ms only while the position is more than ten seconds before
						// the end.
						if(mediaPlayer != null && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() - 10000)
						{
							mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
						}
						
					}
				});
			// Every row gets the fixed height from R.dimen.sizeofArea and a top margin of 5.
			LayoutParams paramsl = new LayoutParams(LayoutParams.MATCH_PARENT,(int)a.getResources().getDimension(R.dimen.sizeofArea));
			paramsl.gravity = Gravity.CENTER;
			paramsl.weight = 1.0f;
			paramsl.setMargins(0, 5, 0, 0);
			LinearLayout horizontal_mainlayout = new LinearLayout(a.getApplicationContext());
			horizontal_mainlayout.setOrientation(LinearLayout.HORIZONTAL);
			horizontal_mainlayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			llhorizontal.setLayoutParams(paramsl);
			llhorizontal.setOrientation(LinearLayout.HORIZONTAL);
			llhorizontal.setBaselineAligned(false);
			llhorizontal.setGravity(Gravity.CENTER);
			// A faint white tint (alpha 0x05) marks the row; the touch listener raises it to 0x25
			// while pressed and restores it on release or cancel.
			llhorizontal.setBackgroundColor(Color.parseColor("#05ffffff"));
			tv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				    if (event.getAction() == MotionEvent.ACTION_DOWN) {
				    	llhorizontal.setBackgroundColor(Color.parseColor("#25ffffff"));
				    }
				    if ((event.getAction() == MotionEvent.ACTION_CANCEL)|| (event.getAction() == MotionEvent.ACTION_UP)) {
				    	llhorizontal.setBackgroundColor(Color.parseColor("#05ffffff"));
				    }
				    
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires.
					return false;
				}
				 
			});
			tv.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	  ViewGroup viewGroup = (ViewGroup) v.getParent();
			    	  // The click lands on tv itself, and child 0 of its parent is that same view,
			    	  // so this reads tv's own tag.
			    	  String thisContent = (String)viewGroup.getChildAt(0).getTag();
			    	  if(isSplit)
						  {
			    		  	 	// Tag format: "<total>::<name>::<parent path>"
			    		  	 	String[] surahNames = g.GetSurahNames();
								String[] temp = thisContent.split("::");
								String total = temp[0];
								// The total decides how many stored surah names are copied, for
								// example "3::Name::path" copies the first 3; a total larger than
								// the stored list throws ArrayIndexOutOfBoundsException.
								int s = Integer.valueOf(total);
								String[] items = new String[s];
								int b = 0;
								while (b<s)
								{
									items[b] = surahNames[b];
									b++;
								}
								// Only the count and the parent path travel in the bundle to the
								// next screen.
								Bundle bundle = new Bundle();
								bundle.putString("total", String.valueOf(s));
								String parentPath = temp[2];
								bundle.putString("parentPath", parentPath);
							  
								if(parentType.equals("Languages"))
								{
									Intent intent = new Intent(a.getApplicationContext(), LanguagesFiles.class);
									intent.putExtras(bundle);
									a.startActivity(intent);
									setLanguageOrReciterName(tv.getText().toString(), a);
								}
								else if (parentType.equals("Reciters"))
								{
									Intent intent = new Intent(a.getApplicationContext(), RecitersFiles.class);
									intent.putExtras(bundle);
									a.startActivity(intent);
									setLanguageOrReciterName(tv.getText().toString(), a);
								}
								else if (parentType.equals("DownloadedLanguages"))
								{
									Intent intent = new Intent(a.getApplicationContext(), DownloadedLanguagesFiles.class);
									intent.putExtras(bundle);
									a.startActivity(intent);
									setLanguageOrReciterName(tv.getText().toString(), a);
								}
								else if (parentType.equals("DownloadedReciters"))
								{
									Intent intent = new Intent(a.getApplicationContext(), DownloadedRecitersFiles.class);
									intent.putExtras(bundle);
									a.startActivity(intent);
									setLanguageOrReciterName(tv.getText().toString(), a);
								}
						  }
			    	  else
			    	  {
			    		
			    		  // Stores the title, then reuses the play button's handler, so tapping
			    		  // the name behaves like tapping play.
			    		  setSurahorPara(tv.getText().toString(), a);
			    		  playImageButton.performClick();
			    	  }
			    	
			      }
			 });
			
				 	// Playable rows show the title, backward, play and forward buttons in that
				 	// order; forward and backward were created hidden.
				 	if(canplay)
				 	{
						tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						horizontal_mainlayout.setPadding(50, 0, 50, 0);
						 horizontal_mainlayout.addView(tv);
						 
						 horizontal_mainlayout.addView(backwardImageButton);
						 
						 horizontal_mainlayout.addView(playImageButton);
						 
						 horizontal_mainlayout.addView(forwardImageButton);
						 if (deleteListener != null && parentType.equals("DownloadedLanguages"))
						 {
							 String[] tags = ((String) tv.getTag()).split(",");
							 // The last tag field is the local path in both tag forms, so delete
							 // gets the same file path whether or not the file has been
							 // downloaded.
							 final String filePath = tags[tags.length - 1];
							 ImageButton deleteImageButton = new ImageButton(a.getApplicationContext());
							 deleteImageButton.setLayoutParams(imgp);
							 deleteImageButton.setContentDescription("Delete");
							 deleteImageButton.setBackgroundResource(R.drawable.delete_button);
							 deleteImageButton.setOnClickListener(new View.OnClickListener() {
								 @Override
								 public void onClick(View v) {
									 deleteListener.onDeleteClick(filePath);
								 }
							 });
							 horizontal_mainlayout.addView(deleteImageButton);
						 }
					}
					else
					{
						horizontal_mainlayout.addView(tv);
					}
			
				llhorizontal.addView(horizontal_mainlayout);
				

			 // Each row is posted to the UI thread in entry order.
			 a.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                	 ll.addView(llhorizontal);
                 }
             });
			counter++;
		}
	}
    /**
     * Stops playback if running, then releases the player and clears the field; the null it leaves
     * makes the progress timer cancel itself on its next tick, and a second call finds null and
     * does nothing.
     */
    public void ReleaseMediaPlayer()
    {
    	if (mediaPlayer != null)
    	{
    		if(mediaPlayer.isPlaying())
            {
    			mediaPlayer.stop();
            }
    		mediaPlayer.release();
			mediaPlayer = null;
    	}
    	
    }
    
    /**
     * Creates a new player for filePath and shows the R.id.mediaplayer panel; playback begins only
     * in onPrepared, after prepareAsync finishes in the background.
     */
    public void InitializeMediaPlayer(final Activity activity, final String filePath, final ImageButton btnPlay, final TextView timeText, final SeekBar seekBar) {
		mediaPlayer = new MediaPlayer();
		
		final LinearLayout ll = activity.findViewById(R.id.mediaplayer);
		Space space = activity.findViewById(R.id.space);
		ll.setVisibility(View.VISIBLE);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// After an error the player is reset and the play icon restored; returning false
				// lets MediaPlayer also call the completion listener, which sets the same icon.
				mp.reset();
				btnPlay.setBackgroundResource(R.drawable.play_button);
				return false;
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				lastPlayerURL = filePath;
				lastPlay = btnPlay;
				mp.start();
				final SeekBar sbp = activity.findViewById(R.id.playerProgress);
				final TextView tvp = activity.findViewById(R.id.PlayerStatus);
				// The seek bar range is the duration in milliseconds, so progress values and
				// seekTo positions share one unit.
				sbp.setMax(mediaPlayer.getDuration());
				sbp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							mediaPlayer.seekTo(progress);
						}
					}
				});
				seekBar.setMax(mediaPlayer.getDuration());
				final Timer progressTimer = new Timer();
				// Refresh the progress bar and elapsed/total time once a second
				progressTimer.scheduleAtFixedRate(new TimerTask() {
	                public void run() {
	                	
	                	activity.runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	if (mediaPlayer != null)
				                {
				                	int duration = mediaPlayer.getDuration();
				                	int currentPosition = mediaPlayer.getCurrentPosition();
				                	String newTime = "";
				                	// Integer math splits milliseconds into minutes and seconds
				                	// without zero padding: a 125300 ms track at 61000 ms shows
				                	// "1:1/2:5".
				                	int totalSeconds = duration / 1000;
				                	int currentSeconds = currentPosition / 1000;
				                	String ts = String.valueOf((totalSeconds % 60));
				                	int totalMinutes = (totalSeconds - (totalSeconds % 60)) / 60;
				                	String cs = String.valueOf((currentSeconds % 60));
				                	int currentMinutes = (currentSeconds - (currentSeconds % 60)) / 60;
				                	String tm = String.valueOf(totalMinutes);
			                	
				                	String cm = String.valueOf(currentMinutes);
				                	newTime = cm + ":" + cs + "/" + tm + ":" + ts;
				                	
		                    		sbp.setVisibility(View.VISIBLE);
		                    		tvp.setVisibility(View.VISIBLE);
		                    		sbp.setProgress(mediaPlayer.getCurrentPosition());
		                    		timeText.setText(newTime);
		                    		tvp.setText(currentSurahName + " " + "-"+ " " + newTime);
		                    	}
		                    	else
				                {
		                    		// Once the player is released the timer stops itself, ending
		                    		// its thread.
		                    		progressTimer.cancel();
				                }
		                    }
		                });
	                }
	            },1,1000);
			}
		});
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				
				btnPlay.setBackgroundResource(R.drawable.play_button);
				
			}
		});
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepareAsync();
			// The pause icon is set as soon as preparation starts, before playback begins; if
			// setDataSource or prepareAsync throws, the icon is left unchanged.
			btnPlay.setBackgroundResource(R.drawable.pause_button);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
		}
	}
    
    /**
     * Shows a non-cancelable horizontal dialog and creates the Handler that HideProgressBar
     * signals; each call replaces both, so the dialog from the latest call is the one dismissed.
     */
    public void ShowProgressBar(final Activity a, final String text) {
        progress = new ProgressDialog(a);
        progress.setTitle("Please Wait!");
        progress.setMessage(text);
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress.dismiss();
                super.handleMessage(msg);
            }
        };
        progress.show();

    }

    /**
     * Sends a message rather than dismissing directly, so the dismiss runs on the handler's thread
     * even when called from the download worker; ShowProgressBar must have run first.
     */
    public void HideProgressBar() {
       handler.sendEmptyMessage(0);
    }
    
    /**
     * Streams fileUrl into targetFile on a worker thread, then marks the row as local and plays it.
     */
    public Boolean DownloadFile(final Activity activity,final String fileUrl, final File targetFile, final View btnDownload, final View surahName) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				InputStream inputStream;
				URL url;
				try {
					url = new URL(fileUrl);
					// When the URL has a /Bang/ segment, every "Bang" in it is replaced by
					// "Bangla" before connecting.
					if(fileUrl.contains("/Bang/"))
					{
						url = new URL(fileUrl.replace("Bang", "Bangla"));
					}
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					// No request body: output would turn the GET into a POST.
					urlConnection.setDoOutput(false);
					urlConnection.connect();
					// Creates the parent directory of targetFile, taken up to the last path separator.
					File f = new File(targetFile.getAbsolutePath().substring(0, targetFile.getAbsolutePath().lastIndexOf(File.separator)));
	    		    if(!f.exists())
	    		    {
	    		    	f.mkdirs();
	    		    }
					
					FileOutputStream fileStream = new FileOutputStream(targetFile);
					inputStream = urlConnection.getInputStream();
				    byte[] buffer = new byte[1024 * 512];
				    int bufferLength = 0;
				    int total = 0;
				    // Progress counts kibibytes: a 5000000-byte body gives a max of 4882, and when
				    // the server sends no length getContentLength returns -1, so the max becomes
				    // 0.
				    progress.setMax(urlConnection.getContentLength()/1024);
				    while ((bufferLength = inputStream.read(buffer)) > 0 ) {
				        fileStream.write(buffer, 0, bufferLength);
				        // Each read adds its size divided by 1024 with the remainder dropped, so a
				        // read of 1000 bytes adds nothing to the bar.
				        total += (bufferLength/1024);
				        progress.setProgress(total);
				    }
				    fileStream.close();
				    inputStream.close();
				    
				    // On the UI thread the title's tag becomes the local form, so the performClick
				    // on the play button now takes the branch that opens the player with
				    // targetFile's path.
				    activity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	surahName.setTag("False" + "," + targetFile.getAbsolutePath());
	    	    			btnDownload.performClick();
	                        HideProgressBar();
	                    }
	                });
				    
				} catch (MalformedURLException e) {
					e.printStackTrace();
					HideProgressBar();
				} catch (IOException e) {
				    e.printStackTrace();
				    // A failed download closes the dialog and leaves no partial file that a later
				    // listing would take for a downloaded one.
				    targetFile.delete();
				    HideProgressBar();
				    activity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	Toast.makeText(activity.getApplicationContext(), "The Surah could not be downloaded.", Toast.LENGTH_LONG).show();
	                    }
	                });
				}
			}
		});
		// The dialog and handler are created here, before the worker starts, so the worker's
		// setMax, setProgress and HideProgressBar calls find them.
		ShowProgressBar(activity, "Downloading " + ((TextView)surahName).getText().toString() + "...");
		
		thread.start();
		// Returns as soon as the worker starts, not when the download ends.
		return true;
	}
  
    /**
     * Saves the tapped language or reciter name under "reciterorlanguage" in the private
     * "MediaPLayer" preferences; commit writes synchronously.
     */
    private void setLanguageOrReciterName(String s, Activity a)
    {
	    SharedPreferences sp = a.getSharedPreferences("MediaPLayer", Activity.MODE_PRIVATE);
	    sp.edit().putString("reciterorlanguage", s).commit();
    }
    /**
     * Uses the same preferences file with the key "surahorpara" for the tapped surah title.
     */
    private void setSurahorPara(String s, Activity a)
    {
		SharedPreferences sp = a.getSharedPreferences("MediaPLayer", Activity.MODE_PRIVATE);
		sp.edit().putString("surahorpara", s).commit();
    }
}
