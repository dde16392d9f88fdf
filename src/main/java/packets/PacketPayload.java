/*
 * Holds the given array reference itself, so later writes to that array show through.
 */
package packets;

/**
 * 一个待发送的数据包：已分帧的字节。
 */
public final class PacketPayload {

    public final byte[] data;

    public PacketPayload(byte[] data) {
        this.data = data;
    }
}
