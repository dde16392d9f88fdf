/*
 * Adds no handleCommand override, so every command routed here is only logged by CommandHandler.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 闹钟命令（type 7）的处理器。
 */
public final class AlarmHandler extends CommandHandler {
    public AlarmHandler(XiaomiSupport support) {
        super(support);
    }
}
