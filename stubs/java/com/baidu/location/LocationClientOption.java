// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): how a
// LocationClient locates. Only the address wish changes what the stand-in answers.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode mMode = LocationMode.Hight_Accuracy;
    String mCoorType;
    boolean mNeedDeviceDirect;
    boolean mNeedAddress;

    public void setLocationMode(LocationMode mode) {
        mMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }
}
