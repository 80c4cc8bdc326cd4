// Stand-in for the Android-DeviceInfo library (com.an.deviceinfo, not served by any registry): reads
// the last known location (GPS first, then the network provider) and looks its address up with the
// platform Geocoder. Without a known position, or without the location permission, the position is
// 0,0 and the address fields read "null".
package com.an.deviceinfo.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationInfo {

    private final Context context;

    public LocationInfo(Context context) {
        this.context = context;
    }

    public DeviceLocation getLocation() {
        Location location = lastKnownLocation();
        if (location == null) {
            return new DeviceLocation(0, 0, null, null, null, null, null);
        }
        Address address = lookUpAddress(location);
        if (address == null) {
            return new DeviceLocation(location.getLatitude(), location.getLongitude(),
                    null, null, null, null, null);
        }
        return new DeviceLocation(location.getLatitude(), location.getLongitude(),
                address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null,
                address.getLocality(), address.getAdminArea(), address.getPostalCode(),
                address.getCountryCode());
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or the device has no such provider.
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private Address lookUpAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
