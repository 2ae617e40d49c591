/*
 * Plain data record for device details, with getters, setters and a debug toString and no logic of
 * its own. The type constants give names to the values stored in type; the same numbers 1 to 3 get
 * the same meanings in MiviRaDevice's type labels. Several flags are kept as ints rather than
 * booleans, and nothing converts between them.
 */
package com.mivira.fit.bean;

/**
 * A separate class from MiviRaDevice; nothing here copies its values into a MiviRaDevice.
 */
public class MiviRaDeviceInfo {  
  /**
   * These constants name the values 1, 2 and 3 for type. Value 0, which MiviRaDevice labels as the
   * default type, has no constant here.
   */
  public static final int TYPE_BLUETOOTH_WATCH = 1;
  public static final int TYPE_4G_WATCH = 2;
  public static final int TYPE_BLUETOOTH_WRISTBAND = 3;
    private String name;
    private String sn;
    private String mac;
    private String uuid;
    private String model;

    private String firmwareVersion;
    private int firmwareVersionCode;
    private String appVersion;
    private int appVersionCode;

    /**
     * Status and the other int flags below have no named constants, so their meaning comes only
     * from whoever sets them.
     */
    private int status;												// 状态
    private int importBatch;									// 导入批次
    /**
     * Kept as an int rather than a boolean, so any integer is accepted; nothing here maps it to
     * true or false.
     */
    private int isActive;											// 是否为激活
    private int testFlag;											// 测试标识
    private String merchantName;
    private int faceLimitNum;	 								// 表盘限制数量
    private String functionCard;
    private String healthCard;
    /**
     * Intended to hold one of the TYPE_ constants, but setType accepts any int without checking.
     */
    private int type;

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getFaceLimitNum() {
        return faceLimitNum;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getFirmwareVersionCode() {
        return firmwareVersionCode;
    }

    public String getFunctionCard() {
        return functionCard;
    }

    public String getHealthCard() {
        return healthCard;
    }

    public int getImportBatch() {
        return importBatch;
    }

    /**
     * Returns the raw int flag as stored.
     */
    public int getIsActive() {
        return isActive;
    }

    public String getMac() {
        return mac;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public int getTestFlag() {
        return testFlag;
    }

    /**
     * The caller compares the result against TYPE_BLUETOOTH_WATCH, TYPE_4G_WATCH or
     * TYPE_BLUETOOTH_WRISTBAND; other values pass through unchanged.
     */
    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setFaceLimitNum(int faceLimitNum) {
        this.faceLimitNum = faceLimitNum;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Numeric firmware version, stored apart from the string form; setting one does not update the
     * other.
     */
    public void setFirmwareVersionCode(int firmwareVersionCode) {
        this.firmwareVersionCode = firmwareVersionCode;
    }

    public void setFunctionCard(String functionCard) {
        this.functionCard = functionCard;
    }

    public void setHealthCard(String healthCard) {
        this.healthCard = healthCard;
    }

    public void setImportBatch(int importBatch) {
        this.importBatch = importBatch;
    }

    /**
     * Takes any int; the flag is not limited to 0 and 1.
     */
    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestFlag(int testFlag) {
        this.testFlag = testFlag;
    }

    /**
     * Any int is stored as given, including values outside 1 to 3.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Strings are wrapped in single quotes, so a null shows as the bare word null and "" shows as
     * ''. The type field does not appear in this output.
     */
    @Override
    public String toString() {
        return "MiviRaDeviceInfo{" +
                "name='" + name + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", firmwareVersionCode=" + firmwareVersionCode +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", status=" + status +
                ", importBatch=" + importBatch +
                ", isActive=" + isActive +
                ", testFlag=" + testFlag +
                ", merchantName='" + merchantName + '\'' +
                ", faceLimitNum=" + faceLimitNum +
                ", functionCard=" + functionCard +
                ", healthCard=" + healthCard +
                '}';
    }
}
