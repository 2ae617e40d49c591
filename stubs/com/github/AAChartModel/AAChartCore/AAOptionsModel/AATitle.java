// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

/** An axis title. */
public class AATitle {
    public String text;

    public AATitle text(String v) { text = v; return this; }
}
