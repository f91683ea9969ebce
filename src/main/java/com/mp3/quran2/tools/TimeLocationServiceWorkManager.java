/*
 * A started, unbound service. Each start only schedules the location work through AzanUtils and
 * returns START_NOT_STICKY, so the system does not restart it after killing it. updateTimes passes
 * a known location to AzanUtils.updateLocationObject. For null, it registers this service for
 * network-provider updates, whose results come back through onLocationChanged into updateTimes.
 */
package com.mp3.quran2.tools;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mp3.quran2.azan.AzanUtils;

public class TimeLocationServiceWorkManager extends Service implements LocationUpdateListener, LocationListener {

    private static final String LOCATION_WORK_TAG = "location_work";

    @Override
    public void onLocationUpdate(boolean isLocationUpdated) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AzanUtils.scheduleLocationWork(getApplicationContext());

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        updateTimes(location);
    }

    private void setUpLocationClientIfNeeded() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Both fine and coarse location must be granted; otherwise no updates are requested.
        if (PermissionHelper.hasPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            try {
                // The minimum interval is 0 ms and the minimum distance is 500 m. Updates arrive
                // on the looper of the calling thread.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 500, this);
            } catch (SecurityException se) {
                Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_LONG).show();
                throw new RuntimeException(se);
            }
        }
    }

    void updateTimes(Location mCurrentLocation) {
        if (mCurrentLocation != null) {
            Log.d("LocationToken", mCurrentLocation.getLatitude() + String.valueOf(mCurrentLocation.getLongitude()));
            AzanUtils.updateLocationObject(this, mCurrentLocation, this);
            return;
        }
        setUpLocationClientIfNeeded();

    }
}
