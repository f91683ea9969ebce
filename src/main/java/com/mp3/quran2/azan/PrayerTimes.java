/*
 * Shows the five daily prayer times for a saved or detected place, lets the user switch a reminder
 * on or off for each prayer, and lets them pick a madhab and a country and city from a bundled
 * JSON asset. On creation it either loads times for the location stored in preferences, or starts
 * the location flow. That flow checks that location services are on (otherwise it prompts and
 * watches for provider changes), then asks for location permissions, then hands off to
 * LocationHelper, whose onLocationUpdate callback reloads the times. A TimeRemainingLiveData
 * observer shows a countdown to the next prayer. A timer started in onResume polls
 * Globals.isPlaying to show or hide a floating player button and to rebuild the side menu, whose
 * item order decides what onMenuItemClick opens.
 */
package com.mp3.quran2.azan;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import mp3.quran2.Adapters.CityAdapter;
import com.mp3.quran2.BaseActivity;
import com.mp3.quran2.Globals;
import mp3.quran2.MediaActivity;
import com.mp3.quran2.MediaPlayerActivity;
import com.mp3.quran2.PowerdByActivity;
import mp3.quran2.RateUsActivity;
import mp3.quran2.SendFeedBackActivity;
import com.mp3.quran2.azan.calculation.AzanTimes;
import com.mp3.quran2.azan.calculation.LocationModel;
import com.mp3.quran2.tools.AlarmHelper;
import com.mp3.quran2.tools.AzanTimeHelper;
import com.mp3.quran2.tools.CurrentInfo;
import com.mp3.quran2.tools.LocationHelper;
import com.mp3.quran2.tools.LocationSettingsResultListener;
import com.mp3.quran2.tools.LocationUpdateListener;
import com.mp3.quran2.tools.PermissionHelper;
import com.mp3.quran2.tools.PreferenceHelper;
import com.mp3.quran2.tools.TimeRemainingLiveData;
import com.mp3.quran2.tools.TimeViewModel;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import mp3.quran2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays several listener roles at once: its own click listener for the alarm toggles and the
 * location text, the context-menu item listener, the location-update callback, the platform
 * LocationListener and the settings-result callback; several of the platform callbacks have empty
 * bodies.
 */
public class PrayerTimes extends BaseActivity implements View.OnClickListener, OnMenuItemClickListener, LocationUpdateListener, LocationListener, LocationSettingsResultListener {

    private static final String TAG = "PrayerTimes";
    /**
     * Request codes for permission prompts; onRequestPermissionsResult acts only on
     * LOCATION_PERMISSION_REQUEST_CODE, so answers to the other prompts return there without any
     * action.
     */
    private final int FOREGROUND_PERMISSION_REQUEST_CODE = 78;
    private final int LOCATION_PERMISSION_REQUEST_CODE = 79;
    /**
     * Built in onCreate from the activity's TimeViewModel.
     */
    public AlarmHelper alarmHelper;
    // Location
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationHelper locationHelper;
    LocationManager locationManager;
    /**
     * Replaced by a new dialog on every showLoadingBar call; hideProgressBar dismisses it and sets
     * it to null, so a second hide does nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * A new Timer is made on every onResume and cancelled in onPause, or earlier by the timer task
     * itself once playback is found stopped.
     */
    private Timer timer;
    /**
     * The five alarm "image" views are TextViews that show ON or OFF text with a matching compound
     * drawable; they serve as toggle buttons.
     */
    private TextView fajarTime, zuharTime, asarTime,
            magribTime, ishaTime, fajarAlarmImage,
            prayerHoursTv, prayerNameTv,
            zuharAlarmImage, asarAlarmImage,
            magribAlarmImage, ishaAlarmImage, locationText;
    private Spinner fiqa_chooser,
            countrySpinner, citySpinner;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter countryAdapter;
    /**
     * Parsed from the asset by getJSON; its keys are country names, each mapping to an array of
     * city names, and the country spinner listener reads it to fill the city spinner.
     */
    private JSONObject countriesObject;
    private Button applyButton, cancelButton;
    /**
     * A fresh dialog is built each time the location text is tapped and cleared by
     * hideLocationDialog.
     */
    private Dialog locationSelectDialog;
    private FragmentManager fragmentManager;
    /**
     * Built by initMenuFragment, which is only called from the onResume timer task, so it stays
     * null until that task's first run has reached the UI thread.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private FloatingActionButton floatingPlayer;
    private TimeViewModel timeViewModel;
    private TimeRemainingLiveData timeRemainingLiveData;
    /**
     * Set when the GPS prompt is shown and unregistered in onDestroy; it stays null when location
     * services were already on.
     */
    private BroadcastReceiver providersReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: locationHelper and fusedLocationProviderClient
        // must exist before initialize, because initialize may call startLocationRequest, which
        // uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_times);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        timeRemainingLiveData = new TimeRemainingLiveData(PrayerTimes.this);
        timeViewModel = new ViewModelProvider(this).get(TimeViewModel.class);
        // AlarmHelper needs the view model, so the view model is created first.
        alarmHelper = new AlarmHelper(timeViewModel);

