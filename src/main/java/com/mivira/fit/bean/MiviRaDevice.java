/*
 * Describes one paired wearable device: it is filled from JSON by Gson, copied with copy(), and
 * passed between Android components as a Parcelable. Identity rests on the MAC address alone,
 * since equals and hashCode compare only mac, and setMac and parcel reading turn a null MAC into
 * "". writeToParcel and CREATOR must keep the same field order, because a Parcel is read back by
 * position. toString shows the numeric type as a readable label and the last-connected time as
 * formatted text.
 */
package com.mivira.fit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import unnamed.TimeFormats;

public class MiviRaDevice implements Parcelable {
  /**
   * Starts as "" and getSn turns a later null back into "", so callers of getSn never get null.
   */
  private String sn = "";

  private String mac = "";

  /**
   * The JSON key "type" fills this field; renaming the field does not change the key.
   */
  @SerializedName(value = "type")
  private int miviraType;

  private int vid;
  /**
   * cid is reached only through its getter and setter; copy(), the parcel format and toString
   * leave it out, so a copied or unparcelled device has cid 0.
   */
  private int cid;
  private String uuidStr;
  private String deviceName;
  private String deviceType;
  private String deviceTypeName;
  private String deviceModel;
  private String firmwareVersion;
  private int firmwareVersionCode;
  private String appVersion;
  private int appVersionCode;
  private String imgUrl;
  private boolean valid;
  private int faceLimitNum;
  private String functionCard;
  private String healthCard;
  private String watchFuncOnOff;
  private long latestConnectedTime; // 最后一次连接成功的时间

  public MiviRaDevice() {}

  /**
   * Used only by toString: 0 to 3 map to fixed labels, and any other value, e.g. 7, maps to the
   * unknown-type label.
   */
  private String miviraTypeName(int type) {
    if (type == 0) {
      return "默认类型";
    } else if (type == 1) {
      return "蓝牙手表";
    } else if (type == 2) {
      return "4G手表";
    } else if (type == 3) {
      return "蓝牙手环";
    } else {
      return "未知类型";
    }
  }

  /**
   * Field-by-field copy into a new object; String fields are shared references, which is enough
   * because Strings are immutable. Fields added to the class must be added here by hand.
   */
  public MiviRaDevice copy() {
    MiviRaDevice copy = new MiviRaDevice();
    copy.deviceName = deviceName;
    copy.sn = sn;
    copy.uuidStr = uuidStr;
    copy.deviceType = deviceType;
    copy.deviceTypeName = deviceTypeName;
    copy.deviceModel = deviceModel;
    copy.mac = mac;
    copy.firmwareVersion = firmwareVersion;
    copy.firmwareVersionCode = firmwareVersionCode;
    copy.appVersion = appVersion;
    copy.appVersionCode = appVersionCode;
    copy.vid = vid;
    copy.imgUrl = imgUrl;
    copy.valid = valid;
    copy.faceLimitNum = faceLimitNum;
    copy.functionCard = functionCard;
    copy.healthCard = healthCard;
    copy.watchFuncOnOff = watchFuncOnOff;
    copy.latestConnectedTime = latestConnectedTime;
    copy.miviraType = miviraType;
    return copy;
  }

  /**
   * 0 means the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Two devices with the same MAC are equal even if sn, name or firmware differ. The getClass test
   * means an instance of a subclass never equals a plain MiviRaDevice.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MiviRaDevice device = (MiviRaDevice) o;
    return Objects.equals(mac, device.mac);
  }

  public String getAppVersion() {
    return appVersion;
  }

  public int getAppVersionCode() {
    return appVersionCode;
  }

  public int getCid() {
    return cid;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getDeviceTypeName() {
    return deviceTypeName;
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

  public String getImgUrl() {
    return imgUrl;
  }

  public long getLatestConnectedTime() {
    return latestConnectedTime;
  }

  public String getMac() {
    return mac;
  }

  public int getMiviraType() {
    return miviraType;
  }

  /**
   * Returns "" rather than null, which covers a null from setSn(null) or from a parcel.
   */
  public String getSn() {
    return sn == null ? "" : sn;
  }

  public String getUuidStr() {
    return uuidStr;
  }

  public int getVid() {
    return vid;
  }

  public String getWatchFuncOnOff() {
    return watchFuncOnOff;
  }

  /**
   * Hashes only mac, matching equals; changing mac while the object sits in a HashSet or HashMap
   * key leaves it in the wrong bucket.
   */
  @Override
  public int hashCode() {
    return Objects.hash(mac);
  }

