/*
 * Builds and parses the length-prefixed frames of the band link. encode wraps a payload for a
 * channel. read scans a stream for the header, then reads the channel byte, the length and exactly
 * that many payload bytes.
 */
package com.quadalor.BandManager.service.devices;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 手环连接的分帧：每帧为 2 字节帧头 0xA5 0xA5、1 字节通道号、2 字节负载长度（小端），再接负载。
 */
public final class XiaomiChannelHandler {

    public static final int MAGIC = 0xA5;

    /** 一帧解出的通道与负载。 */
    public static final class Frame {
        public final XiaomiChannelHandler$Channel channel;
        public final byte[] payload;

        public Frame(XiaomiChannelHandler$Channel channel, byte[] payload) {
            this.channel = channel;
            this.payload = payload;
        }
    }

    public byte[] encode(XiaomiChannelHandler$Channel channel, byte[] payload) {
        // The length must fit in two bytes, so a frame carries at most 65535 payload bytes.
        if (payload.length > 0xFFFF) {
            throw new IllegalArgumentException("payload too long: " + payload.length);
        }
        byte[] frame = new byte[5 + payload.length];
        frame[0] = (byte) MAGIC;
        frame[1] = (byte) MAGIC;
        frame[2] = (byte) channel.id;
        // The length is little-endian: a 300-byte payload gives 0x2C and then 0x01.
        frame[3] = (byte) (payload.length & 0xFF);
        frame[4] = (byte) ((payload.length >> 8) & 0xFF);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        return frame;
    }

    /**
     * 读下一帧，阻塞到整帧读完；帧头之前的字节被跳过。流结束时抛 EOFException。
     * 通道号未知的帧以 channel 为 null 返回。
     */
    public Frame read(InputStream in) throws IOException {
        // DataInputStream keeps no buffer of its own, so wrapping the stream on each call consumes
        // no bytes beyond the current frame.
        DataInputStream data = new DataInputStream(in);
        int previous = -1;
        while (true) {
            int b = data.read();
            if (b < 0) {
                throw new EOFException();
            }
            // The header is two 0xA5 bytes in a row. previous starts at -1, so a single leading
            // 0xA5 is not enough; for input 00 A5 A5 the loop stops after the third byte.
            if (previous == MAGIC && b == MAGIC) {
                break;
            }
            previous = b;
        }
        int channelId = data.readUnsignedByte();
        int length = data.readUnsignedByte() | (data.readUnsignedByte() << 8);
        byte[] payload = new byte[length];
        // Throws EOFException if the stream ends partway through the payload.
        data.readFully(payload);
        return new Frame(XiaomiChannelHandler$Channel.fromId(channelId), payload);
    }
}