        fragmentManager = getSupportFragmentManager();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        locationHelper = new LocationHelper(this, this);

        initialize();
        createNotificationChannel(this);
        // Converts the time left into whole hours and minutes. For example, 5,430,000 ms is 5,430
        // s, which gives 1 hour and 90 % 60 = 30 minutes, shown as "Azan Pray in 1 H / 30Min ".
        // Hours are not reduced modulo 24.
        timeRemainingLiveData.observe(this, new Observer<CurrentInfo>() {
            @Override
            public void onChanged(CurrentInfo currentInfo) {
                long millis = currentInfo.getPrayerTime();
                String prayerName = currentInfo.getPrayerName();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
                long minute = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
                long hour = TimeUnit.MILLISECONDS.toHours(millis);
                // Posting the update to the main looper means the texts change on a later pass of
                // the main loop, not inside onChanged itself.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        prayerNameTv.setText(prayerName);
                        String time = "Azan Pray in " + hour + " H"+" / " + minute + "Min ";
                        prayerHoursTv.setText(time);
                    }
                };
                mainHandler.post(myRunnable);


            }
        });

    }


    /**
     * Static so it can be called with any Context. Notification channels exist only from API 26,
     * so on older versions it does nothing. Calling it again on every onCreate is harmless:
     * Android keeps an existing channel with the same id and only refreshes its name and
     * description.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(Globals.CHANNEL_ID, Globals.channelName, importance);
            channel.setDescription("description");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The task runs at once and then every 500 ms. While something is playing, it only acts
        // when the button is GONE, so the menu is rebuilt once per hidden-to-shown change. When
        // nothing is playing, it hides the button, rebuilds the menu without the Player entry and
        // cancels the timer, so polling stops until the next onResume.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Globals.isPlaying) {
                    if (floatingPlayer.getVisibility() == View.GONE)
                        PrayerTimes.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatingPlayer.setVisibility(View.VISIBLE);
                                initMenuFragment();

                            }
                        });

                } else {
                    PrayerTimes.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stuff that updates the UI
                            floatingPlayer.setVisibility(View.GONE);
                            initMenuFragment();
                        }
                    });

                    timer.cancel();
                }

            }

        }, 0, 500);
        // If you're using version 12 or onwards then let the user set exact alarms by opening the settings section to toggle the permission
        AlarmManager alarmManager =
                (AlarmManager) getSystemService(ALARM_SERVICE);
        // From API 31, exact alarms need a permission the user grants in system settings. The
        // settings page for this package opens on every resume until that permission is granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivity(intent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the polling while the screen is not visible; cancelling a Timer that has already
        // cancelled itself has no effect.
        timer.cancel();
    }

    /**
     * Binds every view and listener. It must come before setAlarmImagesStates and
     * loadPrayerTiming, which write into these views.
     */
    private void initialize() {
        floatingPlayer = findViewById(R.id.floatingPlayer);
        floatingPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MediaPlayerActivity.class);
                // REORDER_TO_FRONT brings an existing player activity to the front instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        prayerNameTv = findViewById(R.id.prayerNameTv);
        prayerHoursTv = findViewById(R.id.prayer_hours_tv);
        // mapping text views for prayer time
        fajarTime = findViewById(R.id.prayertime_fajar_time);
        zuharTime = findViewById(R.id.prayertime_zuhar_time);
        asarTime = findViewById(R.id.prayertime_asar_time);
        magribTime = findViewById(R.id.prayertime_magrib_time);
        ishaTime = findViewById(R.id.prayertime_isha_time);

        // Mapping fiqa_selectore
        fiqa_chooser = findViewById(R.id.fiqa_selector);
        // mapping text views for alarm images

        fajarAlarmImage = findViewById(R.id.prayertime_fajar_alarmimage);
        zuharAlarmImage = findViewById(R.id.prayertime_zuhar_alarmimage);
        asarAlarmImage = findViewById(R.id.prayertime_asar_alarmimage);
        magribAlarmImage = findViewById(R.id.prayertime_magrib_alarmimage);
        ishaAlarmImage = findViewById(R.id.prayertime_isha_alarmimage);

        // mapping location
        locationText = findViewById(R.id.prayertime_location);
        // mapping click listeners to the views
        locationText.setOnClickListener(this);
        fajarAlarmImage.setOnClickListener(this);
        zuharAlarmImage.setOnClickListener(this);
        asarAlarmImage.setOnClickListener(this);
        magribAlarmImage.setOnClickListener(this);
        ishaAlarmImage.setOnClickListener(this);
        // This only switches views to ON for the prayers stored as enabled; the views for the
        // other prayers keep their layout state.
        setAlarmImagesStates();

        // setting listener to fiqa selector
        fiqa_chooser.setSelection(PreferenceHelper.getIntPreference(this, AzanUtils.MADHAB));
        fiqa_chooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PreferenceHelper.setIntPreference(PrayerTimes.this, AzanUtils.MADHAB, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // getting saved location from preferences
        if (PreferenceHelper.getLocationInfoFromDatabase(this) != null) {
            // saved location found, load timings from it
            loadPrayerTiming();
        } else {
            // starting location request using play services fusedlocationprovider client
            startLocationRequest();
        }

    }


    /*
      Checks if location services are enabled
      requests location updates if so
      displays gps enable prompt otherwise
    */
    void startLocationRequest() {
        if (AzanUtils.isLocationAndNetworkEnabled(this)) {
            // The spinner is shown before the permission step, so the denial branch in
            // onRequestPermissionsResult is what hides it when no location is obtained.
            showLoadingBar();
            setUpLocationClientIfNeeded();
        } else {
            displayPromptForEnablingGPS(this);

        }
    }


    /*
        Prompt user to enable GPS if its disabled.
        After enabling ask for Locations
    */
    void displayPromptForEnablingGPS(final Activity activity) {
        // The receiver is registered before the dialog opens, so when the user turns location on
        // in settings and comes back, the provider change starts the location request without
        // another tap.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(providersReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context,
                                  Intent intent) {
                if (AzanUtils.isLocationAndNetworkEnabled(PrayerTimes.this)) {
                    showLoadingBar();
                    setUpLocationClientIfNeeded();
                }
            }

        }, intentFilter);
        AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(activity);

        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Do you want open GPS setting?";

        builder.setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                // Cancel closes the whole screen, because without location
                                // services and without a stored place there are no times to show.
                                finish();
                            }
                        });
        builder.create().show();
    }

    private void setUpLocationClientIfNeeded() {
        // Location updates are requested only when both fine and coarse permissions are held.
        // Otherwise they are asked for, and the answer comes back to onRequestPermissionsResult.
        if (!PermissionHelper.hasPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            Log.d(TAG, "setUpLocationClientIfNeeded: ");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            locationHelper.checkSettingAndLocationUpdate(fusedLocationProviderClient);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location prompt is handled here. The outcome is judged by checking the
        // permissions again rather than reading grantResults, so both fine and coarse access must
        // be held to go on.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (PermissionHelper.hasPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            locationHelper.checkSettingAndLocationUpdate(fusedLocationProviderClient);
        } else {
            // Without the device's location the default place's times are shown.
            hideProgressBar();
            // The default place is saved to preferences first, because loadPrayerTiming reads its
            // location from there.
            PreferenceHelper.saveDefaultLocation(this);
            loadPrayerTiming();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location updates and the provider watch end with the screen.
        locationHelper.stopLocationUpdate(fusedLocationProviderClient);
        if (providersReceiver != null) {
            unregisterReceiver(providersReceiver);
        }
    }

    void updateTimes(Location location) {
        // A non-null location is handed to AzanUtils.updateLocationObject along with this
        // activity. A null one means no fix was obtained, so the spinner is closed and a toast
        // reports the network/GPS problem.
        if (location != null) {
            Log.d("LocationToken", location.getLatitude() + "," + location.getLongitude());
                AzanUtils.updateLocationObject(this, location, PrayerTimes.this);
        } else {
            progressDialog.dismiss();
            Toast.makeText(PrayerTimes.this, getString(R.string.network_gps_issue), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each alarm view toggles its own prayer; the location text opens the country and city
        // picker.
        if (v.getId() == R.id.prayertime_fajar_alarmimage) {
            setFajarImage();
        } else if (v.getId() == R.id.prayertime_zuhar_alarmimage) {
            setZuharImage();
        } else if (v.getId() == R.id.prayertime_asar_alarmimage) {
            setAsarImage();
        } else if (v.getId() == R.id.prayertime_magrib_alarmimage) {
            setMagribImage();
        } else if (v.getId() == R.id.prayertime_isha_alarmimage) {
            setIshaImage();
        } else if (v.getId() == R.id.prayertime_location) {
            showLocationDialog();
        }

    }

    /**
     * Toggles the Fajr reminder. An unset or empty preference means off, so the first branch turns
     * it on by storing the key as its own value and calling AzanUtils.setUpReminders. The second
     * branch turns it off by storing an empty string and cancelling alarm number 1. The two
     * conditions are exact opposites, so exactly one branch runs on each tap.
     */
    private void setFajarImage() {
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.FAJR) == null || PreferenceHelper.getStringPreference(this, AzanUtils.FAJR).equals("")) {
            fajarAlarmImage.setText("ON");
            fajarAlarmImage.setTextColor(Color.GREEN);
            fajarAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.FAJR, AzanUtils.FAJR);
            AzanUtils.setUpReminders(this);
        } else if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.FAJR) != null && !PreferenceHelper.getStringPreference(this, AzanUtils.FAJR).equals("")) {
            fajarAlarmImage.setText("OFF");
            fajarAlarmImage.setTextColor(Color.RED);
            fajarAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alaram_off, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.FAJR, "");
            AlarmHelper.cancelAlarm(PrayerTimes.this, 1);
        }
    }

    /**
     * Same toggle as Fajr, for Dhuhr, with alarm number 2.
     */
    private void setZuharImage() {
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.DUHR) == null || PreferenceHelper.getStringPreference(this, AzanUtils.DUHR).equals("")) {
            zuharAlarmImage.setText("ON");
            zuharAlarmImage.setTextColor(Color.GREEN);
            zuharAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.DUHR, AzanUtils.DUHR);
            AzanUtils.setUpReminders(this);
        } else if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.DUHR) != null && !PreferenceHelper.getStringPreference(this, AzanUtils.DUHR).equals("")) {
            zuharAlarmImage.setText("OFF");
            zuharAlarmImage.setTextColor(Color.RED);
            zuharAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alaram_off, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.DUHR, "");
            AlarmHelper.cancelAlarm(PrayerTimes.this, 2);
        }
    }

    /**
     * Same toggle as Fajr, for Asr, with alarm number 3.
     */
    private void setAsarImage() {
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.ASR) == null || PreferenceHelper.getStringPreference(this, AzanUtils.ASR).equals("")) {
            asarAlarmImage.setText("ON");
            asarAlarmImage.setTextColor(Color.GREEN);
            asarAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.ASR, AzanUtils.ASR);
            AzanUtils.setUpReminders(this);
        } else if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.ASR) != null && !PreferenceHelper.getStringPreference(this, AzanUtils.ASR).equals("")) {
            asarAlarmImage.setText("OFF");
            asarAlarmImage.setTextColor(Color.RED);
            asarAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alaram_off, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.ASR, "");
            AlarmHelper.cancelAlarm(PrayerTimes.this, 3);
        }
    }

    /**
     * Same toggle as Fajr, for Maghrib, with alarm number 4.
     */
    private void setMagribImage() {
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.MAGHRIB) == null || PreferenceHelper.getStringPreference(this, AzanUtils.MAGHRIB).equals("")) {
            magribAlarmImage.setText("ON");
            magribAlarmImage.setTextColor(Color.GREEN);
            magribAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.MAGHRIB, AzanUtils.MAGHRIB);
            AzanUtils.setUpReminders(this);
        } else if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.MAGHRIB) != null && !PreferenceHelper.getStringPreference(this, AzanUtils.MAGHRIB).equals("")) {
            magribAlarmImage.setText("OFF");
            magribAlarmImage.setTextColor(Color.RED);
            magribAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alaram_off, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.MAGHRIB, "");
            AlarmHelper.cancelAlarm(PrayerTimes.this, 4);

        }
    }

    /**
     * Same toggle as Fajr, for Isha, with alarm number 5.
     */
    private void setIshaImage() {
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.ISHA) == null || PreferenceHelper.getStringPreference(this, AzanUtils.ISHA).equals("")) {
            ishaAlarmImage.setText("ON");
            ishaAlarmImage.setTextColor(Color.GREEN);
            ishaAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.ISHA, AzanUtils.ISHA);
            AzanUtils.setUpReminders(this);
        } else if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.ISHA) != null && !PreferenceHelper.getStringPreference(this, AzanUtils.ISHA).equals("")) {
            ishaAlarmImage.setText("OFF");
            ishaAlarmImage.setTextColor(Color.RED);
            ishaAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alaram_off, 0, 0, 0);
            PreferenceHelper.setStringPreference(PrayerTimes.this, AzanUtils.ISHA, "");
            AlarmHelper.cancelAlarm(PrayerTimes.this, 5);

        }
    }

    /**
     * Needs a location already saved in preferences, because its city and country are read without
     * a null check. It fills the location text as "city,country" and the five time views from the
     * formatted fields of AzanTimeHelper's result.
     */
    private void loadPrayerTiming() {
        AzanTimes azanTimes = AzanTimeHelper.getAzanTimes(PrayerTimes.this);
        LocationModel locationInfoFromDatabase = PreferenceHelper.getLocationInfoFromDatabase(this);
        locationText.setText(locationInfoFromDatabase.getCity() + "," + locationInfoFromDatabase.getCountry());
        fajarTime.setText(azanTimes.formatedFajr);
        zuharTime.setText(azanTimes.formatedDhur);
        asarTime.setText(azanTimes.formatedAsr);
        magribTime.setText(azanTimes.formatedMaghrib);
        ishaTime.setText(azanTimes.formatedIsha);
    }

    private void showLoadingBar() {
        // Not cancelable, so the user cannot dismiss it; only hideProgressBar or the null-location
        // branch of updateTimes closes it.
        progressDialog = new ProgressDialog(PrayerTimes.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Prayer Time...");
        progressDialog.show();
    }

    private void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu button shows the fragment built by initMenuFragment, so it relies on the
        // onResume timer task having run at least once.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.showMenu) {
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilt rather than reused, so that the Player entry follows the current value of
     * Globals.isPlaying.
     */
    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    /**
     * The order of the list sets the positions onMenuItemClick acts on: 0 close, 1 follow us, 2
     * five star, 3 powered by, 4 feedback, and 5 player, which is added only while something is
     * playing. Icons are given as a resource id, a decoded Bitmap or a BitmapDrawable, depending
     * on the item.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();
        MenuObject close = new MenuObject();
        close.setDividerColor(R.color.side_menu_divider);
        close.setResource(R.drawable.side_menu_close_icon);
        MenuObject followUs = new MenuObject("Follow us");
        followUs.setDividerColor(R.color.side_menu_divider);
        followUs.setResource(R.drawable.side_menu_media_icon);
        MenuObject star = new MenuObject("Five Star");
        star.setDividerColor(R.color.side_menu_divider);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.side_menu_star_icon);
        star.setBitmap(b);
        MenuObject poweredby = new MenuObject("Powered By");
        poweredby.setDividerColor(R.color.side_menu_divider);
        BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.side_menu_poweredby));
        poweredby.setDrawable(bd);
        MenuObject feedback = new MenuObject("Feedback");
        feedback.setDividerColor(R.color.side_menu_divider);
        feedback.setResource(R.drawable.side_menu_feedback_icon);
        MenuObject player = new MenuObject("Player");
        player.setDividerColor(R.color.side_menu_divider);
        player.setResource(R.drawable.menu_player_icon);

        menuObjects.add(close);
        menuObjects.add(followUs);
        menuObjects.add(star);
        menuObjects.add(poweredby);
        menuObjects.add(feedback);
        if (Globals.isPlaying)
            menuObjects.add(player);

        return menuObjects;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0, the close item, falls through every branch and only lets the menu close.
        // Position 5 exists only while playback is on.
        if (position == 1) {
            startActivity(new Intent(this, MediaActivity.class));
        } else if (position == 2) {
            // Rate Us
            Intent i = new Intent(this, RateUsActivity.class);
            // NO_HISTORY keeps the rating screen out of the back stack once the user leaves it.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.startActivity(i);
        } else if (position == 3) {
            // Powered By
            startActivity(new Intent(this, PowerdByActivity.class));
        } else if (position == 4) {
            // Send Feedback
            startActivity(new Intent(this, SendFeedBackActivity.class));
        } else if (position == 5) {
            Intent intent = new Intent(this, MediaPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mMenuDialogFragment != null && mMenuDialogFragment.isAdded()) {
            mMenuDialogFragment.dismiss();
        } else {
            finish();
        }
    }

    /**
     * A prayer counts as enabled only when its stored value equals its own key, which is exactly
     * what the toggle methods write when they turn a reminder on.
     */
    private void setAlarmImagesStates() {
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.FAJR).equals(AzanUtils.FAJR)) {
            fajarAlarmImage.setText("ON");
            fajarAlarmImage.setTextColor(Color.GREEN);
            fajarAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
        }
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.DUHR).equals(AzanUtils.DUHR)) {
            zuharAlarmImage.setText("ON");
            zuharAlarmImage.setTextColor(Color.GREEN);
            zuharAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
        }
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.ASR).equals(AzanUtils.ASR)) {
            asarAlarmImage.setText("ON");
            asarAlarmImage.setTextColor(Color.GREEN);
            asarAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
        }
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.MAGHRIB).equals(AzanUtils.MAGHRIB)) {
            magribAlarmImage.setText("ON");
            magribAlarmImage.setTextColor(Color.GREEN);
            magribAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
        }
        if (PreferenceHelper.getStringPreference(PrayerTimes.this, AzanUtils.ISHA).equals(AzanUtils.ISHA)) {
            ishaAlarmImage.setText("ON");
            ishaAlarmImage.setTextColor(Color.GREEN);
            ishaAlarmImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prayer_alarm_on, 0, 0, 0);
        }

    }

    /**
     * The isUpdated flag is not read; the spinner is always closed and the times are reloaded from
     * the stored location.
     */
    @Override
    public void onLocationUpdate(boolean isUpdated) {
        hideProgressBar();
        loadPrayerTiming();
    }

    /**
     * Inflates a new picker view each time. getJSON fills the country spinner and countriesObject
     * before the country listener is attached, and the city spinner is filled only by that
     * listener. The dialog is not cancelable, so only Apply or Cancel closes it.
     */
    private void initializeDialogForLocation() {
        View child = getLayoutInflater().inflate(R.layout.place_selector, null);
        countrySpinner = child.findViewById(R.id.placeselector_countryspinner);
        citySpinner = child.findViewById(R.id.placeselector_cityspinner);
        getJSON();
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The selected country name is used directly as the key into countriesObject;
                    // a missing key throws a JSONException, which is caught below, and the city
                    // list is then left unchanged.
                    JSONArray jsonArray = countriesObject.getJSONArray(countrySpinner.getSelectedItem().toString());
                    List<String> cityDataSource = new ArrayList<>();
                    for (int index = 0; index < jsonArray.length(); index++) {
                        cityDataSource.add(jsonArray.get(index).toString());
                    }
                    // Uses String natural order, which compares UTF-16 code units and is
                    // case-sensitive, so "Zaria" sorts before "abu" because 'Z' comes before 'a'.
                    Comparator<String> stringComparator = new Comparator<String>() {
                        @Override
                        public int compare(final String lhs, final String rhs) {
                            return lhs.compareTo(rhs);
                        }
                    };
                    cityDataSource.sort(stringComparator);
                    CityAdapter cityAdapter = new CityAdapter(PrayerTimes.this, android.R.layout.simple_spinner_dropdown_item, cityDataSource);
                    citySpinner.setAdapter(cityAdapter);
                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        locationSelectDialog = new Dialog(this);
        locationSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationSelectDialog.setContentView(child);
        locationSelectDialog.setCancelable(false);
        locationSelectDialog.show();

        // mapping buttons
        applyButton = child.findViewById(R.id.placeselector_applybutton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selected country and city names to AzanUtils.updateLocationObject,
                // with this activity passed as well, before the dialog is closed.
                AzanUtils.updateLocationObject(PrayerTimes.this, countrySpinner.getSelectedItem().toString(), citySpinner.getSelectedItem().toString(), PrayerTimes.this);
                hideLocationDialog();
            }
        });
        cancelButton = child.findViewById(R.id.placeselector_cancelbutton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLocationDialog();
            }
        });
    }

    private void showLocationDialog() {
        initializeDialogForLocation();
    }

    private void hideLocationDialog() {
        if (locationSelectDialog != null) {
            locationSelectDialog.dismiss();
            locationSelectDialog = null;
        }
    }

    /**
     * Every top-level key of the asset becomes a country entry; the list is sorted the same
     * case-sensitive way as the cities and shown through a CityAdapter.
     */
    private void getJSON() {
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            countriesObject = obj;
            Iterator<String> nameItr = obj.keys();
            List<String> countryList = new ArrayList<>();
            while (nameItr.hasNext()) {
                String countryName = nameItr.next();
                countryList.add(countryName);
            } //while loop ends here
            countryList.remove("");
            Comparator<String> countryOrder = (lhs, rhs) -> lhs.compareTo(rhs);
            countryList.sort(countryOrder);
            countryAdapter = new CityAdapter(this, android.R.layout.simple_spinner_dropdown_item, countryList);
            countrySpinner.setAdapter(countryAdapter);
            obj.getJSONArray("China");
            Log.i("Details-->", nameItr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole bundled asset into one byte array and decodes it as UTF-8; an IOException is
     * logged and gives null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countriesToCities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Required by LocationListener; provider changes are followed through the broadcast receiver
     * instead.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Part of LocationSettingsResultListener; the request passed in is not launched here.
     */
    @Override
    public void onLocationSettingsResult(IntentSenderRequest resultLauncher) {

    }

    /**
     * Platform location fixes go through updateTimes, so they take the same null handling as any
     * other fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        updateTimes(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onStart() {
        // On every start, missing runtime permissions are requested for the API level:
        // FOREGROUND_SERVICE from API 31 and POST_NOTIFICATIONS from API 33. The answers arrive in
        // onRequestPermissionsResult, which ignores their request codes.
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(PrayerTimes.this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FOREGROUND_SERVICE}, FOREGROUND_PERMISSION_REQUEST_CODE);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(PrayerTimes.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                final int POST_NOTIFICATION_CODE = 77777;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATION_CODE);
            }
        }
    }
}
