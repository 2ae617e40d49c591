// Stand-in for the AAChart chart library (not served): a plain holder of the options it is given.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

/** The tooltip: its unit suffix, whether it is shared by the points at one x, and formatter script. */
public class AATooltip {
    public Boolean useHTML, shared;
    public String valueSuffix, formatter;

    public AATooltip useHTML(Boolean v) { useHTML = v; return this; }
    public AATooltip shared(Boolean v) { shared = v; return this; }
    public AATooltip valueSuffix(String v) { valueSuffix = v; return this; }
    public AATooltip formatter(String v) { formatter = v; return this; }
}
