// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

/** The point a touch moved over: its index in the series. */
public class AAMoveOverEventMessageModel {
    public Integer index;
}
