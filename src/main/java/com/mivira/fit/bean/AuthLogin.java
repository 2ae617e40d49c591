/*
 * Mutable holder for an access token string, an int cid, two int time values and a boolean flag.
 * Each field has a getter and setter that store or return the value unchanged, with no checks, and
 * toString renders the fields as one line of text.
 */
package com.mivira.fit.bean;

public class AuthLogin {
    private String accessToken;
    private int cid;
    private int expiresTime;
    /**
     * Read through isFirstFlag, the boolean getter form, not a get-prefixed method.
     */
    private boolean firstFlag;
    private int refreshTime;

    public String getAccessToken() {
        return this.accessToken;
    }

    public int getCid() {
        return this.cid;
    }

    public int getExpiresTime() {
        return this.expiresTime;
    }

    public int getRefreshTime() {
        return this.refreshTime;
    }

    public boolean isFirstFlag() {
        return this.firstFlag;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setExpiresTime(int expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * firstFlag is left out of this text, so two objects that differ only in that flag print the
     * same.
     */
    public String toString() {
        return "AuthLogin{accessToken='" + this.accessToken + "', cid=" + this.cid + ", expiresTime=" + this.expiresTime + ", refreshTime=" + this.refreshTime + '}';
    }
}
