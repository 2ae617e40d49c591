/*
 * Groups watch faces under one numeric style and its name. It holds whatever list the setter
 * receives, by reference, and does not sort it; WatchFace.COMPARATOR is one ordering that can be
 * applied to it.
 */
package com.mivira.fit.bean.watch;

import java.util.List;

public class WatchFaceStyleGroup {
    private int style;
    private String styleName;
    /**
     * Null until setWatchFaces is called.
     */
    private List<WatchFace> watchFaces;

    public int getStyle() {
        return style;
    }

    public String getStyleName() {
        return styleName;
    }

    public List<WatchFace> getWatchFaces() {
        return watchFaces;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setWatchFaces(List<WatchFace> watchFaces) {
        this.watchFaces = watchFaces;
    }

    @Override
    public String toString() {
        return "WatchFaceStyleGroup{" +
                "style=" + style +
                ", styleName='" + styleName + '\'' +
                ", watchFaces=" + watchFaces +
                '}';
    }
}
