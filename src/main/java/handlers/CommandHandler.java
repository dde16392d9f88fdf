/*
 * Gives every handler its XiaomiSupport and a fallback handleCommand. Overriding handlers such as
 * AuthHandler and DeviceInfoHandler pass subtypes they do not know to this fallback.
 */
package handlers;

import android.util.Log;

import com.quadalor.BandManager.service.devices.XiaomiSupport;
import com.quadalor.proto.xiaomi.XiaomiProto;

/**
 * 手环命令处理器的基类：XiaomiSupport 按应答的命令类型把它交给对应的处理器。
 * 没有覆盖 handleCommand 的处理器只记录收到的命令。
 */
public class CommandHandler {

    public final XiaomiSupport support;

    public CommandHandler(XiaomiSupport support) {
        this.support = support;
    }

    public void handleCommand(XiaomiProto.Command command) {
        // The log names the concrete subclass and gives type and subtype, e.g. AuthHandler with
        // 1/5.
        Log.d("XiaomiSupport", getClass().getSimpleName() + " 未处理的命令 " + command.getType() + "/" + command.getSubtype());
    }
}
