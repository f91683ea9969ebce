/* Stand-in for Google Play services location (the served client needs the Play services app): how often and how far apart fixes are wanted. */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    long interval;
    float minDistance;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * The argument is dropped here, as it is in setPriority and in the Builder's priority,
     * granularity and wait settings, whereas Play services keeps each one in the request.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public static class Builder {
        private final LocationRequest request = new LocationRequest();

        public Builder(int priority, long intervalMillis) {
            request.interval = intervalMillis;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            request.minDistance = meters;
            return this;
        }

        public Builder setGranularity(int granularity) {
            return this;
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            return this;
        }

        public LocationRequest build() {
            return request;
        }
    }
}
