/*
 * Stand-in for the Google Maps SDK, which draws only through the Google Play services app: the
 * few members the app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    /**
     * Builds the update at once, while the Maps SDK throws here until the maps library has been
     * initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
