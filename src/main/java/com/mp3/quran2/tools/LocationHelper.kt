/*
 * Finds the device location and stores the address found for it for the given activity.
 * checkSettingAndLocationUpdate first asks the settings client whether the location request can be
 * met. On success it starts updates. On a resolvable failure it passes an IntentSenderRequest to
 * the listener instead. Each location result goes to the geocoder, and the first address found is
 * saved through PreferenceHelper and reported to the activity if it is a LocationUpdateListener.
 * stopLocationUpdate ends the updates by removing the same callback object that
 * startLocationUpdate registered.
 */
package com.mp3.quran2.tools

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.RequiresPermission
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.mp3.quran2.azan.calculation.LocationModel

const val REQUEST_CHECK_SETTINGS = 1002

/**
 * When listener is null, a settings failure that the user could resolve is dropped and no updates
 * start.
 */
class LocationHelper(val activity: Activity, private val listener: LocationSettingsResultListener?) {
    private val TAG = "LocationHelper"

    /**
     * One geocoder, bound to the activity, serves every lookup made by this instance.
     */
    private val geocoder = Geocoder(activity)

    /**
     * Builds the same request that startLocationUpdate later uses, so the settings check and the
     * real updates ask for the same accuracy and interval.
     */
    fun checkSettingAndLocationUpdate(fusedLocationProviderClient: FusedLocationProviderClient){
        Log.d(TAG, "checkSettingAndLocationUpdate: ")
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(createLocationRequest())

        val settingsClient = LocationServices.getSettingsClient(activity)
        val task = settingsClient.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            startLocationUpdate(fusedLocationProviderClient)
        }.addOnFailureListener {exception ->
            if(exception is ResolvableApiException){
                try{
                    val intentSender = exception.resolution.intentSender
                    val intentSenderRequest = IntentSenderRequest.Builder(intentSender)
                        .setFillInIntent(Intent())
                        .setFlags(0,0)
                        .build()
                    listener?.onLocationSettingsResult(intentSenderRequest)
                }catch (exception: IntentSender.SendIntentException){
                    Log.d(TAG, "checkSettingAndLocationUpdate: ${exception.printStackTrace()}")
                }
            }
        }
    }

    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    private fun startLocationUpdate(fusedLocationProviderClient: FusedLocationProviderClient){
        Log.d(TAG, "startLocationUpdate: ")
        // Results are delivered on the main looper, so onLocationResult runs on the UI thread. A
        // missing permission raises SecurityException, which is only logged.
        try {
            fusedLocationProviderClient.requestLocationUpdates(
                createLocationRequest(),
                locationCallback,
                Looper.getMainLooper()
            )
        }catch (e: SecurityException){
            Log.d(TAG, "startLocationUpdate: Permission Not Granted")
        }

    }

    /**
     * Kept in a field so that removeLocationUpdates in stopLocationUpdate gets the exact instance
     * that was registered.
     */
    private val locationCallback = object : LocationCallback(){
        override fun onLocationResult(locationResult: LocationResult) {
            Log.d(TAG, "onLocationResult: ")
            getAddressFromLocation(locationResult)
        }
    }

    /**
     * Every location in the batch starts its own lookup, so one result holding several fixes can
     * save and report several times.
     */
    private fun getAddressFromLocation(locationResult: LocationResult) {
        val locationList = locationResult.locations
        for (location in locationList){
            // From API 33 the geocoder answers through a listener. Older versions block and may
            // return null or an empty list. A found address is saved.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                // Asking for at most one result means only the geocoder's first match is used.
                geocoder.getFromLocation(location.latitude, location.longitude, 1){
                    Log.d(TAG, "getAddressFromLocation: $it")
                    if (it.isNotEmpty()){
                        saveLocationInfoToDatabase(it[0])
                    }
                }
            }else{
                // The blocking lookup runs off the main thread, where this callback arrives.
                Thread {
                    @Suppress("DEPRECATION")
                    val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    Log.d(TAG, "getAddressFromLocation: $addresses")
                    if (!addresses.isNullOrEmpty()){
                        val address = addresses[0]
                        saveLocationInfoToDatabase(address)
                    }
                }.start()
            }

        }
    }

    /**
     * to save info in preference
     */
    fun saveLocationInfoToDatabase(address: Address) {
        // This runs on the geocoder's listener thread or on a worker thread, never directly on the
        // UI thread. subAdminArea and countryName can be null when the address lacks them.
        val locationModel = LocationModel()
        locationModel.latitude = address.latitude
        locationModel.longitude = address.longitude
        locationModel.city = address.subAdminArea
        locationModel.country = address.countryName

        Log.d(TAG, "saveLocationInfoToDatabase: $locationModel")
        PreferenceHelper.saveLocationModel(activity, locationModel)
        // The screen that asked for the location shows the times for it.
        activity.runOnUiThread { (activity as? LocationUpdateListener)?.onLocationUpdate(true) }

    }

    fun stopLocationUpdate(fusedLocationProviderClient: FusedLocationProviderClient){
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    private fun createLocationRequest(): LocationRequest {
        // The interval is 1000 ms and the minimum distance is 1000 m. A new fix comes at most
        // about once a second, and only after the device has moved at least 1 km since the last
        // one.
        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
        locationRequest.setMinUpdateDistanceMeters(1000f)
        // Fine or coarse results follow whichever location permission was granted. Waiting for an
        // accurate location can delay the first result.
        locationRequest.setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
        locationRequest.setWaitForAccurateLocation(true)
        return locationRequest.build()
    }

    companion object{
        /**
         * converting latitude and longitude into address(city and country)
         */
        fun getAddressFromLocation(context: Context, location: Location): Address? {
                // Uses the blocking lookup on every API level, so it holds the calling thread
                // until the geocoder answers. It returns the first match, or null when nothing is
                // found.
                val geocoder = Geocoder(context)
                @Suppress("DEPRECATION")
                val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                return if (!addresses.isNullOrEmpty()) {
            addresses[0]
                } else {
                    null
                }
        }
    }
}
