/* Stand-in for Google Play services location (the served client needs the Play services app): hands out the clients, both over android.location.LocationManager. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(locationManager(context));
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context, locationManager(context));
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
