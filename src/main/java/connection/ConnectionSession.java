/*
 * Holds the connector of one device connection in a final public field that is fixed when the
 * session is created.
 */
package connection;

/**
 * 一次设备连接的会话，持有这次连接的 BluetoothConnector。
 */
public final class ConnectionSession {

    public final BluetoothConnector connector;

    public ConnectionSession(BluetoothConnector connector) {
        this.connector = connector;
    }
}
