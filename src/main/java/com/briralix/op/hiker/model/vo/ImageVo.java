/*
 * Holds an image's name, two path strings (ImgPath and OImgPath) and a selected flag; each member
 * only stores or returns its field, and the flag starts false.
 */
package com.briralix.op.hiker.model.vo;

public class ImageVo {
    private String mImgName;
    private String mImgPath;
    private String mOImgPath;
    private boolean mSelected;

    public String getImgName() {
        return mImgName;
    }

    public void setImgName(String imgName) {
        this.mImgName = imgName;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public void setImgPath(String imgPath) {
        this.mImgPath = imgPath;
    }

    public String getOImgPath() {
        return mOImgPath;
    }

    public void setOImgPath(String imgOPath) {
        this.mOImgPath = imgOPath;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

}
