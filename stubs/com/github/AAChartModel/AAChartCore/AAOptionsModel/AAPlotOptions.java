// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

/** Options for every series of the chart. */
public class AAPlotOptions {
    public final AASeries series = new AASeries();
}
