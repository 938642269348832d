/*
 * Stand-in for the Google Maps SDK, which draws only through the Google Play services app: the
 * few members the app calls, enough for its code to run. Not the real library.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps the camera it is moved to and puts each marker on its MapView as a clickable label;
 * a click goes to the marker click listener.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private CameraUpdate camera;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateCamera(CameraUpdate update) {
        // Only stores the update; the Maps SDK would animate the camera to it.
        camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition(), options.getTitle());
        TextView label = new TextView(mapView.getContext());
        label.setText("\u25BC " + (marker.getTitle() == null ? "" : marker.getTitle()));
        label.setTextColor(0xFFC62828);
        label.setTag(marker);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    // The listener's return value is ignored; in the Maps SDK, false lets the
                    // default camera move and info window follow.
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        // Every label is centred in the MapView whatever the marker's position, which the Maps SDK
        // would draw at that latitude and longitude.
        mapView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
