/*
 * Posts a feedback form with name, email and message to the backend on a background thread, then
 * logs whether it worked. doInBackground builds the body through FormUtil and returns true only
 * for an HTTP 2xx reply. onPostExecute then logs the outcome on the main thread.
 */
package com.mp3.quran2.tools;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedbackSender extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "FeedbackSender";
    private String fullname;
    private String email;
    private String message;

    public FeedbackSender(String fullname, String email, String message) {
        this.fullname = fullname;
        this.email = email;
        this.message = message;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        OkHttpClient client = new OkHttpClient();
        RequestBody formData = FormUtil.createFormData(fullname, email, message);
        Request request = new Request.Builder().url("https://www.app-backend.example/api/v1/feedback").post(formData).build();

        Log.d(TAG, "doInBackground: "+request);

        try {
            Response response = client.newCall(request).execute();
            // The body is read and logged before the status check, so error replies are logged as
            // well.
            Log.d(TAG, "Response from server: " + response.body().string());

            if (response.isSuccessful()) {
                return true;
            }
        } catch (IOException e) {
            // A network failure also ends in false, the same as a non-2xx reply.
            Log.e(TAG, "Error sending feedback: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess) {
            Log.d(TAG, "Feedback sent successfully");
        } else {
            Log.e(TAG, "Failed to send feedback");
        }
    }
}
