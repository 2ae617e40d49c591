/*
 * Holds a device's properties as plain fields with getters and setters, and defines the integer
 * codes for device type and chip model. MiviRaDevice.miviraTypeName compares a type value against
 * the TYPE_ constants here to pick its label. Unset fields keep Java defaults: ints read 0, and
 * strings and the two Integer fields read null. toString prints every field except type and
 * watchFuncOnOff.
 */
package com.mivira.sdk.bean.device;

public class MiviRaDeviceInfo {
	
	private String name;//设备名称
	private String sn;   //设备sn
	private String mac;   //设备mac
	private String uuid;  //设备uuid
	private String model; //设备型号
	private String firmwareVersion;  //固件版本
	private int firmwareVersionCode; //固件版本号
	private String appVersion;  //软件版本
	private int appVersionCode;      //软件版本号
	/**
	 * status, importBatch, isActive and testFlag are plain ints with no range checks; each reads 0
	 * until set.
	 */
	private int status;
	private int importBatch;
	private int isActive;  //是否被激活
	private int testFlag;//测试标识
	private String merchantName;//商户名称
	/**
	 * A count, not a flag. No check keeps it from going negative.
	 */
	private int faceLimitNum;//表盘个数上限
	private String functionCard;//功能卡片
	private String healthCard; //健康卡片
	private int flashSize;  //Flash存储空间
	/**
	 * The values here match the CHIP_MODEL_ constants below, and the default int 0 equals
	 * CHIP_MODEL_DEFAULT.
	 */
	private int chipModel; //0-默认 1-701 2-707
	private String builtInWatchFaces; //内置表盘
	/**
	 * Has a getter but no setter in this class.
	 */
	private String watchFuncOnOff; // the watch's functions, a 0/1 flag a WatchFuncSupport index
	/**
	 * Boxed, so null can be told apart from an explicit 0.
	 */
	private Integer contactsNum;
	private Integer hasCustomWatchFace; //是否有自定义表盘
	/**
	 * Compared against the TYPE_ constants below. Its default of 0 matches none of them, and
	 * MiviRaDevice labels 0 as the default type.
	 */
	private int type;
	
	/** 蓝牙手表 */
	public static final int TYPE_BLUETOOTH_WATCH = 1;
	/** 4G手表 */
	public static final int TYPE_4G_WATCH = 2;
	/** 蓝牙手环 */
	public static final int TYPE_BLUETOOTH_WRISTBAND = 3;
	/** 蓝牙电子烟 */
	public static final int TYPE_BLUETOOTH_ELECTRIC_CIGARETTE = 4;
	/** 蓝牙手机壳 */
	public static final int TYPE_BLUETOOTH_PHONE_CASE = 5;
	
	/**
	 * Values for chipModel. They match the 0, 1 and 2 listed in MiviRaDevice's chipModel comment,
	 * though that comment calls 0 unknown.
	 */
	public static final int CHIP_MODEL_DEFAULT = 0;
	public static final int CHIP_MODEL_701 = 1;
	public static final int CHIP_MODEL_707 = 2;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSn() {
		return sn;
	}
	
	public void setSn(String sn) {
		this.sn = sn;
	}
	
	public String getMac() {
		return mac;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getModel() {
		return model;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	public int getFirmwareVersionCode() {
		return firmwareVersionCode;
	}
	
	public void setFirmwareVersionCode(int firmwareVersionCode) {
		this.firmwareVersionCode = firmwareVersionCode;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public int getAppVersionCode() {
		return appVersionCode;
	}
	
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getImportBatch() {
		return importBatch;
	}
	
	public void setImportBatch(int importBatch) {
		this.importBatch = importBatch;
	}
	
	public int getIsActive() {
		return isActive;
	}
	
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	
	public int getTestFlag() {
		return testFlag;
	}
	
	public void setTestFlag(int testFlag) {
		this.testFlag = testFlag;
	}
	
	public String getMerchantName() {
		return merchantName;
	}
	
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	public int getFaceLimitNum() {
		return faceLimitNum;
	}
	
	public void setFaceLimitNum(int faceLimitNum) {
		this.faceLimitNum = faceLimitNum;
	}
	
	public String getFunctionCard() {
		return functionCard;
	}
	
	public void setFunctionCard(String functionCard) {
		this.functionCard = functionCard;
	}
	
	public String getHealthCard() {
		return healthCard;
	}
	
	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}
	
	public int getFlashSize() {
		return flashSize;
	}
	
	public void setFlashSize(int flashSize) {
		this.flashSize = flashSize;
	}
	
	public int getChipModel() {
		return chipModel;
	}
	
	public void setChipModel(int chipModel) {
		this.chipModel = chipModel;
	}
	
	public String getBuiltInWatchFaces() {
		return builtInWatchFaces;
	}
	
	public void setBuiltInWatchFaces(String builtInWatchFaces) {
		this.builtInWatchFaces = builtInWatchFaces;
	}

	public String getWatchFuncOnOff() {
		return watchFuncOnOff;
	}
	
	public Integer getContactsNum() {
		return contactsNum;
	}
	
	public void setContactsNum(Integer contactsNum) {
		this.contactsNum = contactsNum;
	}
	
	public Integer getHasCustomWatchFace() {
		return hasCustomWatchFace;
	}
	
	public void setHasCustomWatchFace(Integer hasCustomWatchFace) {
		this.hasCustomWatchFace = hasCustomWatchFace;
	}
	
	public int getType() {
		// Returns the raw code. Any value other than 1 to 5 matches no TYPE_ constant, and
		// MiviRaDevice shows such a value by number.
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		// Strings are printed in single quotes, except functionCard, healthCard and
		// builtInWatchFaces, which are printed bare, so a null string there shows as null without
		// quotes.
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
				", flashSize=" + flashSize +
				", chipModel=" + chipModel +
				", builtInWatchFaces=" + builtInWatchFaces +
				", contactsNum=" + contactsNum +
				", hasCustomWatchFace=" + hasCustomWatchFace +
				'}';
	}
}
