/*
 * Stores one hardware device as a Room row in table mivira_device, keyed by mac, and passes it
 * between Android components as a Parcelable. writeToParcel writes 23 values in a fixed order.
 * CREATOR reads them back in that same order and stores them through the static assign helpers and
 * setValid. cid, contactsNum and hasCustomWatchFace are neither parcelled nor copied, so after a
 * round trip or copy() they are back at 0, null and null. Identity rests on mac alone: equals and
 * hashCode read nothing else, and setMac and CREATOR turn a null mac into an empty string.
 */
package com.mivira.sdk.bean.device;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * NewEra名下硬件设备
 */
@Entity(tableName = "mivira_device")
public class MiviRaDevice implements Parcelable {
	
	/**
	 * Hardware device model. Gson fills it, with miviraType taken from the JSON key "type", and it
	 * is passed between components as a Parcelable. Equality and hash use only mac.
	 */
	private String deviceName;
	
	/**
	 * Starts as an empty string, but setSn and assignSn can store null; getSn returns "" in that
	 * case, so callers of the getter never see null.
	 */
	private String sn = "";
	
	private String uuidStr;
	
	private String deviceType;
	
	private String deviceTypeName;
	
	private String deviceModel;
	
	/**
	 * Room primary key for the table, so two rows can never share a mac. It starts as "" and
	 * setMac and CREATOR replace null with "", which keeps the NonNull column filled; assignMac
	 * stores its argument unchanged, so it must be given a non-null value.
	 */
	@PrimaryKey
	@NonNull
	private String mac = "";
	
	private String firmwareVersion;
	
	private int firmwareVersionCode;
	
	private String appVersion;
	
	private int appVersionCode;
	
	private int vid;
	
	private String imgUrl;
	
	private boolean valid;
	
	private int faceLimitNum;
	
	private String functionCard;
	
	private String healthCard;
	
	private String watchFuncOnOff;
	
	/**
	 * Written and read as a long in the Parcel; the code sets no unit or default beyond 0.
	 */
	private long latestConnectedTime;
	
	/** 4G手表=2，手环=3，手机壳=5，电子烟=4，默认0 */
	@SerializedName("type")
	private int miviraType;
	
	private int flashSize;
	
	/** 0-未知 1-701 2-707 */
	private int chipModel;
	
	/**
	 * Not in the Parcel and not in copy(), so it reads 0 on any instance built by CREATOR or
	 * copy().
	 */
	private int cid;
	
	private String builtInWatchFaces;
	/**
	 * Boxed so that null can mean "not set". toString shows both, but the Parcel and copy() carry
	 * neither, so they come back null.
	 */
	private Integer contactsNum;
	private Integer hasCustomWatchFace;
	
	/**
	 * Static writers, one for each parcelled field except valid, which CREATOR sets through
	 * setValid. They store the argument as given with no null handling, unlike setMac.
	 */
	public static void assignDeviceName(MiviRaDevice device, String deviceName) {
		device.deviceName = deviceName;
	}
	
	public static void assignSn(MiviRaDevice miviRaDevice, String sn) {
		miviRaDevice.sn = sn;
	}
	
	public static void assignUuidStr(MiviRaDevice miviRaDevice, String uuidStr) {
		miviRaDevice.uuidStr = uuidStr;
	}
	public static void assignDeviceType(MiviRaDevice miviRaDevice, String deviceType) {
		miviRaDevice.deviceType = deviceType;
	}
	public static void assignDeviceTypeName(MiviRaDevice miviRaDevice, String deviceTypeName) {
		miviRaDevice.deviceTypeName = deviceTypeName;
	}
	public static void assignDeviceModel(MiviRaDevice device, String deviceModel) {
		device.deviceModel = deviceModel;
	}
	
