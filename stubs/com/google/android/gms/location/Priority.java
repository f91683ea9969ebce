/* Stand-in for Google Play services location (the served client needs the Play services app): accuracy levels. */
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
}
