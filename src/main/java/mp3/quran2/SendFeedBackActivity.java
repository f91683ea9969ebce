/*
 * Collects a name, email and message and posts them as a form to FEEDBACK_URL. The send button
 * checks isOnline, then checkInput, and only when both pass starts POSTFeedBackTask. That task
 * shows a blocking progress dialog, sends the request with OkHttp on a background thread, then on
 * the UI thread hides the dialog and either clears the form or keeps it with an error toast.
 * DisplayDialog and isOnline are static, so they work with any Context.
 */
package mp3.quran2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mp3.quran2.tools.FormUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class SendFeedBackActivity extends BaseActivity {
    private static final String TAG = "SendFeedBackActivity";
    /**
     * Where the feedback form is posted.
     */
    public static String FEEDBACK_URL = "https://www.quranapp.example/api/v1/feedback";

    private TextView mFiveStarBT, mFeedBackBT, mMediaBT, mPowerdByBT, mMainMenu, mSendBT;
    private EditText mNameET, mEmailET, mMessageET;

    private ProgressDialog progressDialog;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_feedback_layout);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpViews();
    }

    private void setUpViews() {
        mNameET = findViewById(R.id.name_et);
        mEmailET = findViewById(R.id.email_et);
        mMessageET = findViewById(R.id.message_et);
        mSendBT = findViewById(R.id.send_feedback_bt);
        mSendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked first, so an offline user sees the dialog without any
                // field errors.
                if (isOnline(SendFeedBackActivity.this)) {
                    if (checkInput()) {
                        new POSTFeedBackTask().execute();


                    }
                } else {
                    DisplayDialog(SendFeedBackActivity.this, "No Connection", "Sorry you are not connected to internet!");
                }

            }
        });
    }

    /**
     * All three checks always run, so every empty field gets its error at once. Example: name
     * filled, email and message empty sets two errors and returns false. Email is only checked for
     * being non-empty.
     */
    public boolean checkInput() {
        boolean isEmailOk;
        boolean isNameOk;
        boolean isMessageOk;

        String email = mEmailET.getText().toString();

        if (TextUtils.isEmpty(email)) {
            mEmailET.setError("Enter Email");
            isEmailOk = false;
        } else {
            isEmailOk = true;
        }

        if (TextUtils.isEmpty(mNameET.getText().toString())) {
            mNameET.setError("Enter Name");
            isNameOk = false;
        } else {
            isNameOk = true;
        }

        if (TextUtils.isEmpty(mMessageET.getText().toString())) {
            mMessageET.setError("Enter Message");
            isMessageOk = false;
        } else {
            isMessageOk = true;
        }

        return isNameOk && isEmailOk && isMessageOk;

    }

    public static void DisplayDialog(Context context, String heading, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(heading);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only Wi-Fi or mobile networks count, and each must report both available and connected; any
     * other network type gives false.
     */
    public static boolean isOnline(Context ctx) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.isAvailable() && wifi.isConnected())
                || (mobile != null && mobile.isAvailable() && mobile
                .isConnected())) {
            connected = true;
        } else {
            connected = false;
        }
        return connected;
    }


    /**
     * Example: base "x" with name "Ann Lee" gives "x?fullname=Ann+Lee&email=…&message=…", since
     * URLEncodedUtils joins pairs with "&" and form-encodes UTF-8 text with spaces as "+".
     */
    protected String addFormDataToUrl(String baseUrl) {
        String data = baseUrl;

        // "?" is added only when it is not already the last character, so a base ending in "?" is
        // not doubled.
        if (!data.endsWith("?")) {
            data += "?";
        }

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("fullname", mNameET.getText().toString()));
        params.add(new BasicNameValuePair("email", mEmailET.getText().toString()));
        params.add(new BasicNameValuePair("message", mMessageET.getText().toString()));


        String paramString = URLEncodedUtils.format(params, "utf-8");
        data += paramString;
        return data;
    }

    public class POSTFeedBackTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays up until onPostExecute hides it.
            showDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            // The body is built from the current text of the three fields, which checkInput has
            // just found non-empty.
            RequestBody requestBody = FormUtil.createFormData(mNameET.getText().toString(), mEmailET.getText().toString(), mMessageET.getText().toString());
            Request request = new Request.Builder()
                    .url(FEEDBACK_URL)
                    .post(requestBody)
                    .build();
            Log.d(TAG, "doInBackground: " + request);
            try {
                Response response = client.newCall(request).execute();
                // The whole reply is read only for the log; the result depends only on the HTTP
                // status, true for 2xx.
                String reply = response.body().string();
                Log.d(TAG, "Response from server: " + reply);
                return response.isSuccessful();
            } catch (IOException e) {
                // A network error is logged and reported as not sent.
                Log.e(TAG, "Error sending feedback: " + e.getMessage());
                e.printStackTrace();
            }
            // Reached only after an IOException, so any network error reports as not sent.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);
            // The dialog is hidden in both outcomes before the toast.
            hideDialog();
            if (!sent) {
                // The form is kept, so the user can send it again.
                Toast.makeText(SendFeedBackActivity.this, "Feedback could not be sent, please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            // The form is cleared after it is sent so the same message is not sent twice by
            // accident.
            mNameET.setText("");
            mEmailET.setText("");
            mMessageET.setText("");
            Toast.makeText(SendFeedBackActivity.this, "Feedback sent successfully!", Toast.LENGTH_SHORT).show();
        }

    }

    private void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending Feedback..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The home arrow closes the screen; super still gets the item.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
