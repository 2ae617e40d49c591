package com.github.AAChartModel.AAChartCore.AATools;

/** Stand-in for AAChartModel's colour helper: colours as the CSS strings the chart options hold. */
public class AAColor {
    public static String rgbColor(int red, int green, int blue) {
        return "rgb(" + red + "," + green + "," + blue + ")";
    }

    // sugar: the blood-sugar week chart's label background
    public static final String White = "#ffffff";
}
