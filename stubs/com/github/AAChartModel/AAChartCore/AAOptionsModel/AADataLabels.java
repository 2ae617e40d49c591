// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

/** A series' point labels: their shape and background. */
public class AADataLabels {
    public String shape;
    public Object backgroundColor;

    public AADataLabels shape(String v) { shape = v; return this; }
    public AADataLabels backgroundColor(Object v) { backgroundColor = v; return this; }
}
