/*
 * Acts as the device-support entry point: it owns a table of command handlers keyed by protobuf
 * command type and turns outgoing commands into encoded packets. The first send creates a
 * ConnectionSpecificSupport through ensureConnection. Later sends and disconnect2 reuse that one
 * instance through the shared connectionSupport field. Each outgoing command is encoded by the
 * support's channel handler, wrapped in a single packet and sent through the session's connector.
 * disconnect2 tears that connector down: it stops its handler thread, closes its socket and marks
 * it not connected.
 */
package com.quadalor.BandManager.service.devices;

import androidx.annotation.Nullable;

import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.proto.xiaomi.XiaomiProto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.Map;

import devicesupport.AbstractDeviceSupport;

import connection.BluetoothConnector;
import connection.ConnectionSession;
import connection.PacketRequest;

import packets.PacketPayload;

import handlers.AlarmHandler;
import handlers.AuthHandler;
import handlers.BatteryHandler;
import handlers.CommandHandler;
import handlers.ConfigHandler;
import handlers.ConnectionSpecificSupport;
import handlers.DeviceSupportBase;
import handlers.FetchHandler;
import handlers.MusicHandler;
import handlers.NotificationHandler;
import handlers.ScreenHandler;
import handlers.SportsHandler;
import handlers.StateHandler;

import deviceinfo.DeviceInfoHandler;

public final class XiaomiSupport extends AbstractDeviceSupport {
    public static final Logger LOG = LoggerFactory.getLogger(XiaomiSupport.class);


    /**
     * These five handlers are public fields as well as entries in commandHandlers, while the
     * handlers built in the constructor can be reached only through the map.
     */
    public final AuthHandler authHandler = new AuthHandler(this);
    public final BatteryHandler batteryHandler = new BatteryHandler(this);
    public final FetchHandler fetchHandler = new FetchHandler(this);
    public final DeviceInfoHandler deviceInfoHandler = new DeviceInfoHandler(this);
    public final SportsHandler sportsHandler = new SportsHandler(this);


    public @Nullable String cachedValue = null;
    /**
     * Stays null until the first ensureConnection call, and disconnect2 does nothing while it is
     * null.
     */
    public @Nullable ConnectionSpecificSupport connectionSupport = null;

    /**
     * A LinkedHashMap, so iterating it visits handlers in the order the constructor registers
     * them, starting with type 1.
     */
    public final Map<Integer, CommandHandler> commandHandlers = new CommandHandlerMap();

    /**
     * Registers twelve handlers under distinct type numbers, so no put overwrites another. Type 1
     * goes to authHandler, matching the Authentication channel that sendProtobufCommand uses for
     * type 1.
     */
    public XiaomiSupport() {
        MusicHandler musicHandler = new MusicHandler(this);
        AlarmHandler alarmHandler = new AlarmHandler(this);
        ActivityHandler activityHandler = new ActivityHandler(this);
        NotificationHandler notificationHandler = new NotificationHandler(this);
        StateHandler stateHandler = new StateHandler(this);
        ConfigHandler configHandler = new ConfigHandler(this);
        ScreenHandler screenHandler = new ScreenHandler(this);
        //构建命令处理器 通过command的type查找对应的handler

        commandHandlers.put(1, authHandler);
        commandHandlers.put(18, musicHandler);
        commandHandlers.put(8, batteryHandler);
        commandHandlers.put(7, alarmHandler);
        commandHandlers.put(17, activityHandler);
        commandHandlers.put(10, notificationHandler);
        commandHandlers.put(2, stateHandler);
        commandHandlers.put(12, configHandler);
        commandHandlers.put(4, fetchHandler);
        commandHandlers.put(20, deviceInfoHandler);
        commandHandlers.put(22, sportsHandler);
        commandHandlers.put(21, screenHandler);
    }

    /**
     * Does not clear connectionSupport, so a later ensureConnection call returns the same support
     * and session.
     */
    public void disconnect2() {
        if (connectionSupport != null) {
            BluetoothConnector connector = connectionSupport.session.connector;

            if (connector != null) {
                // quit is called only on a live thread, so calling disconnect2 twice skips this
                // step the second time.
                if(connector.handlerThread.isAlive()) {
                    connector.handlerThread.quit();
                }
                // A null or already disconnected socket is not closed again. If close throws, the
                // error is only logged.
                if(connector.socket != null && connector.socket.isConnected()) {
                    try {
                        connector.socket.close();
                    } catch (IOException e) {
                        BluetoothConnector.LOG.error("IO exception while closing socket in disconnect(): ", e);
                    }
                }
                // Reached whenever a connector exists, even if the socket was null or closing it
                // failed.
                connector.setState(GBDevice.State.NOT_CONNECTED);
            }
        }
    }


    /**
     * Creates the support lazily on first call and returns that same instance on every later call.
     */
    public DeviceSupportBase ensureConnection() {
        if (connectionSupport == null) {
            LOG.info("***KS*** Create connection specific support");
            connectionSupport = new ConnectionSpecificSupport(this);
        }
        return connectionSupport;
    }
    /**
     * Builds a command with only type and subtype set. For example, sendCommand("x", 8, 1) sends
     * type 8, subtype 1 on the ProtobufCommand channel.
     */
    public void sendCommand(String taskName, int type, int subtype) {
        sendProtobufCommand(taskName, XiaomiProto.Command.newBuilder().setType(type).setSubtype(subtype).build());
    }

    public void sendProtobufCommand(String taskName, XiaomiProto.Command command) {
        // The cast holds because ensureConnection returns the connectionSupport field, which is
        // declared as ConnectionSpecificSupport.
        ConnectionSpecificSupport support = (ConnectionSpecificSupport) ensureConnection();

        ConnectionSession session = support.session;
        byte[] rawData;
        try {
            PacketPayload pkt;
            PacketRequest builder = new PacketRequest("send " + taskName);

            // Only type 1 is encoded on the Authentication channel, and every other type uses
            // ProtobufCommand. In both branches the request carries exactly one packet.
            if (command.getType() == 1) {
                rawData = support.channelHandler.encode(XiaomiChannelHandler$Channel.Authentication, command.toByteArray());
                pkt = new PacketPayload(rawData);
                builder.addPacket(pkt);
            } else {
                rawData = support.channelHandler.encode(XiaomiChannelHandler$Channel.ProtobufCommand, command.toByteArray());
                pkt = new PacketPayload(rawData);
                builder.addPacket(pkt);
            }
            builder.send(session.connector);

        } catch (Exception ex) {
            ConnectionSpecificSupport.LOG.error("Caught unexpected exception while sending command, device may not have been informed!", ex);
        }
    }
}
