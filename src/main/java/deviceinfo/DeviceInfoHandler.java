/*
 * Drives quick-app installs and records the band's app list. installRpk stores the package in
 * installing and asks the band to accept it. Each subtype 1 or 2 reply then makes handleCommand
 * send the next 4096-byte chunk from the offset the band reports, and subtype 4 ends the install.
 * installing is the state shared between the caller of installRpk and the replies: while it is
 * null, replies for subtypes 1, 2 and 4 are ignored, and success or any failure sets it back to
 * null. The app digests live in the static rpkShas map, which all instances share.
 */
package deviceinfo;

import android.content.Intent;
import android.util.Log;

import broadcast.BroadcastQueue;

import com.google.protobuf.ByteString;

import com.quadalor.BandManager.deviceevents.GBDeviceEventAppMessage;
import com.quadalor.BandManager.impl.GBDeviceApp;
import com.quadalor.BandManager.service.devices.XiaomiSupport;
import com.quadalor.proto.xiaomi.XiaomiProto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import handlers.CommandHandler;

/**
 * 快应用命令（type 20）：应用列表（0）、安装（1 开始，2 安装包数据，4 安装结果）与卸载（3）的应答。
 * 应用列表记下每个应用安装包的 SHA-256（rpkShas，卸载要用），并以 device_app_changed（action 0）
 * 广播；安装的开始、进度与结果以 action 1/2 广播。
 */
public final class DeviceInfoHandler extends CommandHandler {

    /** 每块安装包数据的字节数。 */
    public static final int CHUNK_SIZE = 4096;

    /** 最近一次应用列表里的包名 → 安装包 SHA-256。 */
    public static final Map<String, byte[]> rpkShas = new ConcurrentHashMap<>();

    /** 正在传送的安装包；没有安装进行时为 null。 */
    private volatile byte[] installing;

    /**
     * support supplies the context for broadcasts and sends the commands; CommandHandler keeps it
     * in its final field.
     */
    public DeviceInfoHandler(XiaomiSupport support) {
        super(support);
    }

    /** 开始把安装包传给手环：先发大小与 SHA-256，手环接受后逐块发送。 */
    public void installRpk(byte[] rpk) {
        // Set before anything is sent, so the band's first reply already finds the package to read
        // from.
        installing = rpk;
        new GBDeviceEventAppMessage(GBDeviceEventAppMessage.Status.STARTED, "开始安装").send(support.context);
        // Starts the progress at 0 before the band has answered.
        sendProgress(0);
        // The band is told the total size and the digest of the whole package before any data is
        // sent.
        XiaomiProto.RpkInstall.Builder install = XiaomiProto.RpkInstall.newBuilder()
                .setSize(rpk.length)
                .setSha(ByteString.copyFrom(sha256(rpk)));
        XiaomiProto.Command command = XiaomiProto.Command.newBuilder()
                .setType(20)
                .setSubtype(1)
                .setRpkMessage(XiaomiProto.RpkMessage.newBuilder().setRpkInstall(install))
                .build();
        support.sendProtobufCommand("install rpk", command);
    }

