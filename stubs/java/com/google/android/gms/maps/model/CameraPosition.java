package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition, with its Builder under the shortened (obfuscated) name a.
 */
public class CameraPosition {

    public LatLng target;
    public float zoom;

    /** CameraPosition.Builder */
    public static class a {

        private final CameraPosition position = new CameraPosition();

        /** target */
        public a a(LatLng target) {
            position.target = target;
            return this;
        }

        /** zoom */
        public a a(float zoom) {
            position.zoom = zoom;
            return this;
        }

        /** build */
        public CameraPosition a() {
            return position;
        }
    }
}
