/*
 * Parcelable sport record that implements ISportRecord and can be passed between Android
 * components. Instances come from a no-arg constructor, from the two `adapt` converters (one takes
 * a PagedSportRecordItem, the other the SDK's SportRecord), or from a Parcel through CREATOR. The
 * Parcel constructor and writeToParcel must handle the eleven fields in the same order, since a
 * Parcel holds values by position and not by name. Unlike PagedSportRecordItem, this class does
 * not override equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.prinovan.healthaide.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.mivira.sdk.bean.sport.SportRecord;

public class SportRecordDetail implements ISportRecord, Parcelable {

    private int cid;

    private String sn;

    private int source;

    private int sportType;

    private int step;

    private int distance;

    private int calories;

    private float altitude;

    private String startTime;

    private String stopTime;

    private int duration;

    /**
     * Android requires a public static CREATOR on every Parcelable. It rebuilds instances and
     * arrays when unparceling.
     */
    public static final Creator<SportRecordDetail> CREATOR = new Creator<SportRecordDetail>() {
        @Override
        public SportRecordDetail createFromParcel(Parcel parcel) {
            return new SportRecordDetail(parcel);
        }

        @Override
        public SportRecordDetail[] newArray(int size) {
            // Returns an array of nulls; Android fills in the elements itself.
            return new SportRecordDetail[size];
        }
    };

    /**
     * Used by both adapt methods, which then set each field directly.
     */
    public SportRecordDetail() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. Reordering or adding a field
     * on only one side shifts every value after it, or makes the read fail.
     */
    public SportRecordDetail(Parcel parcel) {
        cid = parcel.readInt();
        // readString gives back null when null was written, so sn and the two times may be null.
        sn = parcel.readString();
        source = parcel.readInt();
        sportType = parcel.readInt();
        step = parcel.readInt();
        distance = parcel.readInt();
        calories = parcel.readInt();
        altitude = parcel.readFloat();
        startTime = parcel.readString();
        stopTime = parcel.readString();
        duration = parcel.readInt();
    }

    /**
     * Copies all eleven fields one to one; the strings are shared, which is harmless because
     * String is immutable. A null argument throws NullPointerException on the first getter call.
     */
    public static SportRecordDetail adapt(PagedSportRecordItem itemDetail) {
        SportRecordDetail detail = new SportRecordDetail();
        detail.cid = itemDetail.getCid();
        detail.sn = itemDetail.getSn();
        detail.source = itemDetail.getSource();
        detail.sportType = itemDetail.getSportType();
        detail.step = itemDetail.getStep();
        detail.distance = itemDetail.getDistance();
        detail.calories = itemDetail.getCalories();
        detail.altitude = itemDetail.getAltitude();
        detail.startTime = itemDetail.getStartTime();
        detail.stopTime = itemDetail.getStopTime();
        detail.duration = itemDetail.getDuration();
        return detail;
    }

    /**
     * Same mapping as the PagedSportRecordItem overload, applied to the SDK's SportRecord.
     */
    public static SportRecordDetail adapt(SportRecord itemDetail) {
        SportRecordDetail detail = new SportRecordDetail();
        detail.cid = itemDetail.getCid();
        detail.sn = itemDetail.getSn();
        detail.source = itemDetail.getSource();
        detail.sportType = itemDetail.getSportType();
        detail.step = itemDetail.getStep();
        detail.distance = itemDetail.getDistance();
        detail.calories = itemDetail.getCalories();
        detail.altitude = itemDetail.getAltitude();
        detail.startTime = itemDetail.getStartTime();
        detail.stopTime = itemDetail.getStopTime();
        detail.duration = itemDetail.getDuration();
        return detail;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public float getAltitude() {
        return altitude;
    }

    @Override
    public int getCalories() {
        return calories;
    }

    public int getCid() {
        return cid;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public int getSportType() {
        return sportType;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public int getStep() {
        return step;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public String toString() {
        return "SportRecordDetail{" +
                "cid=" + cid +
                ", sn='" + sn + '\'' +
                ", source=" + source +
                ", sportType=" + sportType +
                ", step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", altitude=" + altitude +
                ", startTime='" + startTime + '\'' +
                ", stopTime='" + stopTime + '\'' +
                ", duration=" + duration +
                '}';
    }

    /**
     * The flags argument i is not used. The write order here is the contract that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cid);
        parcel.writeString(sn);
        parcel.writeInt(source);
        parcel.writeInt(sportType);
        parcel.writeInt(step);
        parcel.writeInt(distance);
        parcel.writeInt(calories);
        parcel.writeFloat(altitude);
        parcel.writeString(startTime);
        parcel.writeString(stopTime);
        parcel.writeInt(duration);
    }
}
