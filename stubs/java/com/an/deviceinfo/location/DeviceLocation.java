// Stand-in for the Android-DeviceInfo library (com.an.deviceinfo, not served by any registry): the
// device's last known position and its street address. An unknown address reads "null", as the
// app tests getAddressLine1() for that text before using the position.
package com.an.deviceinfo.location;

public class DeviceLocation {

    private final double latitude;
    private final double longitude;
    private final String addressLine1;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String countryCode;

    DeviceLocation(double latitude, double longitude, String addressLine1, String city,
                   String state, String postalCode, String countryCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressLine1 = String.valueOf(addressLine1);
        this.city = String.valueOf(city);
        this.state = String.valueOf(state);
        this.postalCode = String.valueOf(postalCode);
        this.countryCode = String.valueOf(countryCode);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
