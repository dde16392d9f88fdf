/*
 * Runs one handshake at a time per handler. startAuthentication parses the key, creates the phone
 * nonce and sends it. handleCommand then answers subtype 0 with the phone's proof, and subtype 1
 * decides the result. phoneNonce also acts as the in-progress flag: it is set only while a
 * handshake runs and is cleared on success and by fail, so replies outside a handshake are
 * ignored.
 */
package handlers;

import android.content.Intent;

import broadcast.BroadcastQueue;

import com.google.protobuf.ByteString;

import com.quadalor.BandManager.impl.GBDevice;
import com.quadalor.BandManager.service.devices.XiaomiSupport;
import com.quadalor.common.PreferenceManager;
import com.quadalor.proto.xiaomi.XiaomiProto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 认证命令（type 1）：用连接时保存的授权码与手环互相验证。双方各出 16 字节随机数，手环先以
 * HMAC-SHA256(授权码, 手机随机数 || 手环随机数) 证明自己，手机再以 HMAC-SHA256(授权码, 手环随机数 ||
 * 手机随机数) 证明自己；手环认可后设备为 INITIALIZED。任一步失败都发出认证失败广播
 * （device_app_changed，action 3，auth_code 1）并断开。
 */
public final class AuthHandler extends CommandHandler {

    /**
     * Raw key bytes parsed from the saved hex text. hmac needs them, so startAuthentication sets
     * them before any proof is computed.
     */
    private byte[] key;
    private byte[] phoneNonce;
    /**
     * Taken from the band's subtype 0 reply and used for both the check and the phone's proof.
     */
    private byte[] watchNonce;

    public AuthHandler(XiaomiSupport support) {
        super(support);
    }

    /** 在连接的 handler 线程上、连接建立后调用。 */
    public void startAuthentication() {
        // The key is read again from preferences on every start, so the most recently saved value
        // is used.
        key = parseKey(PreferenceManager.getLastAuthKeys(support.context));
        if (key == null) {
            fail("授权码无效，请重新选择授权码");
            return;
        }
        // A fresh 16 random bytes for each attempt, so a proof from an earlier handshake does not
        // match this one.
        phoneNonce = new byte[16];
        new SecureRandom().nextBytes(phoneNonce);
        // The state moves to AUTHENTICATING before the nonce is sent, so it is already set when
        // the band replies.
        support.connectionSupport.session.connector.setState(GBDevice.State.AUTHENTICATING);
        XiaomiProto.Command command = XiaomiProto.Command.newBuilder()
                .setType(1)
                .setSubtype(0)
                .setAuth(XiaomiProto.Auth.newBuilder().setPhoneNonce(ByteString.copyFrom(phoneNonce)))
                .build();
        support.sendProtobufCommand("auth nonce", command);
    }

    @Override
    public void handleCommand(XiaomiProto.Command command) {
        // Null before startAuthentication, after success and after any failure, so stray auth
        // replies are dropped.
        if (phoneNonce == null) {
            return;
        }
        switch (command.getSubtype()) {
            case 0: {
                watchNonce = command.getAuth().getWatchNonce().toByteArray();
                // The band's proof covers the phone nonce first: with two 16-byte nonces, the MAC
                // input is 32 bytes, phone nonce then band nonce.
                byte[] expected = hmac(concat(phoneNonce, watchNonce));
                // MessageDigest.isEqual returns false for arrays of different lengths and compares
                // equal-length arrays in time that does not depend on where they differ.
                if (!MessageDigest.isEqual(expected, command.getAuth().getWatchHmac().toByteArray())) {
                    fail("授权码错误，手环验证未通过");
                    return;
                }
                // The phone's proof swaps the nonce order, so it differs from the band's proof
                // even under the same key.
                XiaomiProto.Command reply = XiaomiProto.Command.newBuilder()
                        .setType(1)
                        .setSubtype(1)
                        .setAuth(XiaomiProto.Auth.newBuilder().setPhoneHmac(ByteString.copyFrom(hmac(concat(watchNonce, phoneNonce)))))
                        .build();
                support.sendProtobufCommand("auth proof", reply);
                break;
            }
            case 1: {
                if (command.getStatus() == 0) {
                    // Cleared before the state change, so a repeated subtype 1 reply is ignored.
                    phoneNonce = null;
                    support.connectionSupport.session.connector.setState(GBDevice.State.INITIALIZED);
                    sendAuthResult(0, "认证成功");
                } else {
                    // A non-zero status is a rejection. The band's message is used unless it is
                    // empty.
                    fail(command.getMessage().isEmpty() ? "授权码错误，手环拒绝连接" : command.getMessage());
                }
                break;
            }
            default:
                super.handleCommand(command);
                break;
        }
    }

    /** 先发认证失败广播，再断开，使接收方在收到未连接前已知道原因。 */
    private void fail(String message) {
        // Clears phoneNonce first, so replies arriving during or after the disconnect are ignored.
        phoneNonce = null;
        sendAuthResult(1, message);
        support.disconnect2();
    }

    private void sendAuthResult(int code, String message) {
        Intent intent = new Intent("com.quadalor.BandManager.gbdevice.action.device_app_changed");
        intent.putExtra("device_app_action_type", 3);
        intent.putExtra("auth_code", code);
        intent.putExtra("auth_result", message);
        BroadcastQueue.getInstance(support.context).sendBroadcast(intent);
    }

    /**
     * Creates a new Mac for each call, so nothing is kept between calls except the key field.
     */
    private byte[] hmac(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins a then b: 16 + 16 bytes give a 32-byte array with a at indexes 0-15 and b at 16-31.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** 授权码是十六进制文本（通常 32 位，即 16 字节）；空的或不是十六进制时为 null。 */
    private static byte[] parseKey(String text) {
        if (text == null) {
            return null;
        }
        // Surrounding whitespace is ignored. An odd length cannot be split into byte pairs and is
        // rejected.
        String hex = text.trim();
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        // Any non-empty even length is accepted, and every two characters make one byte; for
        // example, "0a1B" gives 0x0A and 0x1B.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a character that is not a hex digit, so one bad
            // character such as the g in "0g" rejects the whole key.
            if (hi < 0 || lo < 0) {
                return null;
            }
            // The high digit is shifted left by four and OR-ed with the low one: 0xA and 0xB give
            // 0xAB.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
