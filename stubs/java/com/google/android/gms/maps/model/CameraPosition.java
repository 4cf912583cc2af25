package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition and its Builder.
 */
public class CameraPosition {

    public LatLng target;
    public float zoom;

    public static class Builder {

        private final CameraPosition position = new CameraPosition();

        public Builder target(LatLng target) {
            position.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            position.zoom = zoom;
            return this;
        }

        /**
         * Later builder calls change this same object, whereas Play services' CameraPosition is
         * immutable.
         */
        public CameraPosition build() {
            return position;
        }
    }
}
