// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataLabels;

/** One series: its name, type, colour and data points. */
public class AASeriesElement {
    public String name, type;
    public Object color;
    public Object[] data;
    public Number borderRadius, borderWidth;
    public AADataLabels dataLabels;

    public AASeriesElement name(String v) { name = v; return this; }
    public AASeriesElement type(String v) { type = v; return this; }
    public AASeriesElement color(Object v) { color = v; return this; }
    public AASeriesElement data(Object[] v) { data = v; return this; }
    public AASeriesElement borderRadius(Number v) { borderRadius = v; return this; }
    public AASeriesElement borderWidth(Number v) { borderWidth = v; return this; }
    public AASeriesElement dataLabels(AADataLabels v) { dataLabels = v; return this; }
}
