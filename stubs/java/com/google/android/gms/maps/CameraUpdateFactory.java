/*
 * Stand-in for the map renderer: camera changes (centre and zoom) in Web Mercator, 256 px tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Offers only two of the library's camera updates and clamps zoom to the fixed range 2 to 21,
 * whereas the real map clamps it to its own limits, which depend on the map type.
 */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
                double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
                double zoom = MAX_ZOOM;
                if (spanX > 0) zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / spanX));
                if (spanY > 0) zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / spanY));
                LatLng center = new LatLng(
                        Projection.latitude((Projection.worldY(bounds.southwest.latitude, 0) + Projection.worldY(bounds.northeast.latitude, 0)) / 2, 0),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(center, (float) Math.max(MIN_ZOOM, zoom));
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
