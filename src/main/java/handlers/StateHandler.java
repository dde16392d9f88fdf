/*
 * Passes the support object up to CommandHandler and adds nothing of its own.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 设备状态命令（type 2）的处理器。
 */
public final class StateHandler extends CommandHandler {
    public StateHandler(XiaomiSupport support) {
        super(support);
    }
}
