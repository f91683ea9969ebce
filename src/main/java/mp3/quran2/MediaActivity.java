/*
 * Screen with four link buttons. onCreate sets the layout and an untitled action bar with an up
 * arrow. setUpViews sends every button's click to this activity. onClick maps the clicked id to a
 * site address and starts a view intent for it.
 */
package mp3.quran2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * Follow-us screen. Each button opens its page in whatever app handles ACTION_VIEW for that link.
 */
public class MediaActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_layout);
        // getSupportActionBar is called straight after setContentView, so the theme must provide
        // an action bar; otherwise it returns null and this line throws.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUpViews();
    }

    private void setUpViews() {
        findViewById(R.id.fb_bt).setOnClickListener(this);
        findViewById(R.id.google_bt).setOnClickListener(this);
        findViewById(R.id.tw_bt).setOnClickListener(this);
        findViewById(R.id.youtube_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url;
        if (v.getId() == R.id.fb_bt) {
            url = "https://www.facebook.com/";
        } else if (v.getId() == R.id.google_bt) {
            url = "https://plus.google.com/";
        } else if (v.getId() == R.id.tw_bt) {
            url = "https://twitter.com/";
        } else {
            url = "https://www.youtube.com/";
        }
        // If no installed app handles the link, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home item still goes on to the superclass after finish, and any other item is left
        // entirely to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
