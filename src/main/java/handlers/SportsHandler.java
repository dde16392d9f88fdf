/*
 * Passes the support object up to CommandHandler and adds nothing of its own.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 运动命令（type 22）的处理器。
 */
public final class SportsHandler extends CommandHandler {
    public SportsHandler(XiaomiSupport support) {
        super(support);
    }
}