	/**
	 * A null here is stored as null, whereas setMac would store "".
	 */
	public static void assignMac(MiviRaDevice miviRaDevice, String mac) {
		miviRaDevice.mac = mac;
	}
	public static void assignFirmwareVersion(MiviRaDevice miviRaDevice, String firmwareVersion) {
		miviRaDevice.firmwareVersion = firmwareVersion;
	}
	public static void assignFirmwareVersionCode(MiviRaDevice miviRaDevice, int firmwareVersionCode) {
		miviRaDevice.firmwareVersionCode = firmwareVersionCode;
	}
	
	
	public static void assignAppVersion(MiviRaDevice miviRaDevice, String appVersion) {
		miviRaDevice.appVersion = appVersion;
	}
	public static void assignAppVersionCode(MiviRaDevice miviRaDevice, int appVersionCode) {
		miviRaDevice.appVersionCode = appVersionCode;
	}
	public static void assignVid(MiviRaDevice miviRaDevice, int vid) {
		miviRaDevice.vid = vid;
	}
	public static void assignImgUrl(MiviRaDevice miviRaDevice, String imgUrl) {
		miviRaDevice.imgUrl = imgUrl;
	}
	public static void assignFaceLimitNum(MiviRaDevice miviRaDevice, int faceLimitNum) {
		miviRaDevice.faceLimitNum = faceLimitNum;
	}
	public static void assignFunctionCard(MiviRaDevice miviRaDevice, String functionCard) {
		miviRaDevice.functionCard = functionCard;
	}
	public static void assignHealthCard(MiviRaDevice miviRaDevice, String healthCard) {
		miviRaDevice.healthCard = healthCard;
	}
	public static void assignWatchFuncOnOff(MiviRaDevice miviRaDevice, String watchFuncOnOff) {
		miviRaDevice.watchFuncOnOff = watchFuncOnOff;
	}
	public static void assignLatestConnectedTime(MiviRaDevice device, long latestConnectedTime) {
		device.latestConnectedTime = latestConnectedTime;
	}
	public static void assignMiviraType(MiviRaDevice miviRaDevice, int miviraType) {
		miviRaDevice.miviraType = miviraType;
	}
	
	public static void assignFlashSize(MiviRaDevice miviRaDevice, int flashSize) {
		miviRaDevice.flashSize = flashSize;
	}
	
	public static void assignChipModel(MiviRaDevice miviRaDevice, int chipModel) {
		miviRaDevice.chipModel = chipModel;
	}
	public static void assignBuiltInWatchFaces(MiviRaDevice miviRaDevice, String builtInWatchFaces) {
		miviRaDevice.builtInWatchFaces = builtInWatchFaces;
	}
	
