// Stand-in for Google Maps' GoogleMap: keeps the markers and the camera's target, which
// SupportMapFragment's plain view draws as text. There are no map tiles.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final List<MarkerOptions> markers = new ArrayList<>();
    LatLng cameraTarget;
    View view;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        redraw();
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        redraw();
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}
