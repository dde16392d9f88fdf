/*
 * Abstract base for a device connection. Subclasses implement connect and dispose, and the handler
 * given to the constructor stays in the final commandHandler field.
 */
package handlers;

/**
 * 一个设备连接的支持：建立连接、断开，并经 commandHandler（快应用命令的处理器）找到 XiaomiSupport。
 */
public abstract class DeviceSupportBase {

    public final CommandHandler commandHandler;

    protected DeviceSupportBase(CommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    public abstract void connect();

    public abstract void dispose();
}
