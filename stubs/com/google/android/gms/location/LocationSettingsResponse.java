/* Stand-in for Google Play services location (the served client needs the Play services app): the answer of a passed settings check. */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
