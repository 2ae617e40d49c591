/*
 * User profile record holding account, body and goal values, with getters and setters and a debug
 * toString. isSaveUser treats two records as the same saved account when id, mobile and password
 * all match. The daily step goal is nullable, and getStepOrDefault falls back to STEP_DEFAULT when
 * it is unset. Gender uses the GENDER_ constants, but nothing here enforces them or derives age
 * from the birth fields.
 */
package com.mivira.fit.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.text.TextUtils;

@Entity(tableName = "user_info")
public class MiviRaUserInfo {
    /**
     * Step goal returned by getStepOrDefault when no goal has been set.
     */
    public static final int STEP_DEFAULT = 5000;

    @PrimaryKey
    private int id;
    /**
     * Starts false and changes only through setConnectWebSocket.
     */
    private boolean connectWebSocket = false;

    private String countryCode;
    private String mobile;
    private String password;
    private String name;
    private String nickName;
    private String wechatId;
    private String headImg;
    /**
     * Age and the three birth fields are stored independently; setting one does not update the
     * others.
     */
    private int age;
    private int gender;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int height;
    private float weight;
    /**
     * Boxed so that "not set" (null) can be told apart from an explicit 0.
     */
    private Integer step;
    private float startWeight;
    private float targetWeight;
    private String createTime;
    private String updateTime;
    private String myMedal;

    /**
     * Intended values for gender; setGender stores any int without checking.
     */
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    /**
     * Both arguments must be non-null, because their fields are read directly. TextUtils.equals
     * treats two nulls as equal, so two records with null mobile and null password and the same id
     * return true. A difference in any one of the three values gives false.
     */
    public static boolean isSaveUser(MiviRaUserInfo pre, MiviRaUserInfo next) {
        return TextUtils.equals(pre.mobile, next.mobile) && TextUtils.equals(pre.password, next.password) &&
                pre.id == next.id;
    }

    public int getAge() {
        return age;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMyMedal() {
        return myMedal;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public float getStartWeight() {
        return startWeight;
    }

    /**
     * May return null; use getStepOrDefault when a number is always needed.
     */
    public Integer getStep() {
        return step;
    }

    /**
     * Only null triggers the fallback. For example, step null gives 5000, but a step of 0 returns
     * 0.
     */
    public int getStepOrDefault() {
        if (step == null) {
            return STEP_DEFAULT;
        }
        // Unboxing happens only after the null check, so this line never unboxes null.
        return step;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWechatId() {
        return wechatId;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isConnectWebSocket() {
        return connectWebSocket;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setConnectWebSocket(boolean connectWebSocket) {
        this.connectWebSocket = connectWebSocket;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMyMedal(String myMedal) {
        this.myMedal = myMedal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStartWeight(float startWeight) {
        this.startWeight = startWeight;
    }

    /**
     * Passing null clears the goal, and getStepOrDefault then returns 5000.
     */
    public void setStep(Integer step) {
        this.step = step;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * The output starts with "UserInfo" rather than the class name. createTime, updateTime and
     * startWeight are not printed, and step prints as null when unset.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", connectWebSocket=" + connectWebSocket +
                ", countryCode=" + countryCode +
                ", mobile=" + mobile +
                ", password=" + password +
                ", name=" + name +
                ", nickName=" + nickName +
                ", wechatId=" + wechatId +
                ", headImg=" + headImg +
                ", age=" + age +
                ", gender=" + gender +
                ", birthYear=" + birthYear +
                ", birthMonth=" + birthMonth +
                ", birthDay=" + birthDay +
                ", height=" + height +
                ", weight=" + weight +
                ", step=" + step +
                ", targetWeight=" + targetWeight +
                ", myMedal=" + myMedal +
                '}';
    }
}
