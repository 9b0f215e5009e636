// Stand-in for the play-services-places library, which the package registry does not serve:
// only the members this app calls, answered from android.location.Geocoder.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GeoDataApi {
    private static final int MAX_RESULTS = 5;

    GeoDataApi() {
    }

    /** Nothing runs until {@link PendingPredictions#await}. The filter is unused. */
    public PendingPredictions getAutocompletePredictions(GoogleApiClient client, String query, LatLngBounds bounds,
                                                         AutocompleteFilter filter) {
        return new PendingPredictions(client, query, bounds);
    }

    public static final class PendingPredictions {
        private final GoogleApiClient client;
        private final String query;
        private final LatLngBounds bounds;

        PendingPredictions(GoogleApiClient client, String query, LatLngBounds bounds) {
            this.client = client;
            this.query = query;
            this.bounds = bounds;
        }

        /**
         * Geocodes the query (within the bounds when given) on the calling thread; the geocoder's own
         * limit applies, not the time given. Not connected: no predictions, status API_NOT_CONNECTED.
         */
        public AutocompletePredictionBuffer await(long time, TimeUnit unit) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (client == null || !client.hasConnectedApi(Places.GEO_DATA_API)) {
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.API_NOT_CONNECTED), predictions);
            }
            try {
                Geocoder geocoder = new Geocoder(client.getContext());
                List<Address> found = bounds == null ? geocoder.getFromLocationName(query, MAX_RESULTS)
                        : geocoder.getFromLocationName(query, MAX_RESULTS, bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude);
                if (found != null) {
                    for (Address address : found) predictions.add(new AutocompletePrediction(address));
                }
                return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
            } catch (Exception e) { // IOException: no geocoder backend; IllegalArgumentException: bad query
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()), predictions);
            }
        }
    }
}
