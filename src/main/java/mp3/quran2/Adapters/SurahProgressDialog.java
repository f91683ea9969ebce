/*
 * Wraps an Android Dialog built from the progress_dialog layout. The constructor fills in the
 * surah name, sets the bar to 0 percent and wires the cancel button to the listener. Callers then
 * show the dialog, pass percentages to updateProgress and dismiss it.
 */
package mp3.quran2.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import mp3.quran2.R;

/**
 * Download dialog for one surah: its name, a progress bar with the percent, and a cancel button
 * that tells the listener.
 */
public class SurahProgressDialog {

    public interface DialogListener {
        void onCancelDownload();
    }

    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView progressValue;

    public SurahProgressDialog(Activity activity, String surahName, final DialogListener listener) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.progress_dialog);
        // Back presses and taps outside the dialog do not close it.
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.surah_name)).setText(surahName);
        progressBar = dialog.findViewById(R.id.progressBar);
        progressValue = dialog.findViewById(R.id.progress_value);
        updateProgress(0);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog; whoever owns the listener must call
                // dismiss.
                listener.onCancelDownload();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The value is shown as given: 42 sets the bar to 42 and the text to "42%". Nothing limits it
     * to 0 to 100.
     */
    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        progressValue.setText(percent + "%");
    }
}
