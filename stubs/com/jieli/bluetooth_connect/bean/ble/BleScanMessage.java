package com.jieli.bluetooth_connect.bean.ble;

/** Stand-in for the JieLi bluetooth_connect library's scan record of a watch: its classic address, type, vendor id and flags. */
public class BleScanMessage {
    private String edrAddr;
    private int deviceType = -1;
    private int vid;
    private int connectWay;
    private boolean isOTA;

    public String getEdrAddr() { return edrAddr; }
    public void setEdrAddr(String edrAddr) { this.edrAddr = edrAddr; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public int getVid() { return vid; }
    public void setVid(int vid) { this.vid = vid; }
    public int getConnectWay() { return connectWay; }
    public void setConnectWay(int connectWay) { this.connectWay = connectWay; }
    public boolean isOTA() { return isOTA; }
    public void setOTA(boolean OTA) { isOTA = OTA; }

    @Override
    public String toString() {
        return "BleScanMessage{edrAddr=" + edrAddr + ", deviceType=" + deviceType + ", vid=" + vid + ", isOTA=" + isOTA + "}";
    }
}
