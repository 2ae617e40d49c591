// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;

/** A chart's full options: its model, tooltip, y axes and plot options. */
public class AAOptions {
    public final AAChartModel model;
    public AATooltip tooltip;
    public AAYAxis[] yAxisArray;
    public final AAPlotOptions plotOptions = new AAPlotOptions();

    public AAOptions(AAChartModel model) { this.model = model; }

    public AAOptions tooltip(AATooltip v) { tooltip = v; return this; }
    public AAOptions yAxisArray(AAYAxis[] v) { yAxisArray = v; return this; }
}
