package mp3.quran2;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder for the tests: it knows the places a test gives it, by name ("city, country")
 * and by coordinates (within about 10 km). Robolectric's own answers only on the instance it is
 * told of, which the app creates itself.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    static final List<Address> PLACES = new ArrayList<>();

    static Address knows(String city, String country, double latitude, double longitude) {
        Address place = new Address(Locale.getDefault());
        place.setLocality(city);
        place.setSubAdminArea(city);
        place.setCountryName(country);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        PLACES.add(place);
        return place;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (Math.abs(place.getLatitude() - latitude) < 0.1 && Math.abs(place.getLongitude() - longitude) < 0.1) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (name.equals(place.getLocality() + ", " + place.getCountryName())) {
                found.add(place);
            }
        }
        return found;
    }
}
