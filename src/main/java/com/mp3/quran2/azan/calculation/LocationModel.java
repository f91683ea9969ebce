/*
 * Holds one place as two coordinates in degrees plus its city and country names. Each field is
 * read and written through its own getter and setter, and nothing here checks the values, so null
 * names or out-of-range coordinates are kept as given.
 */
package com.mp3.quran2.azan.calculation;

/**
 * A place the prayer times are computed for, stored as JSON in the preferences.
 */
public class LocationModel {
    private double latitude;
    private double longitude;
    private String city;
    private String country;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
