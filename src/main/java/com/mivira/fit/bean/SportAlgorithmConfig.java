/*
 * Holds the inputs for sport calculations: a map of named numeric factors, a list of
 * SportCoefficient entries and four formulas stored as text. DEFAULT_CONFIG supplies a ready-made
 * set of these values, and nothing in this class evaluates the formulas.
 */
package com.mivira.fit.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动计算返回类
 *
 */
@Keep
public class SportAlgorithmConfig {

    /**
     * 默认配置
     */
    public static final SportAlgorithmConfig DEFAULT_CONFIG = new SportAlgorithmConfig() {
        {
            // The anonymous subclass's instance initializer can assign the private fields through
            // super because it is nested in this class. DEFAULT_CONFIG is one shared instance, so
            // changes made to its map or list through the getters affect every user of the
            // default.
            super.factorMap = new HashMap<>();
            super.factorMap.put("height", 170.0);
            super.factorMap.put("weight", 60.0);
            super.factorMap.put("weightCoeff", 1.0);
            super.factorMap.put("walkStride", 0.65);
            super.factorMap.put("runStride", 0.75);

            super.ecCoeffList = new ArrayList<>();
            // Adds eight coefficients with types 1 through 8, each with output value 1; sportType
            // and inputValue stay at 0.
            for (int i = 1; i <= 8; i ++) {
                SportCoefficient sportCoefficient = new SportCoefficient();
                sportCoefficient.setType(i);
                sportCoefficient.setOutputValue(1);
                super.ecCoeffList.add(sportCoefficient);
            }

            // The formulas name weight and weightCoeff, which are keys in factorMap. They also
            // name step, stride, sportTime, ecCoeff, speed and eec, which are not keys; the map
            // has walkStride and runStride but no key called stride.
            super.distanceFormula = "step*stride";
            super.secFormula = "weight*weightCoeff*sportTime*ecCoeff*speed";
            super.wecFormula = "weight*weightCoeff*step*stride";
            super.secFormula2 = "weightCoeff*eec*sportTime";
        }
    };

    /**
     * 公共系数map
     */
    private Map<String, Double> factorMap;

    /**
     * eec系数列表
     */
    private List<SportCoefficient> ecCoeffList;

    /**
     * 距离计算公式
     */
    private String distanceFormula;

    /**
     * 强度计算公式1
     */
    private String secFormula;

    /**
     * 工作量计算公式
     */
    private String wecFormula;

    /**
     * 强度计算公式2
     */
    private String secFormula2;

    public String getDistanceFormula() {
        return distanceFormula;
    }

    public List<SportCoefficient> getEcCoeffList() {
        return ecCoeffList;
    }

    public Map<String, Double> getFactorMap() {
        return factorMap;
    }

    public String getSecFormula() {
        return secFormula;
    }

    public String getSecFormula2() {
        return secFormula2;
    }

    public String getWecFormula() {
        return wecFormula;
    }

    public void setDistanceFormula(String distanceFormula) {
        this.distanceFormula = distanceFormula;
    }

    public void setEcCoeffList(List<SportCoefficient> ecCoeffList) {
        this.ecCoeffList = ecCoeffList;
    }

    public void setFactorMap(Map<String, Double> factorMap) {
        this.factorMap = factorMap;
    }

    public void setSecFormula(String secFormula) {
        this.secFormula = secFormula;
    }

    public void setSecFormula2(String secFormula2) {
        this.secFormula2 = secFormula2;
    }

    public void setWecFormula(String wecFormula) {
        this.wecFormula = wecFormula;
    }

    @Override
    public String toString() {
        return "SportAlgorithmConfig{" +
                "factorMap=" + factorMap +
                ", ecCoeffList=" + ecCoeffList +
                ", distanceFormula='" + distanceFormula + '\'' +
                ", secFormula='" + secFormula + '\'' +
                ", wecFormula='" + wecFormula + '\'' +
                ", secFormula2='" + secFormula2 + '\'' +
                '}';
    }
}
