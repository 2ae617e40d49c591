package com.jieli.jl_rcsp.model;

/**
 * Stand-in for the JieLi RCSP library's live sport reading: what the simulated watch reports while
 * a sport runs (distance in metres, duration in seconds, kcal, steps, heart rate, status).
 */
public class RealTimeSportsData {
    public int step;
    public int distance;
    public int duration;
    public float speed;
    public float pace;
    public float calorie;
    public int stepFreq;
    public float stride;
    public int exerciseStatus;
    public int heartRate;

    public int getStep() { return step; }
    public int getDistance() { return distance; }
    public int getDuration() { return duration; }
    public float getSpeed() { return speed; }
    public float getPace() { return pace; }
    public float getCalorie() { return calorie; }
    public int getStepFreq() { return stepFreq; }
    public float getStride() { return stride; }
    public int getExerciseStatus() { return exerciseStatus; }
    public int getHeartRate() { return heartRate; }
}
