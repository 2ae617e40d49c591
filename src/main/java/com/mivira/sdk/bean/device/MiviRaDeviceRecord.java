/*
 * Pairs a MiviRaDevice with live connection data and passes the whole record as a Parcelable.
 * writeToParcel writes the device, the BluetoothDevice, a status code, battery, source and the two
 * server firmware fields, and the Parcel constructor reads them back in that order. A null status
 * reads as ConnectionStatus.Disconnected, both through getStatus and after unparcelling. The
 * nested device goes through its own writeToParcel, so it loses cid, contactsNum and
 * hasCustomWatchFace on the way.
 */
package com.mivira.sdk.bean.device;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import unnamed.ConnectionStatus;

/**
 * Runtime state of one device: the MiviRaDevice plus connection status, battery and server
 * firmware info. Equality and hash delegate to device, so two records match when their devices
 * share a mac.
 */
public final class MiviRaDeviceRecord implements Parcelable {
	
	public static final String DEFAULT_NAME = "Watch";
	/**
	 * Values meant for the source field. The field starts at 0, which matches neither constant
	 * until setSource is called.
	 */
	public static final int SOURCE_MIVIRA = 1;
	public static final int SOURCE_SERVER = 2;
	
	private MiviRaDevice device;
	private BluetoothDevice connectedDev;
	private ConnectionStatus status;
	private int battery;
	private int source;
	/** 服务器上的最新固件版本号 */
	private int firmwareVersionCodeServer;
	private String firmwareVersionNameServer;
	
	/**
	 * Sets only device. status stays null until set, and getStatus reports it as Disconnected.
	 */
	public MiviRaDeviceRecord(MiviRaDevice device) {
		this.device = device;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getBattery() {
		return battery;
	}
	
	public BluetoothDevice getConnectedDev() {
		return connectedDev;
	}
	
	public MiviRaDevice getDevice() {
		return device;
	}
	
	/** 服务器上的最新固件版本号 */
	public int getFirmwareVersionCodeServer() {
		return firmwareVersionCodeServer;
	}
	
	public String getFirmwareVersionNameServer() {
		return firmwareVersionNameServer;
	}
	
	public int getSource() {
		return source;
	}
	
	public ConnectionStatus getStatus() {
		// Substitutes Disconnected for a null status, so callers never receive null from here.
		return status != null ? status : ConnectionStatus.Disconnected;
	}
	
	public void setBattery(int battery) {
		this.battery = battery;
	}
	
	public void setConnectedDev(BluetoothDevice connectedDev) {
		this.connectedDev = connectedDev;
	}
	
	public void setDevice(MiviRaDevice device) {
		this.device = device;
	}
	
	public void setFirmwareVersionCodeServer(int firmwareVersionCodeServer) {
		this.firmwareVersionCodeServer = firmwareVersionCodeServer;
	}
	
	public void setFirmwareVersionNameServer(String firmwareVersionName) {
		this.firmwareVersionNameServer = firmwareVersionName;
	}
	
	public void setSource(int source) {
		this.source = source;
	}
	
	public void setStatus(ConnectionStatus status) {
		this.status = status;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(device, flags);
		dest.writeParcelable(connectedDev, flags);
		// Uses getStatus rather than the field, so a null status is written as Disconnected's
		// code. The Parcel constructor turns the code back into a status with fromCode.
		dest.writeInt(getStatus().getCode());
		dest.writeInt(battery);
		dest.writeInt(source);
		dest.writeInt(firmwareVersionCodeServer);
		dest.writeString(firmwareVersionNameServer);
	}
	
	@Override
	public int hashCode() {
		// Hashes only the device, which in turn hashes only its mac, so this matches equals.
		return Objects.hash(device);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MiviRaDeviceRecord that = (MiviRaDeviceRecord) o;
		// Delegates to MiviRaDevice.equals, so records with the same mac are equal even when their
		// battery or status differ. Two records whose devices are both null are also equal.
		return Objects.equals(device, that.device);
	}
	
	public MiviRaDeviceRecord(Parcel in) {
		// The MiviRaDevice class loader lets readParcelable find MiviRaDevice.CREATOR. This read
		// must come first because the device was written first.
		device = in.readParcelable(MiviRaDevice.class.getClassLoader());
		connectedDev = in.readParcelable(BluetoothDevice.class.getClassLoader());
		final ConnectionStatus status = ConnectionStatus.fromCode(in.readInt());
		// If fromCode returns null for the code read, Disconnected is stored instead.
		this.status = status == null ? ConnectionStatus.Disconnected : status;
		battery = in.readInt();
		source = in.readInt();
		firmwareVersionCodeServer = in.readInt();
		firmwareVersionNameServer = in.readString();
	}
	
	public static final Parcelable.Creator<MiviRaDeviceRecord> CREATOR = new Creator<MiviRaDeviceRecord>() {
		@Override
		public MiviRaDeviceRecord createFromParcel(Parcel in) {
			return new MiviRaDeviceRecord(in);
		}
		
		@Override
		public MiviRaDeviceRecord[] newArray(int size) {
			return new MiviRaDeviceRecord[size];
		}
	};
	
	@Override
	public String toString() {
		// Prints the raw status field, so a record whose status was never set shows null here,
		// while getStatus reports Disconnected.
		return "MiviRaDeviceRecord{" +
				"device=" + device +
				", connectedDev=" + connectedDev +
				", status=" + status +
				", battery=" + battery +
				", 固件版本_Server=" + firmwareVersionCodeServer + '=' + firmwareVersionNameServer +
				'}';
	}
}
