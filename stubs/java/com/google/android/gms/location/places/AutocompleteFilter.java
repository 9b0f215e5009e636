// Stand-in for the play-services-places library, which the package registry does not serve:
// only the members this app calls, answered from android.location.Geocoder.
package com.google.android.gms.location.places;

/** Accepted and ignored: the geocoder has no place-type filter. */
public final class AutocompleteFilter {
}
