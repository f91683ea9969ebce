/*
 * Robolectric tests that drive the prayer-times screens and check them against values computed in
 * the test. The flows covered are the home screen, the place picker, device location, the alarm
 * toggles and the alarm screen. Expected times come from AzanTimes built with Umm al-Qura
 * parameters, formatted the same way the screens show them. Every test runs with the default time
 * zone set to UTC, and the original zone is restored afterwards, so the screens' clock strings and
 * the test's own strings agree. Scheduled alarms are read back from the shadow alarm manager by
 * request code: the tests expect 1 for Fajr and 5 for Isha.
 */
package mp3.quran2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.Prayer;
import com.batoulapps.adhan.data.DateComponents;
import com.mp3.quran2.azan.AlarmScreenActivity;
import com.mp3.quran2.azan.AzanUtils;
import com.mp3.quran2.azan.calculation.AzanTimes;
import com.mp3.quran2.azan.calculation.LocationModel;
import com.mp3.quran2.tools.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mp3.quran2.Azan.PrayerTimes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class PrayerTest {
    /**
     * The view order matches the Date array in assertTimes (fajr, dhuhr, asr, maghrib, isha), so
     * index i pairs a shown time with its expected time.
     */
    private static final int[] TIMES = {R.id.prayertime_fajar_time, R.id.prayertime_zuhar_time,
            R.id.prayertime_asar_time, R.id.prayertime_magrib_time, R.id.prayertime_isha_time};
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, which happens before setUp replaces the default,
     * so tearDown can put the real zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Cleared so the geocoder resolves only the places a test adds through knows; any other
        // place, such as London later on, stays unknown.
        HostGeocoder.PLACES.clear();
        // UTC matters twice: format() and the screens both use the default zone, and
        // aPrayerAlreadyPassedTodayIsSetForTomorrow derives a longitude from the current hour of
        // the day.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void todaysTimesForTheDefaultPlaceThenTheSavedOne() {
        // With no saved place, the screen falls back to Makkah with Shafi Asr; a place saved
        // afterwards is read only by the next open.
        PrayerTimes screen = open();
        assertEquals("Makkah,Saudi Arabia", text(screen, R.id.prayertime_location));
        assertTimes(screen, 21.4225, 39.8262, Madhab.SHAFI);

        save("Lahore", "Pakistan", 31.5204, 74.3587);
        screen = open();
        assertEquals("Lahore,Pakistan", text(screen, R.id.prayertime_location));
        assertTimes(screen, 31.5204, 74.3587, Madhab.SHAFI);
    }

    @Test
    public void theChosenMadhabSetsAsrFromTheNextLoad() {
        PrayerTimes screen = open();
        Spinner fiqa = screen.findViewById(R.id.fiqa_selector);
        assertEquals("Hanafi", fiqa.getItemAtPosition(1));
        fiqa.setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so the preference is written
        // only after idling.
        Host.idle();
        assertEquals(1, AzanUtils.getIntPreference(app, AzanUtils.MADHAB));

        // The madhab is applied on the next load, so a fresh screen must show position 1 and
        // Hanafi times.
        screen = open();
        assertEquals(1, ((Spinner) screen.findViewById(R.id.fiqa_selector)).getSelectedItemPosition());
        assertTimes(screen, 21.4225, 39.8262, Madhab.HANAFI);
        // Guards against assertTimes passing trivially: the Hanafi Asr must differ from the Shafi
        // one, as Hanafi Asr waits for a longer shadow.
        assertNotEquals(format(times(21.4225, 39.8262, Madhab.SHAFI).asr), text(screen, R.id.prayertime_asar_time));
    }

    @Test
    public void aPlaceChosenFromTheListIsFoundSavedAndShown() {
        HostGeocoder.knows("Lahore", "Pakistan", 31.5204, 74.3587);
        PrayerTimes screen = open();

        Dialog dialog = choosePlace(screen, "Pakistan", "Lahore");
        Spinner countries = dialog.findViewById(R.id.placeselector_countryspinner);
        // Renders the selected country through the spinner's own adapter, checking that the item
        // layout uses R.id.item and shows the country name.
        View shown = countries.getAdapter().getView(countries.getSelectedItemPosition(), null, countries);
        assertEquals(R.id.item, shown.getId());
        assertEquals("Pakistan", ((TextView) shown).getText().toString());
        dialog.findViewById(R.id.placeselector_applybutton).performClick();
        assertEquals("Lahore,Pakistan", text(screen, R.id.prayertime_location));
        assertTimes(screen, 31.5204, 74.3587, Madhab.SHAFI);

        // Cancel changes nothing; nor does a place the geocoder doesn't know.
        choosePlace(screen, "China", "Beijing").findViewById(R.id.placeselector_cancelbutton).performClick();
        // London was not registered with the geocoder, so applying it must leave both the shown
        // place and the saved place at Lahore.
        choosePlace(screen, "United Kingdom", "London").findViewById(R.id.placeselector_applybutton).performClick();
        assertEquals("Lahore,Pakistan", text(screen, R.id.prayertime_location));
        // The saved preference, not only the label, must still hold Lahore.
        LocationModel saved = PreferenceHelper.getLocationInfoFromDatabase(app);
        assertEquals("Lahore", saved.getCity());
        assertEquals(31.5204, saved.getLatitude(), 1e-9);
    }

    @Test
    public void aFixFromTheDeviceIsNamedSavedAndShown() {
        HostGeocoder.knows("Jeddah", "Saudi Arabia", 21.5433, 39.1728);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the screen opens, so the screen can register for updates at once;
        // jeddahFix then delivers the fix, which the geocoder names.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrayerTimes screen = open();

        jeddahFix(locations);

        assertEquals("Jeddah,Saudi Arabia", text(screen, R.id.prayertime_location));
        assertEquals(39.1728, PreferenceHelper.getLocationInfoFromDatabase(app).getLongitude(), 1e-9);
        assertTimes(screen, 21.5433, 39.1728, Madhab.SHAFI);
    }

    @Test
    public void locationUpdatesWaitForThePermissionAndTheLocationAndEndWithTheScreen() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With location denied, opening the screen must register no listener. The granted callback
        // must add exactly one, and destroying the screen must remove it.
        shadowOf((Application) app).denyPermissions(location);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<PrayerTimes> controller = Robolectric.buildActivity(PrayerTimes.class).setup();
        Host.idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        shadowOf((Application) app).grantPermissions(location);
        // The permission callback is called directly with request code 1 and both permissions
        // granted.
        controller.get().onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // Location off: the settings prompt comes first, and its OK starts the updates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PrayerTimes screen = Robolectric.buildActivity(PrayerTimes.class).setup().get();
        Host.idle();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // The request code is taken from the last intent-sender request, so the simulated result
        // goes to the branch that handles the settings prompt.
        int prompt = shadowOf(screen).getLastIntentSenderRequest().requestCode;
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // onActivityResult is protected in Activity, so it is called by reflection with RESULT_OK
        // and a null data intent.
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, prompt),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        Host.idle();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void withoutExactAlarmAccessTheAzanIsStillSet() {
        // Exact alarms are refused both through the alarm manager shadow and through the
        // permission, yet the Fajr toggle must still schedule request code 1.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        shadowOf((Application) app).denyPermissions(Manifest.permission.SCHEDULE_EXACT_ALARM);
        PrayerTimes screen = open();
        screen.findViewById(R.id.prayertime_fajar_alarmimage).performClick();
        assertEquals(List.of("1 Fajr"), alarms());
    }

    @Test
    public void eachToggleSetsOrCancelsItsAlarmAndIsRemembered() {
        PrayerTimes screen = open();
        TextView fajr = screen.findViewById(R.id.prayertime_fajar_alarmimage);
        TextView isha = screen.findViewById(R.id.prayertime_isha_alarmimage);
        fajr.performClick();
        isha.performClick();
        assertEquals("ON", fajr.getText().toString());
        // When on, the toggle stores the FAJR constant under its own key; when off, it stores an
        // empty string. A reopened screen reads these values back to label each toggle.
        assertEquals(AzanUtils.FAJR, AzanUtils.getStringPreference(app, AzanUtils.FAJR));
        assertEquals(List.of("1 Fajr", "5 Isha"), alarms());

        fajr.performClick();
        assertEquals("OFF", fajr.getText().toString());
        assertEquals("", AzanUtils.getStringPreference(app, AzanUtils.FAJR));
        assertEquals(List.of("5 Isha"), alarms());

        screen = open();
        assertEquals("OFF", text(screen, R.id.prayertime_fajar_alarmimage));
        assertEquals("ON", text(screen, R.id.prayertime_isha_alarmimage));
    }

    @Test
    public void aPrayerAlreadyPassedTodayIsSetForTomorrow() {
        // A place whose noon is now: its Fajr has passed, its Isha is still to come.
        Calendar now = Calendar.getInstance();
        // The Earth turns 15 degrees an hour, so this longitude puts solar noon at the current UTC
        // time. For example, at 09:30 it gives 15 * (12 - 9 - 0.5) = 37.5 degrees east. Fajr there
        // has passed and Isha is still ahead.
        double longitude = 15 * (12 - now.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.MINUTE) / 60.0);
        save("Noon", "Here", 21.4, longitude);
        PrayerTimes screen = open();
        screen.findViewById(R.id.prayertime_fajar_alarmimage).performClick();
        screen.findViewById(R.id.prayertime_isha_alarmimage).performClick();

        AzanTimes today = times(21.4, longitude, Madhab.SHAFI);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarmManager().getScheduledAlarms();
        assertEquals(2, set.size());
        // Expects tomorrow's alarm to be today's Fajr shifted by exactly 86,400,000 ms rather than
        // recomputed for tomorrow; the 1000 ms tolerance absorbs rounding to seconds.
        assertEquals(today.fajr.getTime() + Duration.ofDays(1).toMillis(), alarm(set, 1).triggerAtTime, 1000);
        assertEquals(today.isha.getTime(), alarm(set, 5).triggerAtTime, 1000);
    }

    @Test
    public void afterIshaTheNextPrayerIsTomorrowsFajr() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // All of yesterday's prayers are over, so the next prayer is expected to wrap to Fajr.
        AzanTimes past = new AzanTimes(new Coordinates(21.4225, 39.8262), DateComponents.from(yesterday.getTime()),
                CalculationMethod.UMM_AL_QURA.getParameters());
        assertEquals(Prayer.FAJR, past.nextPrayer());
    }

    @Test
    public void theAlarmRingsTheAzanUntilSlidOrACallComes() {
        PrayerTimes screen = open();
        screen.findViewById(R.id.prayertime_fajar_alarmimage).performClick();
        String fajrTime = text(screen, R.id.prayertime_fajar_time);
        // Firing the Fajr alarm must post a notification titled with FAJR on a channel that
        // exists, and must start AlarmScreenActivity.
        alarmManager().fireAlarm(alarm(alarmManager().getScheduledAlarms(), 1));
        Host.idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(AzanUtils.FAJR, notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(notifications).getNotificationChannels().stream()
                .anyMatch(channel -> channel.getId().equals(notification.getChannelId())));
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmScreenActivity.class.getName(), ring.getComponent().getClassName());

        // The host's part: the media player's knowledge of the azan sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://mp3.quran2/" + R.raw.fajr_azan),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AlarmScreenActivity alarm = Robolectric.buildActivity(AlarmScreenActivity.class, ring).setup().get();
        assertEquals("Fajr Prayer Azan", text(alarm, R.id.alarmscreen_prayername));
        assertEquals(fajrTime, text(alarm, R.id.alarmscreen_prayertime));
        // The screen's mediaPlayer field is read directly, so its playback state can be checked.
        MediaPlayer azan = (MediaPlayer) Host.field(alarm, "mediaPlayer");
        assertTrue(azan.isPlaying());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must release the player (state END) and clear the field.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(Host.field(alarm, "mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(azan).getState());
        // The call state is set back to idle, so the next alarm screen is not stopped on creation.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

        alarm = Robolectric.buildActivity(AlarmScreenActivity.class, ring).setup().get();
        // Child 1 of the slide view is taken to be the SeekBar. A press at x = 1 followed by a
        // move to its full width must finish the screen and release the player.
        SeekBar slide = (SeekBar) ((android.view.ViewGroup) alarm.findViewById(R.id.slideView)).getChildAt(1);
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        slide.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, slide.getWidth(), 10, 0));
        assertTrue(alarm.isFinishing());
        assertNull(Host.field(alarm, "mediaPlayer"));

        // Another app taking the sound closes the screen and stops the azan.
        alarm = Robolectric.buildActivity(AlarmScreenActivity.class, ring).setup().get();
        azan = (MediaPlayer) Host.field(alarm, "mediaPlayer");
        assertTrue(azan.isPlaying());
        // Called directly with a permanent focus loss, which must both finish the screen and end
        // the player.
        alarm.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(alarm.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(azan).getState());
    }

    @Test
    public void theOtherPrayerScreenCountsDownToTheNextPrayer() {
        save("Lahore", "Pakistan", 31.5204, 74.3587);
        Activity screen = Robolectric.buildActivity(com.mp3.quran2.azan.PrayerTimes.class).setup().get();
        assertEquals("Lahore,Pakistan", text(screen, R.id.prayertime_location));
        assertTimes(screen, 31.5204, 74.3587, Madhab.SHAFI);

        // Advancing the main looper by one second lets a posted countdown update run before the
        // labels are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.idle();
        assertEquals(times(31.5204, 74.3587, Madhab.SHAFI).nextPrayer().name(), text(screen, R.id.prayerNameTv));
        // The label must read hours and minutes in this exact form, including the trailing space.
        assertTrue(text(screen, R.id.prayer_hours_tv).matches("Azan Pray in \\d+ H / \\d+Min "));
    }

    @Test
    public void theOtherPrayerScreenAsksForTheLocationAndShowsThePlaceFound() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        shadowOf((Application) app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        shadowOf((Application) app).denyPermissions(location);
        HostGeocoder.knows("Jeddah", "Saudi Arabia", 21.5433, 39.1728);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<com.mp3.quran2.azan.PrayerTimes> controller =
                Robolectric.buildActivity(com.mp3.quran2.azan.PrayerTimes.class).setup();
        com.mp3.quran2.azan.PrayerTimes screen = controller.get();
        // A loading dialog is shown while the location permission is requested; it must close once
        // the fix arrives or the permission is refused.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(List.of(location), List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions));

        shadowOf((Application) app).grantPermissions(location);
        // The request code is read back from the screen's last permission request, so the grant
        // reaches the matching branch.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, location, granted);
        Host.idle();
        jeddahFix(locations);
        assertFalse(loading.isShowing());
        assertEquals("Jeddah,Saudi Arabia", text(screen, R.id.prayertime_location));
        assertEquals(39.1728, PreferenceHelper.getLocationInfoFromDatabase(app).getLongitude(), 1e-9);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // Refused: the default place's times.
        app.getSharedPreferences("mp3_quran", 0).edit().remove("location").commit();
        shadowOf((Application) app).denyPermissions(location);
        screen = Robolectric.buildActivity(com.mp3.quran2.azan.PrayerTimes.class).setup().get();
        loading = ShadowDialog.getLatestDialog();
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(loading.isShowing());
        assertEquals("Makkah,Saudi Arabia", text(screen, R.id.prayertime_location));
    }

    /** The device's GPS reports a fix in Jeddah. */
    private static void jeddahFix(LocationManager locations) {
        // The fix is time-stamped now and delivered through the GPS provider. The host is then
        // idled so that work the screen posts in response, such as naming the place, finishes
        // before callers assert.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.5433);
        fix.setLongitude(39.1728);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        Host.idle();
    }

    /**
     * Goes through the home screen's button, so the activity is built from the exact intent home
     * sends. Idling lets posted loading finish before the caller asserts.
     */
    private PrayerTimes open() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.btnPrayerTimes).performClick();
        PrayerTimes screen = Robolectric.buildActivity(PrayerTimes.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.idle();
        return screen;
    }

    /**
     * Clicking the location label opens the picker. The country is chosen first and the host
     * idled, so the city spinner is refilled for that country before the city is looked up.
     */
    private static Dialog choosePlace(PrayerTimes screen, String country, String city) {
        screen.findViewById(R.id.prayertime_location).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner countries = dialog.findViewById(R.id.placeselector_countryspinner);
        countries.setSelection(index(countries, country));
        Host.idle();
        Spinner cities = dialog.findViewById(R.id.placeselector_cityspinner);
        cities.setSelection(index(cities, city));
        Host.idle();
        return dialog;
    }

    private static int index(Spinner spinner, String item) {
        // Returns the first position whose item equals the given text, and fails the test if none
        // does.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                return i;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /**
     * Writes the place through PreferenceHelper; only screens opened afterwards see it.
     */
    private void save(String city, String country, double latitude, double longitude) {
        LocationModel place = new LocationModel();
        place.setCity(city);
        place.setCountry(country);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        PreferenceHelper.saveLocationModel(app, place);
    }

    private static AzanTimes times(double latitude, double longitude, Madhab madhab) {
        // getParameters is called for each computation and the madhab set on that result, matching
        // what the screen computes for today's date in the default zone.
        CalculationParameters parameters = CalculationMethod.UMM_AL_QURA.getParameters();
        parameters.madhab = madhab;
        return new AzanTimes(new Coordinates(latitude, longitude), DateComponents.from(new Date()), parameters);
    }

    private static void assertTimes(Activity screen, double latitude, double longitude, Madhab madhab) {
        AzanTimes expected = times(latitude, longitude, madhab);
        Date[] each = {expected.fajr, expected.dhuhr, expected.asr, expected.maghrib, expected.isha};
        for (int i = 0; i < TIMES.length; i++) {
            assertEquals(format(each[i]), text(screen, TIMES[i]));
        }
    }

    private static String format(Date time) {
        // A 12-hour clock with AM/PM in the default locale, the same form the screens display.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(time);
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarms as "<id> <prayer>", in id order. */
    private List<String> alarms() {
        List<String> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // Every scheduled alarm must lie in the future. The sort is by string, which gives id
            // order only while ids stay single-digit, as 1 to 5 do.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            out.add(shadowOf(alarm.operation).getRequestCode() + " "
                    + shadowOf(alarm.operation).getSavedIntent().getStringExtra("PrayerName"));
        }
        out.sort(null);
        return out;
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(List<ShadowAlarmManager.ScheduledAlarm> set, int id) {
        // Finds the alarm whose pending intent has the given request code, and fails the test if
        // none does.
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + id);
    }

    /**
     * The view is assumed to be a TextView; any other type fails the cast.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
