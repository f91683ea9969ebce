/*
 * A list adapter that shows one row per surah label and, on a tap, turns the item's media URL into
 * a file path under a storage folder picked by Globals.LanguageorReciter. If that file exists it
 * opens MediaPlayerActivity on it; otherwise, when a Wi-Fi or mobile network is connected, the
 * inner DownloadFileAsync streams the file there while a SurahProgressDialog shows the percent.
 * The adapter and the task share the progress and downloadAsync fields: the task shows, updates
 * and hides the dialog, and the dialog's cancel callback, onCancelDownload, cancels the newest
 * task. Before starting the player, both the local and the download paths write the label and the
 * reciter or language name to the "MediaPLayer" preferences.
 */
package mp3.quran2.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import mp3.quran2.Globals;
import mp3.quran2.MediaPlayerActivity;
import mp3.quran2.R;
import mp3.quran2.Rest.Models.GetSurah.GetSurahBody;

public class AdapterSurah extends ArrayAdapter<GetSurahBody> implements SurahProgressDialog.DialogListener {

    private Activity context;
    private List<GetSurahBody> objects;
    /**
     * Replaced by each ShowProgressBar call and dismissed by HideProgressBar, so only the most
     * recently shown dialog is reachable.
     */
    private SurahProgressDialog progress;
    private Handler handler;
    /**
     * Chosen once in the constructor; left unchanged if the global holds neither "Language" nor
     * "Reciter". A later change to the global does not move this adapter's folder.
     */
    private String subPath ="";
    private String path;
    private String filename;
    /**
     * Per-click scratch state written by onClick: array[1] is the reciter or language folder name
     * and array[2] the file name used under it.
     */
    private String[] array;
    private RelativeLayout surahArea;

