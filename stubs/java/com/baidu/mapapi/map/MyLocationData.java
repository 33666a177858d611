// Stand-in for com.baidu.mapapi.map.MyLocationData of the Baidu map SDK (not served by any
// registry). Written from the app's call new MyLocationData.Builder().direction(float)
// .latitude(double).longitude(double).build().
package com.baidu.mapapi.map;

/**
 * The device position drawn on the map.
 */
public class MyLocationData {

    public final double latitude;
    public final double longitude;
    /** Heading in degrees, clockwise from north. */
    public final float direction;

    MyLocationData(double latitude, double longitude, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
    }

    public static class Builder {

        private double latitude;
        private double longitude;
        private float direction;

        public Builder() {
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, direction);
        }
    }
}
