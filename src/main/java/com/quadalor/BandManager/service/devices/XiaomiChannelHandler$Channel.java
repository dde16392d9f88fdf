/*
 * Lists the two channels with their frame-header numbers and looks a channel up by its number.
 */
package com.quadalor.BandManager.service.devices;

/**
 * 手环连接上的通道：认证命令（type 1）走 Authentication，其余 protobuf 命令走 ProtobufCommand。
 * id 是帧头里的通道号。
 */
public enum XiaomiChannelHandler$Channel {
    Authentication(1),
    ProtobufCommand(2);

    public final int id;

    XiaomiChannelHandler$Channel(int id) {
        this.id = id;
    }

    /** 未知的通道号为 null。 */
    public static XiaomiChannelHandler$Channel fromId(int id) {
        // A linear scan over the constants; an id such as 3 matches neither and gives null.
        for (XiaomiChannelHandler$Channel channel : values()) {
            if (channel.id == id) {
                return channel;
            }
        }
        return null;
    }
}
