package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of the common showToast and onLoad actions: the text to show.
 */
public class ToastArgs extends BasePluginArgs {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
