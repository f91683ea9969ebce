/*
 * Shows a credits screen whose only wired view is the powered-by text; tapping it opens
 * ApiClient.WEB_URL in whatever app handles view intents, and the up arrow closes the screen.
 */
package com.mp3.quran2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mp3.quran2.Rest.Main.ApiClient;

import mp3.quran2.R;

public class PowerdByActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mQuranIB;
    private TextView mMediaBT, mFiveStarBT, mPowerdByBT, mMainMenu, mFeedBackBT, mPowerdByTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.powerd_by_activity_layout);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpViews();
    }


    private void setUpViews() {
        mPowerdByTV = findViewById(R.id.powerdByText);
        mPowerdByTV.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Matches by id, so it depends on setUpViews having run in onCreate first.
        if (v.getId() == mPowerdByTV.getId()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.WEB_URL)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
