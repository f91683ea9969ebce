/* Stand-in for Google Play services location (the served client needs the Play services app): fix granularity levels. */
package com.google.android.gms.location;

public final class Granularity {
    public static final int GRANULARITY_PERMISSION_LEVEL = 0;
}
