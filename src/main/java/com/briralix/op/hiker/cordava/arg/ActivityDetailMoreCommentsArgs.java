package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of onClickShowMoreComments on the activity detail page: the activity whose comment
 * list opens.
 */
public class ActivityDetailMoreCommentsArgs extends BasePluginArgs {

    private long activity_id;
    private String activity_name;

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }
}
