/*
 * Pairs a guideline title with the URL string of its page; both stay null until set and are
 * returned unchanged.
 */
package com.mivira.fit.bean.mine;

public class UsageGuideline {
    private String title;
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }

    public String getTitle() {
        return title;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "UsageGuideline{" +
                "title='" + title + '\'' +
                ", h5Url='" + h5Url + '\'' +
                '}';
    }
}
