package com.briralix.op.hiker.cordava.arg;

/**
 * Arguments of the common showProgress action: the text of the progress dialog.
 */
public class ProgressBarArgs extends BasePluginArgs {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
