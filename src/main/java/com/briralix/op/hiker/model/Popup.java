package com.briralix.op.hiker.model;

/**
 * One row of a PopupWinWidget menu: its text, an optional icon (resId; none while it is 0), the id
 * of what it stands for (-2 marks a title row), a sequence (2 marks the GPS row) and whether it is
 * highlighted as the current choice.
 */
public class Popup {
    private String text;
    private int resId;
    private long id;
    private int sequence;
    private boolean highLight;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * A row without an icon hides its image view.
     */
    public boolean isHideImg() {
        return resId == 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setIsHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
