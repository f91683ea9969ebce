/*
 * Shows a screen whose text, when tapped, opens ApiClient.WEB_URL in an app that handles a view
 * intent, and the action bar Up arrow closes the screen.
 */
package mp3.quran2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import mp3.quran2.Rest.Main.ApiClient;

public class PowerdByActivity extends BaseActivity implements View.OnClickListener{

    private TextView mPowerdByTV;
    private TextView mMainMenu,mMediaBT,mFiveStarBT,mPowerdByBT,mFeedBackBT;
    private ImageButton mQuranIB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.powerd_by_activity_layout);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpViews();
    }

    private void setUpViews(){

        mPowerdByTV = findViewById(R.id.powerdByText);
        mPowerdByTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Compares ids, so only the powered-by text reacts; it is the only view given this
        // listener here.
        if(v.getId() == mPowerdByTV.getId())
        {
            // ACTION_VIEW hands the parsed address to whichever installed app handles it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.WEB_URL));
            startActivity(i);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
        {
            // Up simply closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