  public boolean isValid() {
    return valid;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setAppVersionCode(int appVersionCode) {
    this.appVersionCode = appVersionCode;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDeviceTypeName(String deviceTypeName) {
    this.deviceTypeName = deviceTypeName;
  }

  public void setFaceLimitNum(int faceLimitNum) {
    this.faceLimitNum = faceLimitNum;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public void setFirmwareVersionCode(int firmwareVersionCode) {
    this.firmwareVersionCode = firmwareVersionCode;
  }

  public void setFunctionCard(String functionCard) {
    this.functionCard = functionCard;
  }

  public void setHealthCard(String healthCard) {
    this.healthCard = healthCard;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public void setLatestConnectedTime(long latestConnectedTime) {
    this.latestConnectedTime = latestConnectedTime;
  }

  /**
   * Null becomes "", so two devices with no MAC compare equal and hash alike.
   */
  public void setMac(String mac) {
    this.mac = mac == null ? "" : mac;
  }

  public void setMiviraType(int miviraType) {
    this.miviraType = miviraType;
  }

  /**
   * No null guard here; getSn handles the null instead.
   */
  public void setSn(String sn) {
    this.sn = sn;
  }

  public void setUuidStr(String uuidStr) {
    this.uuidStr = uuidStr;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public void setVid(int vid) {
    this.vid = vid;
  }

  public void setWatchFuncOnOff(String watchFuncOnOff) {
    this.watchFuncOnOff = watchFuncOnOff;
  }

  /**
   * A latestConnectedTime of 0 is shown as "NULL" instead of being formatted; for example, a
   * device never connected prints latestConnectedTime=NULL.
   */
  @Override
  public String toString() {
    return "MiviRaDevice{"
      + "mac="
      + mac
      + ", sn="
      + sn
      + ", miviraType="
      + miviraTypeName(miviraType)
      + ", deviceName="
      + deviceName
      + ", deviceType="
      + deviceType
      + ", deviceTypeName="
      + deviceTypeName
      + ", firmwareVersion="
      + firmwareVersion
      + ", firmwareVersionCode="
      + firmwareVersionCode
      + ", valid="
      + valid
      + ", faceLimitNum="
      + faceLimitNum
      + ", functionCard="
      + functionCard
      + ", healthCard="
      + healthCard
      + ", watchFuncOnOff="
      + watchFuncOnOff
      + ", latestConnectedTime="
      + (latestConnectedTime == 0 ? "NULL" : TimeFormats.format(latestConnectedTime))
      + '}';
  }

  /**
   * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering a
   * field on one side without the other shifts every later value.
   */
  public static final Creator<MiviRaDevice> CREATOR =
    new Creator<MiviRaDevice>() {
      @Override
      public MiviRaDevice createFromParcel(Parcel in) {
        MiviRaDevice device = new MiviRaDevice();
        device.deviceName = in.readString();
        device.sn = in.readString();
        device.uuidStr = in.readString();
        device.deviceType = in.readString();
        device.deviceTypeName = in.readString();
        device.deviceModel = in.readString();
        device.mac = in.readString();
        // Keeps the non-null mac rule for objects rebuilt from a parcel, since readString can
        // yield null.
        if (device.mac == null) device.mac = "";
        device.firmwareVersion = in.readString();
        device.firmwareVersionCode = in.readInt();
        device.appVersion = in.readString();
        device.appVersionCode = in.readInt();
        device.vid = in.readInt();
        device.imgUrl = in.readString();
        // valid travels as an int, 1 for true and 0 for false; any value other than 1 reads back
        // as false.
        device.valid = in.readInt() == 1;
        device.faceLimitNum = in.readInt();
        device.functionCard = in.readString();
        device.healthCard = in.readString();
        device.watchFuncOnOff = in.readString();
        device.latestConnectedTime = in.readLong();
        device.miviraType = in.readInt();

        return device;
      }

      @Override
      public MiviRaDevice[] newArray(int size) {
        return new MiviRaDevice[size];
      }
    };

  /**
   * Writes 20 values in a fixed order; cid is not among them.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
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
    dest.writeInt(valid ? 1 : 0);
    dest.writeInt(faceLimitNum);
    dest.writeString(functionCard);
    dest.writeString(healthCard);
    dest.writeString(watchFuncOnOff);
    dest.writeLong(latestConnectedTime);
    dest.writeInt(miviraType);
  }
}
