/*
 * Holds one page of posts from a response, with total, cur_page and total_pages counters, on top
 * of BaseCollector's status fields. The annotation names BBSListCollectorInfo as the element class
 * for HttpSerializer. toString prints the base text, then each post, then the three counters.
 */
package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.BBSListCollectorInfo;

import java.util.ArrayList;
import java.util.List;

public class BBSListCollector extends BaseCollector {
    @HttpSerializer.JSONSerializeAnnotation(actualClass=BBSListCollectorInfo.class)
    private List<BBSListCollectorInfo> posts;
    private int                             total;
    private int cur_page;
    private int total_pages;

    public List<BBSListCollectorInfo> getPosts() {
        // A null list gives a new empty list that is not stored, so the caller can iterate
        // directly.
        return posts == null ? new ArrayList<BBSListCollectorInfo>() : posts;
    }

    public void setPosts(List<BBSListCollectorInfo> posts) {
        this.posts = posts;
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

    /**
     * Reads the same cur_page field as getCurPage. In the same way, setCur_page and setCurPage
     * write one field, so either naming style sees the same value.
     */
    public int getCur_page() {
        return cur_page;
    }

    public void setCur_page(int cur_page) {
        this.cur_page = cur_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString());
        if (posts != null) {
            for (BBSListCollectorInfo collector : posts) {
                buffer.append(collector.toString());
            }
        }

        // The counters print even with no posts, so an unset object ends with
        // total=0;cur_page=0;total_pages=0;.
        buffer.append("total=");
        buffer.append(total);
        buffer.append(";");

        buffer.append("cur_page=");
        buffer.append(cur_page);
        buffer.append(";");

        buffer.append("total_pages=");
        buffer.append(total_pages);
        buffer.append(";");

        return buffer.toString();
    }
}
