/*
 * Passes the support object it receives straight to CommandHandler and adds nothing else.
 */
package com.quadalor.BandManager.service.devices;

import handlers.CommandHandler;

/**
 * 运动记录命令（type 17）的处理器。
 */
public final class ActivityHandler extends CommandHandler {
    public ActivityHandler(XiaomiSupport support) {
        super(support);
    }
}
