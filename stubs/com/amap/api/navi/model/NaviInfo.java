package com.amap.api.navi.model;

/** Stand-in for AMap navigation's progress report (AMap is not served). */
public class NaviInfo {
    private final int iconType;
    private final int curStepRetainDistance;
    private final int curStepRetainTime;
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final String currentRoadName;
    private final String nextRoadName;

    public NaviInfo(int iconType, int curStepRetainDistance, int curStepRetainTime, int pathRetainDistance,
                    int pathRetainTime, String currentRoadName, String nextRoadName) {
        this.iconType = iconType;
        this.curStepRetainDistance = curStepRetainDistance;
        this.curStepRetainTime = curStepRetainTime;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
    }

    public int getIconType() { return iconType; }
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public int getCurStepRetainTime() { return curStepRetainTime; }
    public int getPathRetainDistance() { return pathRetainDistance; }
    public int getPathRetainTime() { return pathRetainTime; }
    public String getCurrentRoadName() { return currentRoadName; }
    public String getNextRoadName() { return nextRoadName; }
}