	/**
	 * Label used only by toString. Values 1 to 5 map to the MiviRaDeviceInfo TYPE_ constants and 0
	 * maps to the default label. Any other value keeps its number, so 7 gives "未知类型_7".
	 */
	private String miviraTypeName(int miviRaType) {
		// The five TYPE_ constants hold distinct values 1 to 5, so the order of these tests does
		// not change the result.
		if (miviRaType == MiviRaDeviceInfo.TYPE_BLUETOOTH_WATCH) {
			return "蓝牙手表";
		} else if (miviRaType == MiviRaDeviceInfo.TYPE_4G_WATCH) {
			return "4G手表";
		} else if (miviRaType == MiviRaDeviceInfo.TYPE_BLUETOOTH_WRISTBAND) {
			return "蓝牙手环";
		} else if (miviRaType == MiviRaDeviceInfo.TYPE_BLUETOOTH_ELECTRIC_CIGARETTE) {
			return "蓝牙电子烟";
		} else if (miviRaType == MiviRaDeviceInfo.TYPE_BLUETOOTH_PHONE_CASE) {
			return "蓝牙手机壳";
		} else if (miviRaType == 0) {
			return "默认类型";
		} else {
			return "未知类型_" + miviRaType;
		}
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents flag is needed.
		return 0;
	}
	
	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		// The write order is the Parcel format. createFromParcel must read the same types in the
		// same sequence, or every later field is read from the wrong slot; a field added here
		// needs a matching read there at the same position.
		dest.writeString(deviceName);
		dest.writeString(sn);
		dest.writeString(uuidStr);
		dest.writeString(deviceType);
		dest.writeString(deviceTypeName);
		dest.writeString(deviceModel);
		dest.writeString(mac);
		dest.writeString(firmwareVersion);
		dest.writeInt(firmwareVersionCode);
		dest.writeString(appVersion);
		dest.writeInt(appVersionCode);
		dest.writeInt(vid);
		dest.writeString(imgUrl);
		// Parcel has no plain boolean write here, so valid goes out as 1 or 0; the reader treats
		// only 1 as true.
		dest.writeInt(valid?1:0);
		dest.writeInt(faceLimitNum);
		dest.writeString(functionCard);
		dest.writeString(healthCard);
		dest.writeString(watchFuncOnOff);
		dest.writeLong(latestConnectedTime);
		dest.writeInt(miviraType);
		dest.writeInt(flashSize);
		dest.writeInt(chipModel);
		// The last value written. cid, contactsNum and hasCustomWatchFace are never written, so
		// they cannot survive the trip.
		dest.writeString(builtInWatchFaces);
	}
	
	public static final Parcelable.Creator<MiviRaDevice> CREATOR = new Parcelable.Creator<MiviRaDevice>() {
		@Override
		public MiviRaDevice createFromParcel(android.os.Parcel source) {
			// A blank instance is made first; its field defaults hold until the assign calls below
			// replace them.
			MiviRaDevice device = new MiviRaDevice();
			//@formatter:off
			String deviceName = source.readString();
			String sn = source.readString();
			String uuidStr = source.readString();
			String deviceType = source.readString();
			String deviceTypeName = source.readString();
			String deviceModel = source.readString();
			// mac is read as the seventh value, matching its position in writeToParcel.
			String mac = source.readString();
			// A null mac becomes "" so the NonNull primary key never holds null after
			// unparcelling.
			if (mac == null) mac = "";
			String firmwareVersion = source.readString();
			int firmwareVersionCode = source.readInt();
			String appVersion = source.readString();
			int appVersionCode = source.readInt();
			int vid = source.readInt();
			String imgUrl = source.readString();
			// Mirrors the 1 or 0 write: 1 gives true, and any other int gives false.
			boolean valid = source.readInt() == 1;
			int faceLimitNum = source.readInt();
			String functionCard = source.readString();
			String healthCard = source.readString();
			String watchFuncOnOff = source.readString();
			long latestConnectedTime = source.readLong();
			int miviraType = source.readInt();
			int flashSize = source.readInt();
			int chipModel = source.readInt();
			String builtInWatchFaces = source.readString();
			//@formatter:on
			
			assignDeviceName(device, deviceName);
			assignSn(device, sn);
			assignUuidStr(device, uuidStr);
			assignDeviceType(device, deviceType);
			assignDeviceTypeName(device, deviceTypeName);
			assignDeviceModel(device, deviceModel);
			assignMac(device, mac);
			assignFirmwareVersion(device, firmwareVersion);
			assignFirmwareVersionCode(device, firmwareVersionCode);
			assignAppVersion(device, appVersion);
			assignAppVersionCode(device, appVersionCode);
			assignVid(device, vid);
			assignImgUrl(device, imgUrl);
			// There is no assign helper for valid, so the public setter is used; it does the same
			// plain store.
			device.setValid(valid);
			assignFaceLimitNum(device, faceLimitNum);
			assignFunctionCard(device, functionCard);
			assignHealthCard(device, healthCard);
			assignWatchFuncOnOff(device, watchFuncOnOff);
			assignLatestConnectedTime(device, latestConnectedTime);
			assignMiviraType(device, miviraType);
			assignFlashSize(device, flashSize);
			assignChipModel(device, chipModel);
			assignBuiltInWatchFaces(device, builtInWatchFaces);
			
			return device;
		}
		
		@Override
		public MiviRaDevice[] newArray(int size) {
			return new MiviRaDevice[size];
		}
	};
	
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		// getClass is compared rather than instanceof, so an instance of a subclass never equals a
		// MiviRaDevice.
		if (other == null || getClass() != other.getClass()) return false;
		MiviRaDevice miviRaDevice = (MiviRaDevice) other;
		// Only mac decides equality. Two devices with the same mac but different firmwareVersion
		// or deviceName are equal, so a HashSet keeps just one of them.
		return Objects.equals(mac, miviRaDevice.mac);
	}
	
	@Override
	public int hashCode() {
		// Hashes only mac, which keeps hashCode consistent with equals.
		return Objects.hash(mac);
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public String getSn() {
		// Maps a stored null to "". For example, after setSn(null) this returns "", while toString
		// still prints sn=null.
		return sn == null ? "" : sn;
	}
	
	public String getUuidStr() {
		return uuidStr;
	}
	
	public String getDeviceType() {
		return deviceType;
	}
	
	public String getDeviceTypeName() {
		return deviceTypeName;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public String getMac() {
		return mac;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public int getFirmwareVersionCode() {
		return firmwareVersionCode;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public int getAppVersionCode() {
		return appVersionCode;
	}
	
	public int getVid() {
		return vid;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public int getFaceLimitNum() {
		return faceLimitNum;
	}
	
	public String getFunctionCard() {
		return functionCard;
	}
	
	public String getHealthCard() {
		return healthCard;
	}
	
	public String getWatchFuncOnOff() {
		return watchFuncOnOff;
	}
	
	public long getLatestConnectedTime() {
		return latestConnectedTime;
	}
	
	public int getMiviraType() {
		return miviraType;
	}
	
	public int getFlashSize() {
		return flashSize;
	}
	
	public int getChipModel() {
		return chipModel;
	}
	
	public int getCid() {
		return cid;
	}
	
	public String getBuiltInWatchFaces() {
		return builtInWatchFaces;
	}
	
	public Integer getContactsNum() {
		return contactsNum;
	}
	
	public Integer getHasCustomWatchFace() {
		return hasCustomWatchFace;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setSn(String sn) {
		this.sn = sn;
	}
	
	public void setUuidStr(String uuidStr) {
		this.uuidStr = uuidStr;
	}
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	public void setMac(String mac) {
		// Null becomes "" so the NonNull primary key is never set to null through this setter.
		this.mac = mac == null ? "" : mac;
	}
	
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	
	public void setFirmwareVersionCode(int firmwareVersionCode) {
		this.firmwareVersionCode = firmwareVersionCode;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	
	public void setVid(int vid) {
		this.vid = vid;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	public void setFaceLimitNum(int faceLimitNum) {
		this.faceLimitNum = faceLimitNum;
	}
	
	public void setFunctionCard(String functionCard) {
		this.functionCard = functionCard;
	}
	
	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}
	
	public void setWatchFuncOnOff(String watchFuncOnOff) {
		this.watchFuncOnOff = watchFuncOnOff;
	}
	
	public void setLatestConnectedTime(long latestConnectedTime) {
		this.latestConnectedTime = latestConnectedTime;
	}
	
	public void setMiviraType(int miviraType) {
		this.miviraType = miviraType;
	}
	
	public void setFlashSize(int flashSize) {
		this.flashSize = flashSize;
	}
	
	public void setChipModel(int chipModel) {
		this.chipModel = chipModel;
	}
	
	public void setCid(int cid) {
		this.cid = cid;
	}
	
	public void setBuiltInWatchFaces(String builtInWatchFaces) {
		this.builtInWatchFaces = builtInWatchFaces;
	}
	
	public void setContactsNum(Integer contactsNum) {
		this.contactsNum = contactsNum;
	}
	
	public void setHasCustomWatchFace(Integer hasCustomWatchFace) {
		this.hasCustomWatchFace = hasCustomWatchFace;
	}
	
	@Override
	public String toString() {
		//@formatter:off
		return "MiviRaDevice{mac=" + mac + ", sn=" + sn +
				", miviraType=" + miviraTypeName(miviraType) +
				", deviceName=" + deviceName +
				", firmwareVersion=" + firmwareVersion +
				", firmwareVersionCode=" + firmwareVersionCode +
				", builtInWatchFaces=" + builtInWatchFaces +
				", contactsNum=" + contactsNum +
				", hasCustomWatchFace=" + hasCustomWatchFace +
				"}";
		//@formatter:on
	}
	
	/**
	 * 返回一个新的副本对象（不包含cid、contactsNum、hasCustomWatchFace）
	 */
	public MiviRaDevice copy() {
		// Builds a new instance and copies each field directly. Strings are shared, which is
		// harmless because they are immutable. Since mac is copied, the copy equals the original
		// and has the same hash.
		MiviRaDevice miviRaDevice = new MiviRaDevice();
		miviRaDevice.deviceName = deviceName;
		miviRaDevice.sn = sn;
		miviRaDevice.uuidStr = uuidStr;
		miviRaDevice.deviceType = deviceType;
		miviRaDevice.deviceTypeName = deviceTypeName;
		miviRaDevice.deviceModel = deviceModel;
		miviRaDevice.mac = mac;
		miviRaDevice.firmwareVersion = firmwareVersion;
		miviRaDevice.firmwareVersionCode = firmwareVersionCode;
		miviRaDevice.appVersion = appVersion;
		miviRaDevice.appVersionCode = appVersionCode;
		miviRaDevice.vid = vid;
		miviRaDevice.imgUrl = imgUrl;
		miviRaDevice.valid = valid;
		miviRaDevice.faceLimitNum = faceLimitNum;
		miviRaDevice.functionCard = functionCard;
		miviRaDevice.healthCard = healthCard;
		miviRaDevice.watchFuncOnOff = watchFuncOnOff;
		miviRaDevice.latestConnectedTime = latestConnectedTime;
		miviRaDevice.miviraType = miviraType;
		miviRaDevice.flashSize = flashSize;
		miviRaDevice.chipModel = chipModel;
		miviRaDevice.builtInWatchFaces = builtInWatchFaces;
		return miviRaDevice;
	}

}
