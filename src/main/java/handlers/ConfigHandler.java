/*
 * Adds no handleCommand override, so every command routed here is only logged by CommandHandler.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 设置命令（type 12）的处理器。
 */
public final class ConfigHandler extends CommandHandler {
    public ConfigHandler(XiaomiSupport support) {
        super(support);
    }
}