    @Override
    public void handleCommand(XiaomiProto.Command command) {
        // Subtypes 0 and 3 are handled whether or not an install is running; 1, 2 and 4 only while
        // installing is set.
        switch (command.getSubtype()) {
            case 0:
                onAppList(command.getRpkMessage().getRpkList().getAppsList());
                break;
            case 1:
                if (installing == null) {
                    return;
                }
                // Any non-zero status is a refusal. The band's message is shown, or the fallback
                // text when the message is empty.
                if (command.getStatus() != 0) {
                    installFailed(GBDeviceEventAppMessage.Status.INSTALL_FAILED, command.getMessage(), "手环拒绝安装");
                } else {
                    // Acceptance starts the transfer at offset 0; after that, each subtype 2 reply
                    // drives the next chunk.
                    sendChunk(0);
                }
                break;
            case 2:
                if (installing == null) {
                    return;
                }
                if (command.getStatus() != 0) {
                    installFailed(GBDeviceEventAppMessage.Status.TRANSFER_FAILED, command.getMessage(), "安装包传输失败");
                    return;
                }
                // The offset in the reply is used both as the number of bytes the band now holds
                // and as where the next chunk starts.
                int received = command.getRpkMessage().getRpkChunk().getOffset();
                // Multiplied as long so large packages do not overflow int: with 10000 bytes and
                // offset 8192, progress is 819200 / 10000 = 81.
                sendProgress((int) (received * 100L / installing.length));
                // Once the offset reaches the length, no chunk is sent and the install waits for
                // the subtype 4 result.
                if (received < installing.length) {
                    sendChunk(received);
                }
                break;
            case 3:
                // Uninstall results are only logged; no broadcast is sent and rpkShas is left
                // unchanged.
                if (command.getStatus() != 0) {
                    Log.w("DeviceInfoHandler", "卸载失败: " + command.getMessage());
                }
                break;
            case 4:
                if (installing == null) {
                    return;
                }
                if (command.getStatus() == 0) {
                    // Cleared before the success broadcast, so any later install replies are
                    // ignored.
                    installing = null;
                    new GBDeviceEventAppMessage(GBDeviceEventAppMessage.Status.SUCCESS, "安装成功").send(support.context);
                } else {
                    installFailed(GBDeviceEventAppMessage.Status.INSTALL_FAILED, command.getMessage(), "手环安装失败");
                }
                break;
            default:
                super.handleCommand(command);
                break;
        }
    }

    private void onAppList(List<XiaomiProto.RpkInfoList> list) {
        // Cleared first so the map holds only the apps in this list. Because the map is static,
        // every instance sees the replacement.
        rpkShas.clear();
        List<GBDeviceApp> apps = new ArrayList<>();
        for (XiaomiProto.RpkInfoList info : list) {
            // A duplicated id keeps the last digest but still adds a second app entry.
            rpkShas.put(info.getId(), info.getSha().toByteArray());
            apps.add(new GBDeviceApp(info.getId(), info.getName(), GBDeviceApp.Type.QUICK_APP));
        }
        Intent intent = new Intent(GBDeviceEventAppMessage.ACTION_DEVICE_APP_CHANGED);
        intent.putExtra("device_app_action_type", 0);
        intent.putExtra("app_count", apps.size());
        // Each app is flattened into indexed extras (app_id0, app_name0 and so on), and app_count
        // tells the receiver how many to read.
        for (int i = 0; i < apps.size(); i++) {
            intent.putExtra("app_id" + i, apps.get(i).id);
            intent.putExtra("app_name" + i, apps.get(i).name);
        }
        BroadcastQueue.getInstance(support.context).sendBroadcast(intent);
    }

    private void sendChunk(int offset) {
        // The last chunk is clipped to the package end: for 10000 bytes, offset 8192 gives end
        // 10000 and a 1808-byte chunk. installing must be non-null here.
        int end = Math.min(offset + CHUNK_SIZE, installing.length);
        XiaomiProto.RpkChunk.Builder chunk = XiaomiProto.RpkChunk.newBuilder()
                .setOffset(offset)
                .setData(ByteString.copyFrom(Arrays.copyOfRange(installing, offset, end)));
        XiaomiProto.Command command = XiaomiProto.Command.newBuilder()
                .setType(20)
                .setSubtype(2)
                .setRpkMessage(XiaomiProto.RpkMessage.newBuilder().setRpkChunk(chunk))
                .build();
        // The offset in the log label identifies which chunk was sent.
        support.sendProtobufCommand("rpk data " + offset, command);
    }

    private void sendProgress(int percent) {
        Intent intent = new Intent(GBDeviceEventAppMessage.ACTION_DEVICE_APP_CHANGED);
        intent.putExtra("device_app_action_type", 2);
        intent.putExtra("progress", percent);
        BroadcastQueue.getInstance(support.context).sendBroadcast(intent);
    }

    private void installFailed(GBDeviceEventAppMessage.Status status, String message, String fallback) {
        installing = null;
        // Clears installing before broadcasting, so the failure ends the install and later replies
        // for it are dropped.
        new GBDeviceEventAppMessage(status, message.isEmpty() ? fallback : message).send(support.context);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
