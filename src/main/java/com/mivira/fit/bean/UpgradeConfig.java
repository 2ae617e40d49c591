/*
 * Describes an available app update: package name, download address, MD5 text, version name and
 * number, a forced-update flag, a remark and two type codes. It is a mutable bean, and nothing
 * here downloads the package or compares the MD5 or the version.
 */
package com.mivira.fit.bean;

/**
 * App升级信息bean
 *
 */
public class UpgradeConfig {

    /**
     * app全量包
     */
    public static final int PACKAGE_TYPE_FULL = 0;

    /**
     * app增量包
     */
    public static final int PACKAGE_TYPE_INCREMENT = 1;

    /**
     * 主键id
     */
    private int id;

    /**
     * app包类型
     */
    private int apkType;

    /**
     * app安装包名称
     */
    private String apkName;

    /**
     * app安装包地址
     */
    private String apkUrl;

    /**
     * app安装包md5
     */
    private String apkMd5;

    /**
     * app安装包版本
     */
    private String apkVersion;

    /**
     * app安装包版本号
     */
    private int versionCode;

    /**
     * 是否强制升级(true:强制升级,false:非强制升级)
     */
    private boolean mustFlag;

    /**
     * 备注
     */
    private String remark;

    /**
     * PACKAGE_TYPE_FULL (0) and PACKAGE_TYPE_INCREMENT (1) are the values named for this field, so
     * a new instance reads as a full package until set. apkType is a separate field with no
     * constants here.
     */
    private int packageType;    // 包类型(0:全量,1:增量)

    public String getApkMd5() {
        return apkMd5;
    }

    public String getApkName() {
        return apkName;
    }

    public int getApkType() {
        return apkType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public int getId() {
        return id;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * versionCode is the numeric version, kept apart from the apkVersion string; the two are not
     * checked against each other.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * mustFlag starts false, so an update counts as optional unless the data sets it.
     */
    public boolean isMustFlag() {
        return mustFlag;
    }

    /**
     * Stored as given; the digest text is not checked for length or format here.
     */
    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkType(int apkType) {
        this.apkType = apkType;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMustFlag(boolean mustFlag) {
        this.mustFlag = mustFlag;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Prints every field except packageType.
        return "UpgradeConfig{" +
                "id=" + id +
                ", apkType=" + apkType +
                ", apkName='" + apkName + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                ", apkVersion='" + apkVersion + '\'' +
                ", versionCode=" + versionCode +
                ", mustFlag=" + mustFlag +
                ", remark=" + remark +
                '}';
    }
}
