package com.briralix.op.hiker.model;

/**
 * A selectable label in a filter or tag grid: the text shown (key), the id it stands for, kept as
 * a string (keyId), and whether it is chosen.
 */
public class SearchItemModel {
    private String key;
    private String keyId;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
