/* Stand-in for Google Play services location (the served client needs the Play services app): the settings check passes while the GPS or network provider is on; otherwise it fails with a
 * resolution that opens the location settings. */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final Context context;
    private final LocationManager locationManager;

    SettingsClient(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Task.forResult(new LocationSettingsResponse());
        }
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Task.forException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, settings));
    }
}
