// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not served by any
// registry). Written from the app's calls getLatitude(), getLongitude(), getCity(), getStreet(),
// plus getLocType() / getAddrStr() for the location wrapper. Made by the stand-in LocationClient.
package com.baidu.location;

/**
 * One location fix. A failed fix has locType TypeCriteriaException and no position.
 */
public class BDLocation {

    /** A fix from satellites (LocationClientOption.setOpenGps(true)). */
    public static final int TypeGpsLocation = 61;
    /** No position could be found. */
    public static final int TypeCriteriaException = 62;
    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    String city;
    String street;
    String addrStr;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city, e.g. "成都市"; null unless the address was asked for (setIsNeedAddress). */
    public String getCity() {
        return city;
    }

    /** The street; null unless the address was asked for. */
    public String getStreet() {
        return street;
    }

    /** The full address; null unless the address was asked for. */
    public String getAddrStr() {
        return addrStr;
    }
}
