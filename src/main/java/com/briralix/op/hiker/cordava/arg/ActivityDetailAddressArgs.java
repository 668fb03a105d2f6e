package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of onClickAddress on the activity detail page: the map title, the address, its
 * latitude (la), longitude (lo) and zoom level.
 */
public class ActivityDetailAddressArgs extends BasePluginArgs {

    private String title;
    private String address;
    private double la;
    private double lo;
    private int level;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLa() {
        return la;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public double getLo() {
        return lo;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
