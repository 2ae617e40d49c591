// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;

/** A chart's model: its type, axis labels, series and display switches. */
public class AAChartModel {
    public String chartType;
    public String[] categories;
    public Object[] series;
    public Object[] colorsTheme;
    public Boolean dataLabelsEnabled, legendEnabled, touchEventEnabled, tooltipEnabled;
    public Integer xAxisTickInterval;
    public String markerSymbolStyle, markerSymbol, tooltipValueSuffix;
    public Number markerRadius, yAxisMin, yAxisMax;

    public AAChartModel chartType(String v) { chartType = v; return this; }
    public AAChartModel categories(String[] v) { categories = v; return this; }
    public AAChartModel series(Object[] v) { series = v; return this; }
    public AAChartModel colorsTheme(Object[] v) { colorsTheme = v; return this; }
    public AAChartModel dataLabelsEnabled(Boolean v) { dataLabelsEnabled = v; return this; }
    public AAChartModel legendEnabled(Boolean v) { legendEnabled = v; return this; }
    public AAChartModel touchEventEnabled(Boolean v) { touchEventEnabled = v; return this; }
    public AAChartModel tooltipEnabled(Boolean v) { tooltipEnabled = v; return this; }
    public AAChartModel xAxisTickInterval(Integer v) { xAxisTickInterval = v; return this; }
    public AAChartModel markerSymbolStyle(String v) { markerSymbolStyle = v; return this; }
    public AAChartModel markerSymbol(String v) { markerSymbol = v; return this; }
    public AAChartModel markerRadius(Number v) { markerRadius = v; return this; }
    public AAChartModel tooltipValueSuffix(String v) { tooltipValueSuffix = v; return this; }
    public AAChartModel yAxisMin(Number v) { yAxisMin = v; return this; }
    public AAChartModel yAxisMax(Number v) { yAxisMax = v; return this; }

    /** The options drawn from this model. */
    public AAOptions aa_toAAOptions() { return new AAOptions(this); }
}
