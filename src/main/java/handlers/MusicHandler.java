/*
 * Adds no handleCommand override, so every command routed here is only logged by CommandHandler.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 音乐控制命令（type 18）的处理器。
 */
public final class MusicHandler extends CommandHandler {
    public MusicHandler(XiaomiSupport support) {
        super(support);
    }
}
