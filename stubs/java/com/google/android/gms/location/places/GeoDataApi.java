// Stand-in for the play-services-places library, which the package registry does not serve:
// only the members this app calls, answered from android.location.Geocoder.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class GeoDataApi {
    private static final int MAX_RESULTS = 5;

    GeoDataApi() {
    }

    /**
     * Geocodes the query (within the bounds when given) on the calling thread, so call it off the
     * main thread. Not connected: no predictions, status API_NOT_CONNECTED. The filter is unused.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        Status status = Status.RESULT_SUCCESS;
        if (client == null || !client.hasConnectedApi(Places.GEO_DATA_API)) {
            status = new Status(CommonStatusCodes.API_NOT_CONNECTED);
        } else {
            try {
                Geocoder geocoder = new Geocoder(client.getContext());
                List<Address> found = bounds == null ? geocoder.getFromLocationName(query, MAX_RESULTS)
                        : geocoder.getFromLocationName(query, MAX_RESULTS, bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude);
                if (found != null) {
                    for (Address address : found) predictions.add(new AutocompletePrediction(address));
                }
            } catch (Exception e) { // IOException: no geocoder backend; IllegalArgumentException: bad query
                status = new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage());
            }
        }
        return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(status, predictions));
    }
}
