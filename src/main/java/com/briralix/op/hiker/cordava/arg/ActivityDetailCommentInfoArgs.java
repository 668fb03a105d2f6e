package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of getComments on the activity detail page: the activity and the page of comments to
 * fetch.
 */
public class ActivityDetailCommentInfoArgs extends BasePluginArgs {

    private long activity_id;
    private int page;
    private int page_size;

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
