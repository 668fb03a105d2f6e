// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one fix, as LocationClient
// makes it from the settings.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final String mTime;
    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    BDLocation(String time, int locType, double latitude, double longitude, float radius,
            String province, String city, String district) {
        mTime = time;
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    public String getTime() {
        return mTime;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    /** A fix from the settings has no motion and no satellites. */
    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    /** The address as far as it is known: province, city and district, or null. */
    public String getAddrStr() {
        StringBuilder address = new StringBuilder();
        for (String part : new String[] {
                mProvince, mCity, mDistrict
        }) {
            // A city that is also a province (Beijing, Shanghai) is written once.
            if (part != null && address.indexOf(part) < 0) {
                address.append(part);
            }
        }
        return address.length() == 0 ? null : address.toString();
    }
}
