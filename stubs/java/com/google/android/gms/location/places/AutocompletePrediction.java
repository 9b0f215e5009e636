// Stand-in for the play-services-places library, which the package registry does not serve:
// only the members this app calls, answered from android.location.Geocoder.
package com.google.android.gms.location.places;

import android.location.Address;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

public final class AutocompletePrediction {
    private final String fullText;

    AutocompletePrediction(Address address) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) lines.add(address.getAddressLine(i));
        String feature = address.getFeatureName();
        fullText = !lines.isEmpty() ? TextUtils.join(", ", lines) : feature != null ? feature : "";
    }

    /** The style is ignored. */
    public CharSequence getFullText(CharacterStyle style) { return fullText; }

    @Override
    public String toString() { return fullText; }
}
