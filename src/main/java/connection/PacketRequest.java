/*
 * Collects payloads for one named request and writes them over a connector. addPacket appends a
 * payload and returns this, so calls can chain. send logs the name, then writes each payload's
 * data in the order it was added.
 */
package connection;

import android.util.Log;

import java.util.ArrayList;

import packets.PacketPayload;

/**
 * 一组按顺序发送的数据包，name 用于日志。
 */
public final class PacketRequest {

    public final String name;
    public final ArrayList<PacketPayload> packets = new ArrayList<>();

    public PacketRequest(String name) {
        this.name = name;
    }

    public PacketRequest addPacket(PacketPayload packet) {
        packets.add(packet);
        return this;
    }

    public void send(BluetoothConnector connector) {
        Log.d("PacketRequest", name);
        for (PacketPayload packet : packets) {
            connector.write(packet.data);
        }
    }
}
