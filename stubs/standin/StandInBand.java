package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanResult;

import app.band.BandDeviceManager;
import app.band.BluetoothHelper;

import connection.BluetoothConnector;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.quadalor.BandManager.service.devices.XiaomiChannelHandler;
import com.quadalor.BandManager.service.devices.XiaomiChannelHandler$Channel;
import com.quadalor.proto.xiaomi.XiaomiProto;

import handlers.ConnectionSpecificSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a fitness band, which can't be had here: it plays the band's side of the app's
 * Bluetooth link over Robolectric's shadowed RFCOMM socket. Started with a MAC, a name, a model
 * and an auth key (hex), it is paired and answers BLE scans under that name, attaches to each
 * socket the watched BluetoothHelpers (BandDeviceManager's, and any passed to {@link #watch})
 * open for its MAC, and speaks XiaomiChannelHandler frames of XiaomiProto commands: mutual
 * HMAC-SHA256 authentication with its own key (type 1), the installed-app list with SHA-256s
 * (20/0), an rpk upload with progress (20/1, 20/2) installed under its manifest.json "package"
 * (result 20/4), and deletion by id (20/3). Its installed apps live as long as the object.
 */
public class StandInBand {

    /** An installed app: package id, display name and the SHA-256 of its rpk. */
    public static final class App {
        public final String id;
        public final String name;
        public final byte[] sha;

        App(String id, String name, byte[] sha) {
            this.id = id;
            this.name = name;
            this.sha = sha;
        }
    }

    public final String mac;
    public final String name;
    public final String model;
    private final byte[] key;
    private final Map<String, App> apps = new LinkedHashMap<>();
    private final List<BluetoothHelper> helpers = new ArrayList<>();
    private final Set<BluetoothSocket> served = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<Closeable> open = new ArrayList<>();
    private final XiaomiChannelHandler frames = new XiaomiChannelHandler();
    private volatile boolean running;
    private Thread watcher;

    public StandInBand(String mac, String name, String model, String authKey) {
        this.mac = mac;
        this.name = name;
        this.model = model;
        this.key = hex(authKey);
    }

    /** Makes the band paired and visible to BLE scans, and starts answering the app's sockets. */
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        watch(BandDeviceManager.getInstance(app).connection);
        running = true;
        watcher = new Thread(this::watchSockets, "StandInBand-" + mac);
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Also answers the sockets this helper opens (e.g. one that is not BandDeviceManager's). */
    public synchronized void watch(BluetoothHelper helper) {
        helpers.add(helper);
    }

    /** Stops answering and drops every open link; the app sees its connection end. */
    public void stop() {
        running = false;
        synchronized (this) {
            for (Closeable c : open) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
            open.clear();
        }
    }

    /** The installed apps by id, in install order. */
    public synchronized Map<String, App> apps() {
        return new LinkedHashMap<>(apps);
    }

    /** Installs an app as an upload would (also to give the band apps before a run). */
    public synchronized void install(String id, String appName, byte[] rpk) {
        apps.put(id, new App(id, appName, sha256(rpk)));
    }

    private void watchSockets() {
        while (running) {
            List<BluetoothHelper> watched;
            synchronized (this) {
                watched = new ArrayList<>(helpers);
            }
            for (BluetoothHelper helper : watched) {
                if (helper.deviceSupport instanceof ConnectionSpecificSupport) {
                    BluetoothConnector connector = ((ConnectionSpecificSupport) helper.deviceSupport).session.connector;
                    BluetoothSocket socket = connector.socket;
                    if (socket != null && mac.equals(connector.btDevice.getAddress()) && served.add(socket)) {
                        // Robolectric hands every device the same socket until reset; a real band
                        // gets a new one per connection, so the next createRfcommSocket makes one.
                        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
                        Thread session = new Thread(() -> serve(socket), "StandInBand-link-" + mac);
                        session.setDaemon(true);
                        session.start();
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One link: reads the app's frames until it closes its side (or stop()), answering each. */
    private void serve(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = shadowOf(socket);
        InputStream fromApp = shadow.getOutputStreamSink();
        OutputStream toApp = shadow.getInputStreamFeeder();
        synchronized (this) {
            open.add(fromApp);
            open.add(toApp);
        }
        byte[] phoneNonce = null;
        byte[] watchNonce = null;
        boolean authenticated = false;
        ByteArrayOutputStream upload = null;
        XiaomiProto.RpkInstall expected = null;
        try {
            while (running) {
                XiaomiProto.Command c = XiaomiProto.Command.parseFrom(frames.read(fromApp).payload);
                XiaomiProto.Command.Builder reply = XiaomiProto.Command.newBuilder().setType(c.getType()).setSubtype(c.getSubtype());
                if (c.getType() == 1 && c.getSubtype() == 0) {
                    phoneNonce = c.getAuth().getPhoneNonce().toByteArray();
                    watchNonce = new byte[16];
                    new SecureRandom().nextBytes(watchNonce);
                    reply.setAuth(XiaomiProto.Auth.newBuilder()
                            .setWatchNonce(ByteString.copyFrom(watchNonce))
                            .setWatchHmac(ByteString.copyFrom(hmac(phoneNonce, watchNonce))));
                } else if (c.getType() == 1 && c.getSubtype() == 1) {
                    authenticated = watchNonce != null
                            && MessageDigest.isEqual(hmac(watchNonce, phoneNonce), c.getAuth().getPhoneHmac().toByteArray());
                    if (!authenticated) {
                        reply.setStatus(1).setMessage("授权码错误，手环拒绝连接");
                    }
                } else if (!authenticated) {
                    reply.setStatus(1).setMessage("未认证");
                } else if (c.getType() == 20 && c.getSubtype() == 0) {
                    XiaomiProto.RpkList.Builder list = XiaomiProto.RpkList.newBuilder();
                    for (App a : apps().values()) {
                        list.addApps(XiaomiProto.RpkInfoList.newBuilder().setId(a.id).setName(a.name).setSha(ByteString.copyFrom(a.sha)));
                    }
                    reply.setRpkMessage(XiaomiProto.RpkMessage.newBuilder().setRpkList(list));
                } else if (c.getType() == 20 && c.getSubtype() == 1) {
                    expected = c.getRpkMessage().getRpkInstall();
                    upload = new ByteArrayOutputStream();
                    if (expected.getSize() <= 0) {
                        upload = null;
                        reply.setStatus(1).setMessage("安装包大小无效");
                    }
                } else if (c.getType() == 20 && c.getSubtype() == 2) {
                    XiaomiProto.RpkChunk chunk = c.getRpkMessage().getRpkChunk();
                    if (upload == null || chunk.getOffset() != upload.size()
                            || upload.size() + chunk.getData().size() > expected.getSize()) {
                        upload = null;
                        reply.setStatus(1).setMessage("安装包数据错误");
                    } else {
                        chunk.getData().writeTo(upload);
                        reply.setRpkMessage(XiaomiProto.RpkMessage.newBuilder()
                                .setRpkChunk(XiaomiProto.RpkChunk.newBuilder().setOffset(upload.size())));
                        if (upload.size() == expected.getSize()) {
                            send(toApp, reply.build());
                            reply = XiaomiProto.Command.newBuilder().setType(20).setSubtype(4);
                            String problem = installUpload(upload.toByteArray(), expected.getSha().toByteArray());
                            if (problem != null) {
                                reply.setStatus(1).setMessage(problem);
                            }
                            upload = null;
                        }
                    }
                } else if (c.getType() == 20 && c.getSubtype() == 3) {
                    synchronized (this) {
                        if (apps.remove(c.getRpkMessage().getRpkDel().getId()) == null) {
                            reply.setStatus(1).setMessage("应用不存在");
                        }
                    }
                } else {
                    reply.setStatus(1).setMessage("不支持的命令");
                }
                send(toApp, reply.build());
            }
        } catch (IOException e) {
            // The app closed its side, or stop() closed ours: this link is over.
        } finally {
            try {
                toApp.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Installs a complete upload; returns why it was refused, or null. */
    private String installUpload(byte[] rpk, byte[] sha) {
        if (!MessageDigest.isEqual(sha256(rpk), sha)) {
            return "安装包校验失败";
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(rpk))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals("manifest.json")) {
                    JsonObject manifest = JsonParser.parseReader(new InputStreamReader(zip, StandardCharsets.UTF_8)).getAsJsonObject();
                    String id = manifest.has("package") ? manifest.get("package").getAsString() : "";
                    if (id.isEmpty()) {
                        return "安装包缺少包名";
                    }
                    install(id, manifest.has("name") ? manifest.get("name").getAsString() : id, rpk);
                    return null;
                }
            }
        } catch (IOException | RuntimeException e) {
            return "安装包无效";
        }
        return "安装包无效";
    }

    private void send(OutputStream toApp, XiaomiProto.Command command) throws IOException {
        XiaomiChannelHandler$Channel channel = command.getType() == 1
                ? XiaomiChannelHandler$Channel.Authentication : XiaomiChannelHandler$Channel.ProtobufCommand;
        toApp.write(frames.encode(channel, command.toByteArray()));
        toApp.flush();
    }

    private byte[] hmac(byte[] first, byte[] second) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(key, "HmacSHA256"));
            m.update(first);
            return m.doFinal(second);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
