package com.jieli.jl_rcsp.model.device.health;

import java.nio.ByteBuffer;

/**
 * Stand-in for the JieLi RCSP library's user information kept by the watch (a health setting):
 * height in cm, weight in kg, birth date. Encoded as height(2) weight(2) year(2) month(1) day(1).
 */
public class UserInfo implements IHealthSettingToAttr {
    public static final int TYPE = 0;
    private short height;
    private short weight;
    private int birthYear;
    private byte birthMonth;
    private byte birthDay;

    public UserInfo(short height, short weight, int birthYear, byte birthMonth, byte birthDay) {
        this.height = height;
        this.weight = weight;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
    }

    public static UserInfo fromAttr(AttrBean attr) {
        ByteBuffer buffer = ByteBuffer.wrap(attr.getData());
        return new UserInfo(buffer.getShort(), buffer.getShort(), buffer.getShort(), buffer.get(), buffer.get());
    }

    @Override
    public AttrBean toAttr() {
        byte[] data = ByteBuffer.allocate(8).putShort(height).putShort(weight).putShort((short) birthYear)
                .put(birthMonth).put(birthDay).array();
        return new AttrBean(TYPE, data);
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public byte getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(byte birthMonth) {
        this.birthMonth = birthMonth;
    }

    public byte getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(byte birthDay) {
        this.birthDay = birthDay;
    }

    @Override
    public String toString() {
        return "UserInfo{height=" + height + ", weight=" + weight + ", birth=" + birthYear + "-" + birthMonth + "-" + birthDay + "}";
    }
}
