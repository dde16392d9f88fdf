/*
 * An immutable pair of a device's Bluetooth MAC address and its connection token, used inside
 * DeviceInfo.
 */
package com.quadalor.xiaomi;

/**
 * 小米账号下一台设备的连接信息：蓝牙 MAC 与连接用的授权码（token）。
 */
public final class DeviceDetail {
    private final String mac;
    private final String token;

    public DeviceDetail(String mac, String token) {
        this.mac = mac;
        this.token = token;
    }

    public String getMac() {
        return mac;
    }

    public String getToken() {
        return token;
    }
}
