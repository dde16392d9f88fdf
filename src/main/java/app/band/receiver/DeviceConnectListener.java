package app.band.receiver;

/**
 * 账号设备列表的连接请求：position 行的设备，connect 为 true 时连接，否则断开。
 */
public interface DeviceConnectListener {
    void connectDevice(int position, boolean connect);
}
