package com.mivira.fit.bean;

import com.mivira.fit.bean.medal.MedalInfo;

import java.util.List;

/**
 * 用户信息接口返回
 *
 */
public class UserData {

    /**
     * 用户信息
     */
    private MiviRaUserInfo appCustomer;

    /**
     * 我的勋章
     */
    private List<MedalInfo> myMedalList;

    /**
     * Null when the response carries no user.
     */
    public MiviRaUserInfo getAppCustomer() {
        return appCustomer;
    }

    /**
     * Null until set. This is a separate list from MiviRaUserInfo.myMedal, which keeps medals in
     * one comma-separated string.
     */
    public List<MedalInfo> getMyMedalList() {
        return myMedalList;
    }

    public void setAppCustomer(MiviRaUserInfo appCustomer) {
        this.appCustomer = appCustomer;
    }

    public void setMyMedalList(List<MedalInfo> myMedalList) {
        this.myMedalList = myMedalList;
    }

    @Override
    public String toString() {
        return "MinePageData{" +
                "appCustomer=" + appCustomer +
                ", myMedalList=" + myMedalList +
                '}';
    }
}
