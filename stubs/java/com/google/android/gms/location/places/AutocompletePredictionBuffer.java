// Stand-in for the play-services-places library, which the package registry does not serve:
// only the members this app calls, answered from android.location.Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class AutocompletePredictionBuffer implements Result {
    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public Status getStatus() { return status; }

    public int getCount() { return predictions.size(); }

    public AutocompletePrediction get(int position) { return predictions.get(position); }
}
