// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (not served by
// any registry): the settings a LocationClient locates with.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType = "gcj02";
    boolean needAddress;

    public LocationClientOption() {
    }

    /** With GPS open, a fix is reported as a GPS fix. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The coordinate system asked for ("bd09ll", "gcj02"...). The device position setting is
     * taken as being in the system asked for.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Whether fixes carry city, street and address. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
