// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

/** A y axis: title, bounds and tick step. */
public class AAYAxis {
    public AATitle title;
    public Number min, max, tickInterval;

    public AAYAxis title(AATitle v) { title = v; return this; }
    public AAYAxis min(Number v) { min = v; return this; }
    public AAYAxis max(Number v) { max = v; return this; }
    public AAYAxis tickInterval(Number v) { tickInterval = v; return this; }
}
