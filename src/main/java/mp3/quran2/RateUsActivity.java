/*
 * Shows a rating screen with one button that opens the app's store page, given by url, through a
 * view intent; the up arrow finishes the screen.
 */
package mp3.quran2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class RateUsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mRateOnGooglePlayIB;
	private TextView mMediaBT, mFiveStarBT, mPowerdByBT, mMainMenu, mFeedBackBT, mPoweredByTV;

	/**
	 * Fixed page address with language and region set in its query, opened as is on each tap.
	 */
	private final String url = "https://play.google.com/store/apps/details?id=mp3.quran2&hl=en&gl=US";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_us_activity_layout);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUpViews();
	}


	private void setUpViews() {
		mRateOnGooglePlayIB = findViewById(R.id.rate_on_google_play);
		mRateOnGooglePlayIB.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		// Only the button wired in setUpViews has this listener, so it is the one view handled
		// here.
		if (v.getId() == mRateOnGooglePlayIB.getId()) {
	        getPackageName();
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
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