    public AdapterSurah(@NonNull Activity context, @LayoutRes int resource, @NonNull List<GetSurahBody> objects) {
        super(context, resource, objects);

        this.objects = objects;
        this.context = context;

        if (Globals.LanguageorReciter.equals("Language")) {
            subPath = "/QuranMP320/Languages/";
        } else if (Globals.LanguageorReciter.equals("Reciter")) {
            subPath = "/QuranMP320/Reciters/";
        }

    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the click handler below captures this call's
        // position.
        final View row = inflater.inflate(R.layout.surah_listitem, null);

        TextView surahName = row.findViewById(R.id.surahname);
        surahArea = row.findViewById(R.id.surahArea);

        // Tints the row while it is pressed and restores it on release or cancel. Returning false
        // lets the click listener still receive the tap.
        View.OnTouchListener pressHighlight = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    view.setBackgroundColor(Color.parseColor("#25ffffff"));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    view.setBackgroundColor(Color.parseColor("#05ffffff"));
                }
                return false;
            }
        };

        surahArea.setOnTouchListener(pressHighlight);

        surahArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                String link = objects.get(position).getMediaUrl();

                if(Globals.LanguageorReciter.equals("Language")){
                    // Language links keep everything from the last "path=". For example,
                    // "…?path=/Arabic/001.mp3" gives "path=/Arabic/001.mp3", which splits into
                    // ["path=", "Arabic", "001.mp3"].
                    path = link.substring(link.lastIndexOf("path="), link.length());
                    array = path.split("/");
                    // The substring starts at the last "/", so it includes the slash, e.g.
                    // "/001.mp3".
                    filename = link.substring(link.lastIndexOf("/", link.length()));
                }
                else if (Globals.LanguageorReciter.equals("Reciter"))
                {
                    // Reciter links keep the text between the first and second "=", prefixed with
                    // "/". For example, "…?f=Name/002.mp3" gives "/Name/002.mp3", which splits
                    // into ["", "Name", "002.mp3"].
                    path = "/" + link.split("=")[1];
                    array = path.split("/");
                }

                // Only the second and third path segments are used, so deeper segments are
                // dropped.
                final File tempfile = new File(GetWriteablePath(subPath).getAbsolutePath() + "/" + array[1] + "/" + array[2]);
                // Rejects a target whose canonical path falls outside the storage folder, such as
                // one built from ".." segments. The tap then does nothing.
                if (!isInsideFolder(GetWriteablePath(subPath), tempfile))
                {
                    return;
                }
                String ReciterOrLangName =  array[1];

                // Play the local copy if it exists, otherwise download it first
                if (tempfile.exists())
                {
                    final Intent mediaPlayer = new Intent(context, MediaPlayerActivity.class);
                    mediaPlayer.putExtra("link", tempfile.getAbsolutePath());
                    // Both preferences are committed before the player activity is started.
                    setSurahorPara(objects.get(position).getLabel(),context);
                    setReciterorLang(ReciterOrLangName,context);
                    context.startActivity(mediaPlayer);

                }
                else
                {
                    if(haveNetworkConnection(context.getApplicationContext()))
                    {
                        // The target file is built with the same expression as tempfile. Storing
                        // the task in the field lets onCancelDownload reach it, and each new
                        // download replaces the reference.
                        downloadAsync = new DownloadFileAsync(context,
                                objects.get(position).getMediaUrl(),
                                new File(GetWriteablePath(subPath).getAbsolutePath() + "/" + array[1] + "/" + array[2]),objects.get(position).getLabel(),ReciterOrLangName);

                        downloadAsync.execute();

                    }
                    else
                    {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context.getApplicationContext(), "No internet connection avialable to download Surah.", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }
        });

        final ImageView playImage = row.findViewById(R.id.surahPlay);
        surahName.setText(objects.get(position).getLabel());

        return row;
    }

    /**
     * Scans every NetworkInfo the ConnectivityManager reports and returns true if any network of
     * type WIFI or MOBILE is connected. Other network types never count as a connection.
     */
    public boolean haveNetworkConnection(Context context)
    {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo)
        {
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
     * Registers this adapter as the dialog's listener, so a cancel from the dialog arrives in
     * onCancelDownload.
     */
    public void ShowProgressBar(Activity context, String SurahName)
    {
        progress = new SurahProgressDialog(context, SurahName, this);

        progress.show();

    }

    /**
     * The most recently started download; null until the first download begins.
     */
    DownloadFileAsync downloadAsync;

    @Override
    public void onCancelDownload()
    {
        // Passing true also interrupts the worker thread. The read loop checks isCancelled, and
        // AsyncTask then calls onCancelled instead of onPostExecute.
        downloadAsync.cancel(true);
    }

    public void HideProgressBar()
    {
        progress.dismiss();
    }


    /**
     * Streams one URL into tempfile on a background thread and reports percent progress to the
     * shared dialog. On success it opens the player on the file; on cancel or failure it deletes
     * the file.
     */
    class DownloadFileAsync extends AsyncTask<Void , Integer, String>
    {

        String TAG = getClass().getSimpleName();

        String url;
        File tempfile,file;
        Activity activity;
        String surahName;
        String reciterLang;

        public DownloadFileAsync(Activity activity, String url, File tempfile,String SurahName,String reciterLang) {
            this.activity = activity;
            this.url = url;
            this.tempfile = tempfile;
            this.surahName = SurahName;
            this.reciterLang = reciterLang;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread before doInBackground, so the dialog is showing
            // before any bytes arrive.
            ShowProgressBar(activity,"Downloading " + surahName + "...");
            Log.d(TAG + " PreExceute","On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... words)
        {
            Log.d(TAG + " DoINBackGround", "On doInBackground...");

            try {
                URL downloadUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                // No request body: output would turn the GET into a POST.
                urlConnection.setDoOutput(false);


                urlConnection.connect();

                // Takes the parent directory by cutting the path at its last separator, so the
                // reciter or language folder is created before the file is opened.
                file = new File(tempfile.getAbsolutePath().substring(0,tempfile.getAbsolutePath().lastIndexOf(File.separator)));

                if(!file.exists())
                {
                    file.mkdirs();
                }

                // Opening the stream creates the file. If getInputStream or a read then throws,
                // the catch path below deletes that file.
                FileOutputStream fileOutput = new FileOutputStream(tempfile);
                InputStream inputStream = urlConnection.getInputStream();

                // A 512 KiB read buffer; each read may return fewer bytes than this.
                int totalSize = 512 * 1024;
                byte[] buffer = new byte[totalSize];
                int bufferLength = 0;
                int value = 0;

                // Progress is reported as the percent of the file downloaded so far, which the
                // dialog shows. A cancel stops the loop at the next read.
                while (!isCancelled() && (bufferLength = inputStream.read(buffer)) > 0)
                {
                    fileOutput.write(buffer, 0, bufferLength);
                    value += bufferLength;
                    // The multiply is done in long so that 100 × bytes does not overflow an int on
                    // large files. For example, 1,048,576 bytes of 4,194,304 gives 100 × 1,048,576
                    // / 4,194,304 = 25.
                    publishProgress((int) (100L * value / urlConnection.getContentLength()));
                }

                fileOutput.close();
                inputStream.close();
                // Any non-null result marks success for onPostExecute; the text itself is only
                // logged. After a cancel, this value goes to onCancelled instead, which deletes
                // the file.
                return "You are at PostExecute";
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed download leaves no partial file to be taken for a complete one later.
            tempfile.delete();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread with the percent that publishProgress sent.
            progress.updateProgress(values[0]);
        }

        @Override
        protected void onCancelled(String s)
        {
            // Called on the UI thread once doInBackground returns after a cancel. It removes the
            // partly written file and closes the dialog.
            super.onCancelled(s);

            Log.d("Download Cancel", "Cancelling Surah Download");

            if(tempfile.exists())
            {
                tempfile.delete();
                Log.d("Download Cancel", "Deleting file" + tempfile.getAbsolutePath());
            }

            HideProgressBar();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is hidden on both the success and the failure path; a null result means
            // doInBackground took an exception path.
            HideProgressBar();
            Log.d(TAG + " onPostExecute", "" + result);
            if (result == null)
            {
                Toast.makeText(activity, "The Surah could not be downloaded.", Toast.LENGTH_LONG).show();
                return;
            }

            final Intent mediaPlayer = new Intent(activity, MediaPlayerActivity.class);
            mediaPlayer.putExtra("link", tempfile.getAbsolutePath());
            // Here context is the adapter's activity, the same object that onClick passed in as
            // activity.
            setSurahorPara(surahName,context);
            setReciterorLang(reciterLang,context);
            context.startActivity(mediaPlayer);
        }
    }

    /**
     * Returns external storage root plus subPath when the storage state is MEDIA_MOUNTED, and the
     * data directory plus subPath otherwise, creating the folder if it is missing.
     */
    public File GetWriteablePath(String subPath)
    {
        File folder = null;
        String state = Environment.getExternalStorageState();
        boolean externalStorageWriteable,externalStorageAvailable ;

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            externalStorageAvailable = true;
        }

        else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            externalStorageAvailable = false;
        }

        // Only MEDIA_MOUNTED counts as writable; a read-only or unmounted state falls back to the
        // data directory.
        if(Environment.MEDIA_MOUNTED.equals(state))
        {
            externalStorageWriteable = true;
        }

        else
        {
            externalStorageWriteable = false;
        }

        if(externalStorageWriteable)
        {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + subPath);
            if(!folder.exists())
            {
                folder.mkdirs();
            }


        }

        else
        {
            folder = new File(Environment.getDataDirectory().getAbsolutePath() + subPath);
            if(!folder.exists())
            {
                folder.mkdirs();
            }

        }

        return folder;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before the prefix test. The appended
     * separator stops a sibling such as "/x/RecitersB" from matching the base "/x/Reciters". An
     * IOException counts as outside.
     */
    private boolean isInsideFolder(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private void setSurahorPara(String surahOrPara,Activity context)
    {
        // commit writes synchronously, so the value is stored before the caller starts the player.
        context.getSharedPreferences("MediaPLayer",Context.MODE_PRIVATE).edit().putString("surahorpara",surahOrPara).commit();
    }

    private void setReciterorLang(String ReciterorLang,Activity context)
    {
        // Folder names use hyphens, and the stored display name has them as spaces, e.g.
        // "Some-Name" becomes "Some Name".
        if(ReciterorLang.contains("-"))
        {
            ReciterorLang = ReciterorLang.replace("-"," ");
        }

        context.getSharedPreferences("MediaPLayer",Context.MODE_PRIVATE).edit().putString("reciterorlanguage",ReciterorLang).commit();
    }
}
