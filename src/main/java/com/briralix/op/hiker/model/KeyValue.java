package com.briralix.op.hiker.model;

/**
 * One row of the profile detail list: a label (key) and its value. When image is set the value is
 * a picture path; auditing marks a value still under review.
 */
public class KeyValue {
    private String key;
    private String value;
    private boolean image;
    private boolean auditing;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isAuditing() {
        return auditing;
    }

    public void setAuditing(boolean auditing) {
        this.auditing = auditing;
    }
}
