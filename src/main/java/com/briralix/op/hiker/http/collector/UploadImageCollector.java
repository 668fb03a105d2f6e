/*
 * Carries a single avatar string with accessors and appends it after the base collector's
 * description in toString.
 */
package com.briralix.op.hiker.http.collector;

public class UploadImageCollector extends BaseCollector {
    private String avatar;

    @Override
    public String toString() {
        return super.toString() + "avatar=" + this.avatar + ";";
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
