/*
 * Groups a list of MedalInfo entries under one numeric medal type and its display name. It only
 * stores and returns what the setters are given, and toString prints the list through the entries'
 * own toString.
 */
package com.mivira.fit.bean.medal;

import java.util.List;

public class MedalConfig {
    private int medalType;
    private String medalTypeName;
    /**
     * Null until setMedalList is called.
     */
    private List<MedalInfo> medalList;

    public List<MedalInfo> getMedalList() {
        return medalList;
    }

    public int getMedalType() {
        return medalType;
    }

    public String getMedalTypeName() {
        return medalTypeName;
    }

    public void setMedalList(List<MedalInfo> medalList) {
        this.medalList = medalList;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public void setMedalTypeName(String medalTypeName) {
        this.medalTypeName = medalTypeName;
    }

    @Override
    public String toString() {
        return "MedalConfig{" +
                "medalType=" + medalType +
                ", medalTypeName='" + medalTypeName + '\'' +
                ", medalList=" + medalList +
                '}';
    }
}
