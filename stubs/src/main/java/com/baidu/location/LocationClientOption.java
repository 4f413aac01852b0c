/*
 * Stand-in for the Baidu location SDK's LocationClientOption: a holder of the client's settings.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    LocationMode locationMode;
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
