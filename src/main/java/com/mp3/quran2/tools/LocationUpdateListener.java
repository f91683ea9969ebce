/*
 * Callback that reports whether a location update found a location.
 */
package com.mp3.quran2.tools;

public interface LocationUpdateListener {
    void onLocationUpdate(boolean found);
}
