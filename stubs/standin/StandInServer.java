package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the project's server, which can't be had here: a small HTTP server on 127.0.0.1
 * that serves every RemoteControlService path from real files. Band apps are the .rpk files under
 * {@code <data>/apps/<model>/}; each is a zip whose manifest.json gives package, name, versionName
 * and description (and, optionally, intro and the icon's path in the zip); the release date is the
 * file's modification time. App builds are {@code <data>/apk/mikun-<version>.apk}. Analytics are
 * accepted; licence and order checks always refuse.
 */
public class StandInServer {
    private final File data;
    private HttpServer server;

    public StandInServer(File data) {
        this.data = data;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] p = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String path = String.join("/", p);
            if (path.equals("api/app/mikun/versions/latest")) {
                File apk = latestApk();
                if (apk == null) {
                    send(exchange, 404, error("not_found", "没有可用版本"));
                } else {
                    JsonObject body = new JsonObject();
                    body.addProperty("release_number", apkVersion(apk));
                    send(exchange, 200, body.toString());
                }
            } else if (path.startsWith("api/app/mikun/download/") && p.length == 5) {
                sendFile(exchange, new File(data, "apk/mikun-" + p[4] + ".apk"));
            } else if (path.startsWith("api/band/new/all_versions/") && p.length == 5) {
                JsonArray apps = new JsonArray();
                for (File rpk : rpks(p[4])) {
                    apps.add(describe(p[4], rpk, exchange));
                }
                send(exchange, 200, apps.toString());
            } else if (path.equals("api/band/all_versions")) {
                JsonObject models = new JsonObject();
                File[] dirs = new File(data, "apps").listFiles(File::isDirectory);
                for (File dir : dirs == null ? new File[0] : dirs) {
                    JsonArray apps = new JsonArray();
                    for (File rpk : rpks(dir.getName())) {
                        apps.add(describe(dir.getName(), rpk, exchange));
                    }
                    models.add(dir.getName(), apps);
                }
                send(exchange, 200, models.toString());
            } else if (path.startsWith("api/band/new/download/") && p.length == 7) {
                sendFile(exchange, findRpk(p[5], p[4], p[6]));
            } else if (path.startsWith("api/band/download/") && p.length == 5) {
                sendFile(exchange, findRpk(p[3], null, p[4]));
            } else if (path.startsWith("media/icons/") && p.length == 5) {
                sendIcon(exchange, findRpk(p[2], p[3], p[4]));
            } else if (path.equals("api/analytics/action")) {
                send(exchange, 200, "{\"status\":\"ok\"}");
            } else if (path.equals("api/license/verify")) {
                send(exchange, 400, error("invalid_key", "激活码无效"));
            } else if (path.equals("api/order/verify") || path.equals("api/order/verify-v2")) {
                send(exchange, 404, error("order_not_exist", "订单不存在"));
            } else {
                send(exchange, 404, error("not_found", "未找到"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error("server_error", String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private List<File> rpks(String model) {
        List<File> list = new ArrayList<>();
        File[] files = new File(data, "apps/" + model).listFiles((d, n) -> n.endsWith(".rpk"));
        if (files != null) {
            for (File f : files) {
                list.add(f);
            }
        }
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private File findRpk(String model, String pkg, String version) {
        for (File rpk : rpks(model)) {
            JsonObject m = manifest(rpk);
            if ((pkg == null || pkg.equals(m.get("package").getAsString()))
                    && version.equals(m.get("versionName").getAsString())) {
                return rpk;
            }
        }
        return null;
    }

    private JsonObject describe(String model, File rpk, HttpExchange exchange) {
        JsonObject m = manifest(rpk);
        String pkg = m.get("package").getAsString();
        String version = m.get("versionName").getAsString();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject app = new JsonObject();
        app.addProperty("app_name", m.get("name").getAsString());
        app.addProperty("package_name", pkg);
        app.addProperty("version_code", version);
        app.addProperty("release_date", iso.format(new Date(rpk.lastModified())));
        app.addProperty("description", m.has("description") ? m.get("description").getAsString() : "");
        if (m.has("icon")) {
            int port = exchange.getLocalAddress().getPort();
            app.addProperty("app_icon", "http://127.0.0.1:" + port + "/media/icons/" + model + "/" + pkg + "/" + version + "/");
        }
        if (m.has("intro")) {
            app.addProperty("app_intro", m.get("intro").getAsString());
        }
        return app;
    }

    private static JsonObject manifest(File rpk) {
        try (ZipFile zip = new ZipFile(rpk)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            try (InputStream in = zip.getInputStream(entry)) {
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("bad rpk " + rpk.getName(), e);
        }
    }

    private File latestApk() {
        File[] apks = new File(data, "apk").listFiles((d, n) -> n.startsWith("mikun-") && n.endsWith(".apk"));
        File latest = null;
        for (File apk : apks == null ? new File[0] : apks) {
            if (latest == null || compare(apkVersion(apk), apkVersion(latest)) > 0) {
                latest = apk;
            }
        }
        return latest;
    }

    private static String apkVersion(File apk) {
        String name = apk.getName();
        return name.substring("mikun-".length(), name.length() - ".apk".length());
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String error(String status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("status", status);
        body.addProperty("message", message);
        return body.toString();
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, 404, error("not_found", "文件不存在"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void sendIcon(HttpExchange exchange, File rpk) throws IOException {
        if (rpk == null) {
            send(exchange, 404, error("not_found", "图标不存在"));
            return;
        }
        try (ZipFile zip = new ZipFile(rpk)) {
            ZipEntry entry = zip.getEntry(manifest(rpk).get("icon").getAsString());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, entry.getSize());
            try (InputStream in = zip.getInputStream(entry); OutputStream out = exchange.getResponseBody()) {
                in.transferTo(out);
            }
        }
    }
}
