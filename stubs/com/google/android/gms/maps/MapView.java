/*
 * Stand-in for the Google Maps SDK, which draws only through the Google Play services app: the
 * few members the app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain grey box that hands back its map once onCreate has run (a map asked for before waits
 * for it, as with the real MapView) and shows each marker as a clickable child.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (waiting != null) {
            waiting.add(callback);
        } else {
            callback.onMapReady(map);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (waiting == null) {
            return;
        }
        List<OnMapReadyCallback> callbacks = waiting;
        waiting = null;
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    /**
     * Empty here, as is onLowMemory, where the Maps SDK's MapView passes these lifecycle calls on
     * to the map.
     */
    public void onResume() {
    }

    /** Drops the markers shown. */
    public void onDestroy() {
        removeAllViews();
    }

    public void onLowMemory() {
    }
}
