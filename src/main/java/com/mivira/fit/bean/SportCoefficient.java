/*
 * Holds one calculation coefficient: a category type, a sport type and a pair of input and output
 * values. SportAlgorithmConfig keeps a list of these, and its default list sets only type (1 to 8)
 * and outputValue (1), leaving id, sportType and inputValue at 0.
 */
package com.mivira.fit.bean;

/**
 * 运动计算系数bean
 *
 */
public class SportCoefficient {

    /**
     * 主键id
     */
    private int id;

    /**
     * 系数类别
     */
    private int type;

    /**
     * 运动类型
     */
    private int sportType;

    /**
     * 输入值
     */
    private double inputValue;

    /**
     * 输出值
     */
    private double outputValue;

    public int getId() {
        return id;
    }

    public double getInputValue() {
        return inputValue;
    }

    public double getOutputValue() {
        return outputValue;
    }

    public int getSportType() {
        return sportType;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No range is enforced on either value; both are doubles that start at 0.0 until set.
     */
    public void setInputValue(double inputValue) {
        this.inputValue = inputValue;
    }

    public void setOutputValue(double outputValue) {
        this.outputValue = outputValue;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SportCoefficient{" +
                "id=" + id +
                ", type=" + type +
                ", sportType=" + sportType +
                ", inputValue=" + inputValue +
                ", outputValue=" + outputValue +
                '}';
    }
}
