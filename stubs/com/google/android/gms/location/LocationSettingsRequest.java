/* Stand-in for Google Play services location (the served client needs the Play services app): the requests whose settings are checked. */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
