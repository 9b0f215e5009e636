/*
 * Picks the network provider if it is enabled, otherwise GPS, and asks for one location update
 * delivered on the main looper as float coordinates. When neither provider is enabled, or a
 * SecurityException is thrown, the callback gets (-1, -1) at once. The callback may therefore run
 * inside requestSingleUpdate itself or later on the main thread.
 */
package com.qualavia.interfaces;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Takes one position fix from the network provider, or from GPS when the network one is off.
 */
public class LocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    /**
     * Asks for a single fix; the callback gets it, or -1 coordinates when no provider can give one.
     */
    public static void requestSingleUpdate(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network wins over GPS even when both are enabled.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            // Delivered before returning, on the caller's thread.
            callback.onNewLocationAvailable(new GPSCoordinates(-1, -1));
            return;
        }
        try {
            // Passing the main looper makes onLocationChanged run on the main thread whatever
            // thread called.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Thrown when location permission is missing, and reported the same way as having no
            // provider.
            callback.onNewLocationAvailable(new GPSCoordinates(-1, -1));
        }
    }

    /**
     * A position; -1 in both fields means none.
     */
    public static class GPSCoordinates {
        /**
         * These -1 defaults are always overwritten by the constructor's arguments.
         */
        public float latitude = -1;
        public float longitude = -1;

        public GPSCoordinates(double latitude, double longitude) {
            // Narrowing double to float keeps about seven significant digits, so a latitude of
            // 12.3456789 becomes about 12.345679.
            this.latitude = (float) latitude;
            this.longitude = (float) longitude;
        }
    }
}
