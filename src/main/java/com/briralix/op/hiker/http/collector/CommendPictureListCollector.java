/*
 * Holds one page of pictures, with total and cur_page counters, on top of BaseCollector's status
 * fields. The annotation names CommendPictureInfo as the element class for HttpSerializer.
 * toString prints the base text, then each picture, then the counters.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.CommendPictureInfo;

import java.util.ArrayList;
import java.util.List;

public class CommendPictureListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=CommendPictureInfo.class)
    private List<CommendPictureInfo> pictures;
    private int                           total;
    private int                           cur_page;

    public List<CommendPictureInfo> getPictures() {
        // A null list gives a new empty list that is not stored, so iteration needs no null check.
        return pictures == null ? new ArrayList<CommendPictureInfo>() : pictures;
    }

    public void setPictures(List<CommendPictureInfo> pictures) {
        this.pictures = pictures;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurPage() {
        return cur_page;
    }

    public void setCurPage(int cur_page) {
        this.cur_page = cur_page;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        if (pictures != null) {
            for (CommendPictureInfo collector : pictures) {
                buffer.append(collector.toString());
            }
        }

        // The counters always print, so an empty page with unset counters still ends with
        // total=0;cur_page=0;.
        buffer.append("total=");
        buffer.append(total);
        buffer.append(";");

        buffer.append("cur_page=");
        buffer.append(cur_page);
        buffer.append(";");

        return buffer.toString();
    }
}
