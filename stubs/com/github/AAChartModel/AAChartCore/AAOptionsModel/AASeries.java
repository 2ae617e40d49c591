// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

/** Options shared by every series: the least length a point is drawn with. */
public class AASeries {
    public Number minPointLength;

    public AASeries minPointLength(Number v) { minPointLength = v; return this; }
}
