package com.jieli.jl_rcsp.model.device.health;

/** Stand-in for the JieLi RCSP library's step reading: steps, distance and calories so far today. */
public class SportsSteps extends HealthData {
    private final int stepNum;
    private final int distance;
    private final int calorie;

    public SportsSteps(int stepNum, int distance, int calorie) {
        super(TYPE_SPORTS_STEPS);
        this.stepNum = stepNum;
        this.distance = distance;
        this.calorie = calorie;
    }

    public int getStepNum() {
        return stepNum;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    @Override
    public String toString() {
        return "SportsSteps{stepNum=" + stepNum + ", distance=" + distance + ", calorie=" + calorie + "}";
    }
}
