/*
 * Passes the support object up to CommandHandler and adds no members or overrides of its own.
 */
package handlers;

import com.quadalor.BandManager.service.devices.XiaomiSupport;

/**
 * 通知命令（type 10）的处理器。
 */
public final class NotificationHandler extends CommandHandler {
    public NotificationHandler(XiaomiSupport support) {
        super(support);
    }
}
