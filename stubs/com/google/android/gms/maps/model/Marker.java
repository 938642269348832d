/*
 * Stand-in for the Google Maps SDK, which draws only through the Google Play services app: the
 * few members the app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    /**
     * Public here, while in the Maps SDK markers come only from GoogleMap.addMarker.
     */
    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
