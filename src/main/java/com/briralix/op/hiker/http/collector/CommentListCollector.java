package com.briralix.op.hiker.http.collector;

import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.CommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments, with the total count and the paging position.
 */
public class CommentListCollector extends BaseCollector {

    @HttpSerializer.JSONSerializeAnnotation(actualClass = CommentInfo.class)
    private List<CommentInfo> comments;

    private int total;
    private int cur_page;
    private int total_pages;

    /**
     * Never null; a reply without comments gives an empty list.
     */
    public List<CommentInfo> getComments() {
        if (comments == null) {
            return new ArrayList<CommentInfo>();
        }
        return comments;
    }

    public int getTotal() {
        return total;
    }

    public int getCurPage() {
        return cur_page;
    }

    public int getTotalPages() {
        return total_pages;
    }
}
