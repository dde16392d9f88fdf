/*
 * Passes the support object up to CommandHandler and adds no members or overrides of its own.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 表盘与屏幕命令（type 21）的处理器。
 */
public final class ScreenHandler extends CommandHandler {
    public ScreenHandler(XiaomiSupport support) {
        super(support);
    }
}
