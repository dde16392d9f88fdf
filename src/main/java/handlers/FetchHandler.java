/*
 * Adds no handleCommand override, so every command routed here is only logged by CommandHandler.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 数据同步命令（type 4）的处理器。
 */
public final class FetchHandler extends CommandHandler {
    public FetchHandler(XiaomiSupport support) {
        super(support);
    }
}
