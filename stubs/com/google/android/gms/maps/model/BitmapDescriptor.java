// Stand-in for Google Maps' BitmapDescriptor: the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Read by the map stand-in's view to draw the icon.
     */
    public int getResourceId() {
        return resourceId;
    }
}
