/*
 * Adds no handleCommand override, so every command routed here is only logged by CommandHandler.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 电量命令（type 8）的处理器。
 */
public final class BatteryHandler extends CommandHandler {
    public BatteryHandler(XiaomiSupport support) {
        super(support);
    }
}
