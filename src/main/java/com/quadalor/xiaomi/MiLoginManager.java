/*
 * Sends a blocking login request with OkHttp and reports the outcome through the callback. A
 * success passes a list of DeviceInfo built from the response's devices array. A failure passes a
 * message, taken from the server's JSON, the status code, the connection error or a parse error.
 */
package com.quadalor.xiaomi;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 小米账号登录服务的客户端。login 向 account_base_url 设置（res/values）下的 api/account/login 以 POST
 * 发送 JSON {"username", "password"}，在调用线程上同步等待（调用方在工作线程上调用）：
 * 服务端以 200 返回 {"devices": [{"name", "model", "mac", "token"}, ...]} 时经 onSuccess 交回账号下的设备；
 * 拒绝（如密码错误）时返回非 2xx 与 {"message": "..."}，该消息经 onFail 交回；连接失败或应答无法解析也走 onFail。
 */
public final class MiLoginManager {

    /** login 的结果，在发起 login 的线程上回调。 */
    public interface LoginCallback {
        void onFail(String message);

        void onSuccess(List<DeviceInfo> devices);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by all instances, so connections are pooled. A call waits up to 15
     * seconds to connect and 30 seconds between reads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Set from R.string.account_base_url by MikunApplication. */
    public static String baseUrl;

    public MiLoginManager(Context context) {
    }

    public void login(String username, String password, LoginCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        Request request = new Request.Builder()
                .url(baseUrl + "api/account/login")
                .post(RequestBody.create(JSON, body.toString()))
                .build();

        List<DeviceInfo> devices = null;
        String failure;
        // try-with-resources closes the response and its body before either callback runs.
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            // isSuccessful means a status from 200 to 299.
            if (response.isSuccessful()) {
                devices = parseDevices(text);
                failure = null;
            } else {
                // For example, a 401 whose body is not JSON gives the fallback 登录失败（401）.
                failure = parseMessage(text, "登录失败（" + response.code() + "）");
            }
        } catch (IOException e) {
            failure = "无法连接登录服务：" + e.getMessage();
        } catch (JsonParseException | IllegalStateException e) {
            failure = "登录服务的应答无法解析";
        }

        // The callback runs on the calling thread, after the response is closed.
        if (failure != null) {
            callback.onFail(failure);
        } else {
            callback.onSuccess(devices);
        }
    }

    private static List<DeviceInfo> parseDevices(String text) {
        List<DeviceInfo> devices = new ArrayList<>();
        JsonArray array = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("devices");
        // A response without a devices field yields an empty list rather than a failure.
        if (array != null) {
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                // Missing or JSON-null fields become null values in DeviceDetail and DeviceInfo.
                DeviceDetail detail = new DeviceDetail(string(item, "mac"), string(item, "token"));
                devices.add(new DeviceInfo(string(item, "name"), string(item, "model"), detail));
            }
        }
        return devices;
    }

    /** 应答中的 message；没有时为 fallback。 */
    private static String parseMessage(String text, String fallback) {
        try {
            JsonElement root = JsonParser.parseString(text);
            if (root.isJsonObject()) {
                String message = string(root.getAsJsonObject(), "message");
                // An empty message counts as missing, so the status-code fallback is used instead.
                if (message != null && !message.isEmpty()) {
                    return message;
                }
            }
        } catch (JsonParseException e) {
            // 非 JSON 的拒绝应答只给出状态码
        }
        return fallback;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() ? value.getAsString() : null;
    }
}
