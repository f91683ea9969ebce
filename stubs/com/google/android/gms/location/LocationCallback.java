/* Stand-in for Google Play services location (the served client needs the Play services app): receives the fixes. */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
