/*
 * Connects one Bluetooth link to XiaomiSupport. The constructor creates the connector for the
 * support's device and passes itself to it. connect opens the link, onConnected starts
 * authentication, and onFrame parses each frame's payload into a Command and routes it by type
 * through support.commandHandlers. dispose goes back through XiaomiSupport to disconnect.
 */
package handlers;

import com.google.protobuf.InvalidProtocolBufferException;

import com.quadalor.BandManager.service.devices.XiaomiChannelHandler;
import com.quadalor.BandManager.service.devices.XiaomiSupport;
import com.quadalor.proto.xiaomi.XiaomiProto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import connection.BluetoothConnector;
import connection.ConnectionSession;

/**
 * XiaomiSupport 与一次蓝牙连接之间的一层：建立连接，连上后开始认证，把收到的帧解成命令，
 * 按命令类型交给 XiaomiSupport.commandHandlers 里的处理器。
 */
public final class ConnectionSpecificSupport extends DeviceSupportBase {

    public static final Logger LOG = LoggerFactory.getLogger(ConnectionSpecificSupport.class);

    public final XiaomiSupport support;
    public final XiaomiChannelHandler channelHandler = new XiaomiChannelHandler();
    public final ConnectionSession session;

    public ConnectionSpecificSupport(XiaomiSupport support) {
        super(support.deviceInfoHandler);
        this.support = support;
        // Reads device, btDevice and context from support during construction, so they must
        // already be set; the session lives as long as this object.
        this.session = new ConnectionSession(new BluetoothConnector(support.device, support.btDevice, support.context, this));
    }

    @Override
    public void connect() {
        session.connector.connect();
    }

    @Override
    public void dispose() {
        support.disconnect2();
    }

    /** 在连接的 handler 线程上调用。 */
    public void onConnected() {
        support.authHandler.startAuthentication();
    }

    /** 在连接的 handler 线程上调用；未知通道或解不开的帧只记录。 */
    public void onFrame(XiaomiChannelHandler.Frame frame) {
        // Frames without a recognized channel are dropped before parsing.
        if (frame.channel == null) {
            LOG.info("忽略未知通道的帧");
            return;
        }
        XiaomiProto.Command command;
        try {
            command = XiaomiProto.Command.parseFrom(frame.payload);
        } catch (InvalidProtocolBufferException e) {
            LOG.error("无法解析命令", e);
            return;
        }
        // Looked up by command type; a type with no registered handler is only logged.
        CommandHandler handler = support.commandHandlers.get(command.getType());
        if (handler != null) {
            handler.handleCommand(command);
        } else {
            LOG.info("没有处理器的命令类型 " + command.getType());
        }
    }
}
