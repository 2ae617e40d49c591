/*
 * Holds one day's sleep evaluation results and resting heart rate, keyed by a start time and a
 * cid. Values go in and out through plain setters and getters with no range checks or derived
 * fields. printSleepAnalysis writes the sleep values to the shared app logger, one line per value,
 * in a fixed order.
 */
package com.mivira.fit.bean;

import android.util.Log;
import androidx.room.Entity;

import unnamed.AppLog;
import unnamed.Logger;

@Entity(tableName = "health_daily_data", primaryKeys = {"cid", "startTime"})
public class HealthDailyData {
  private long startTime;
  private long cid;

  /**
   * Grades, appraisals and ratios are stored as given ints; nothing here converts or bounds them,
   * so a ratio may hold any int a caller sets.
   */
  private int sleepGrade;
  private int allDurationAppraise;
  private int deepSleepGrade;
  private int deepSleepDurationAppraise;
  private int deepSleepRatio;
  private int lightSleepDurationAppraise;
  private int lightSleepRatio;
  private int remDurationAppraise;
  private int remRatio;
  private int awakeTime; // 夜间醒来次数

  /**
   * Reads a field declared just below; Java allows a field to be used before its declaration
   * inside a method body.
   */
  public double getRestingHeartRate() {
    return restingHeartRate;
  }

  /** 心率 */
  private double restingHeartRate;

  public int getAllDurationAppraise() {
    return allDurationAppraise;
  }

  public int getAwakeTime() {
    return awakeTime;
  }

  public long getCid() {
    return cid;
  }

  public int getDeepSleepDurationAppraise() {
    return deepSleepDurationAppraise;
  }

  public int getDeepSleepGrade() {
    return deepSleepGrade;
  }

  public int getDeepSleepRatio() {
    return deepSleepRatio;
  }

  public int getLightSleepDurationAppraise() {
    return lightSleepDurationAppraise;
  }

  public int getLightSleepRatio() {
    return lightSleepRatio;
  }

  public int getRemDurationAppraise() {
    return remDurationAppraise;
  }

  public int getRemRatio() {
    return remRatio;
  }

  public int getSleepGrade() {
    return sleepGrade;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setAllDurationAppraise(int allDurationAppraise) {
    this.allDurationAppraise = allDurationAppraise;
  }

  public void setAwakeTime(int awakeTime) {
    this.awakeTime = awakeTime;
  }

  public void setCid(long cid) {
    this.cid = cid;
  }

  public void setDeepSleepDurationAppraise(int deepSleepDurationAppraise) {
    this.deepSleepDurationAppraise = deepSleepDurationAppraise;
  }

  public void setDeepSleepGrade(int deepSleepGrade) {
    this.deepSleepGrade = deepSleepGrade;
  }

  public void setDeepSleepRatio(int deepSleepRatio) {
    this.deepSleepRatio = deepSleepRatio;
  }

  public void setLightSleepDurationAppraise(int lightSleepDurationAppraise) {
    this.lightSleepDurationAppraise = lightSleepDurationAppraise;
  }

  public void setLightSleepRatio(int lightSleepRatio) {
    this.lightSleepRatio = lightSleepRatio;
  }

  public void setRemDurationAppraise(int remDurationAppraise) {
    this.remDurationAppraise = remDurationAppraise;
  }

  public void setRemRatio(int remRatio) {
    this.remRatio = remRatio;
  }

  public void setRestingHeartRate(double restingHeartRate) {
    this.restingHeartRate = restingHeartRate;
  }

  public void setSleepGrade(int sleepGrade) {
    this.sleepGrade = sleepGrade;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  /**
   * Logs ten sleep values at level 3 through their getters, so it reflects the current setter
   * state. Resting heart rate, start time and cid are not logged. The log labels are in Chinese
   * and are not localized here.
   */
  public void printSleepAnalysis() {
    // The logger is read from the static AppLog.logger once per call, so all ten lines go to the
    // same printer.
    Logger logger = AppLog.logger;
    logger.log(Log.DEBUG, "Daily 睡眠得分 = " + getSleepGrade());
    logger.log(Log.DEBUG, "Daily 深睡比例 = " + getDeepSleepRatio());
    logger.log(Log.DEBUG, "Daily 浅睡比例 = " + getLightSleepRatio());
    logger.log(Log.DEBUG, "Daily rem比例 = " + getRemRatio());
    logger.log(Log.DEBUG, "Daily 总时长评价 = " + getAllDurationAppraise());
    logger.log(Log.DEBUG, "Daily 深睡评价 = " + getDeepSleepDurationAppraise());
    logger.log(Log.DEBUG, "Daily 浅睡评价 = " + getLightSleepDurationAppraise());
    logger.log(Log.DEBUG, "Daily rem评价 = " + getRemDurationAppraise());
    logger.log(Log.DEBUG, "Daily 深睡连续性得分 = " + getDeepSleepGrade());
    logger.log(Log.DEBUG, "Daily 夜间醒来次数 = " + getAwakeTime());
  }
}
