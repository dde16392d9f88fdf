/*
 * Owns one band's RFCOMM socket and a dedicated handler thread. Connecting, writing and frame
 * handling all run on that thread in the order they are posted. A second thread blocks on the
 * socket, decodes frames with the support's channel handler and posts each frame to the handler
 * thread for support.onFrame. Each state change goes through setState, which stores the state on
 * the GBDevice and broadcasts it.
 */
package connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.BandManager.service.devices.XiaomiChannelHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import handlers.ConnectionSpecificSupport;

/**
 * 手环的蓝牙 RFCOMM 连接：在自己的 handler 线程上建立连接、写出数据包并处理收到的帧；
 * 另有一个读线程逐帧读取。设备状态的每次改变都经 setState 广播出去。
 */
public final class BluetoothConnector {

    public static final Logger LOG = LoggerFactory.getLogger(BluetoothConnector.class);

    /** 串口服务（SPP）的 UUID。 */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final GBDevice device;
    public final BluetoothDevice btDevice;
    public final Context context;
    public final ConnectionSpecificSupport support;
    public final HandlerThread handlerThread;
    public final Handler handler;
    public BluetoothSocket socket;

    public BluetoothConnector(GBDevice device, BluetoothDevice btDevice, Context context, ConnectionSpecificSupport support) {
        this.device = device;
        this.btDevice = btDevice;
        this.context = context;
        this.support = support;
        // The thread starts in the constructor. This class quits it only after a failed connect or
        // a read failure.
        this.handlerThread = new HandlerThread("BluetoothConnector");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public void setState(GBDevice.State state) {
        device.state = state;
        device.sendDeviceUpdate(context);
    }

    /**
     * 在 handler 线程上打开 socket；成功后为 CONNECTED，启动读线程并开始认证。
     * 失败时为 NOT_CONNECTED；连接期间已被断开（状态回到 NOT_CONNECTED）则关掉刚打开的 socket。
     */
    public void connect() {
        handler.post(() -> {
            setState(GBDevice.State.CONNECTING);
            BluetoothSocket opened;
            try {
                opened = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Writes are posted to the same thread, so a write queued after connect runs only
                // once this task has finished.
                socket = opened;
                opened.connect();
            } catch (IOException | SecurityException e) {
                LOG.error("连接失败: " + device.address, e);
                // Once the thread has quit, later write posts are dropped. setState still takes
                // effect here because it is called directly.
                handlerThread.quit();
                setState(GBDevice.State.NOT_CONNECTED);
                return;
            }
            // Some other code set NOT_CONNECTED while connect was blocking, so the new socket is
            // closed and no read thread starts.
            if (device.state == GBDevice.State.NOT_CONNECTED) {
                close(opened);
                return;
            }
            setState(GBDevice.State.CONNECTED);
            // Reading runs on its own thread because read blocks until a whole frame has arrived.
            new Thread(() -> readLoop(opened), "BluetoothConnector-read").start();
            support.onConnected();
        });
    }

    /** 在 handler 线程上写出；线程已结束时丢弃。 */
    public void write(byte[] data) {
        handler.post(() -> {
            try {
                socket.getOutputStream().write(data);
            } catch (IOException e) {
                LOG.error("写入失败", e);
            }
        });
    }

    /**
     * 读到的每一帧都交给 handler 线程处理。读失败说明连接已断：若不是本机断开的（handler 线程还在），
     * 状态变为 NOT_CONNECTED。
     */
    private void readLoop(BluetoothSocket opened) {
        XiaomiChannelHandler channelHandler = support.channelHandler;
        try {
            InputStream in = opened.getInputStream();
            while (true) {
                XiaomiChannelHandler.Frame frame = channelHandler.read(in);
                // Frames with an unknown channel number are posted too, with a null channel.
                handler.post(() -> support.onFrame(frame));
            }
        } catch (IOException e) {
            // post returns false once the handler thread has quit; in that case this branch leaves
            // both the state and the socket alone.
            if (handler.post(() -> setState(GBDevice.State.NOT_CONNECTED))) {
                LOG.info("连接已断开: " + device.address);
                // quitSafely lets the frames already queued, and the state change just posted, run
                // before the thread stops.
                handlerThread.quitSafely();
                close(opened);
            }
        }
    }

    private static void close(BluetoothSocket opened) {
        try {
            opened.close();
        } catch (IOException e) {
            LOG.error("IO exception while closing socket: ", e);
        }
    }
}
