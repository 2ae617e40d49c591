/*
 * Holds one row of a step ranking: rank number, step count, gender, a head image string, nick
 * name, user name and cid. uiName chooses which name to show. toString labels its output
 * "MyRanking" rather than the class name.
 */
package com.mivira.fit.bean.rank;

import android.text.TextUtils;

public class Ranking {
    private int cid;
    private int rankNo;
    private String nickName;
    private String userName;
    private String headImg;
    private int step;
    private int gender;

    public int getCid() {
        return cid;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRankNo() {
        return rankNo;
    }

    public int getStep() {
        return step;
    }

    public String getUserName() {
        return userName;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRankNo(int rankNo) {
        this.rankNo = rankNo;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "MyRanking{" +
                "cid=" + cid +
                ", rankNo=" + rankNo +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", headImg='" + headImg + '\'' +
                ", step=" + step +
                ", gender=" + gender +
                '}';
    }

    /**
     * Prefers nickName, then userName, and returns an empty string when both are null or empty, so
     * the result is never null. TextUtils.isEmpty treats null and "" alike, so nickName "" with
     * userName "runner01" gives "runner01".
     */
    public String uiName() {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        return "";
    }
}
