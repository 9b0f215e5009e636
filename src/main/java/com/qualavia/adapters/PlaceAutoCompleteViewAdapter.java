/*
 * Fetches place predictions for the typed text from the Places GeoDataApi, limited by the given
 * bounds and filter, and shows them in the dropdown. The query runs inside the Filter, whose
 * results replace the adapter's items on the UI thread.
 */
package com.qualavia.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for an AutoCompleteTextView. Rows and the text put into the field on a pick
 * are the prediction's full text, which the screen geocodes later.
 */
public class PlaceAutoCompleteViewAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    /**
     * Queried only while it is connected; otherwise every query yields an empty list.
     */
    private final GoogleApiClient mGoogleApiClient;
    private final LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread, so waiting for the answer is allowed here.
            List<AutocompletePrediction> found = new ArrayList<>();
            if (constraint != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Blocks for at most 60 seconds on the filter thread. A failed status leaves the
                // list empty.
                AutocompletePredictionBuffer buffer = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient,
                        constraint.toString(), mBounds, mPlaceFilter).await(60, TimeUnit.SECONDS);
                if (buffer.getStatus().isSuccess()) {
                    for (int i = 0; i < buffer.getCount(); i++) found.add(buffer.get(i));
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Turning auto-notify off keeps clear and addAll from each refreshing the dropdown.
            // The single notifyDataSetChanged afterwards redraws once and turns auto-notify back
            // on.
            setNotifyOnChange(false);
            clear();
            // Empty results still clear the old suggestions.
            if (results != null && results.values != null) addAll((List<AutocompletePrediction>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // getFullText(null) returns the text without style spans. Values of any other type
            // fall back to the default conversion.
            return resultValue instanceof AutocompletePrediction
                    ? ((AutocompletePrediction) resultValue).getFullText(null) : super.convertResultToString(resultValue);
        }
    };

    public PlaceAutoCompleteViewAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds,
                                        AutocompleteFilter filter) {
        super(context, android.R.layout.simple_dropdown_item_1line, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
