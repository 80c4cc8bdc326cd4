// Stand-in for play-services-maps' LatLng (the app uses no map; only Places' Place.getLatLng()
// returns one, and callers read its latitude and longitude fields).
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
