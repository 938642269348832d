/*
 * Stand-in for the Google Maps SDK, which draws only through the Google Play services app: the
 * few members the app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
