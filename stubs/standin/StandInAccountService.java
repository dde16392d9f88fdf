package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the account sign-in service, which can't be had here: a plain HTTP server on
 * 127.0.0.1 answering what MiLoginManager sends. POST api/account/login with JSON
 * {username, password} is checked against the accounts of a data file (accounts.json beside this
 * file: each account with its username, password and devices of name, model, mac and token); a
 * known account with its password gets 200 {"devices": [...]}, anything else 401 {"message"}.
 */
public class StandInAccountService {
    private final File accounts;
    private HttpServer server;

    public StandInAccountService(File accounts) {
        this.accounts = accounts;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (!path.equals("api/account/login") || !exchange.getRequestMethod().equals("POST")) {
                StandInServer.send(exchange, 404, message("未找到"));
                return;
            }
            JsonObject login;
            try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                login = new Gson().fromJson(in, JsonObject.class);
            }
            JsonObject account = find(login == null ? null : login.get("username"));
            if (account == null || login.get("password") == null
                    || !account.get("password").getAsString().equals(login.get("password").getAsString())) {
                StandInServer.send(exchange, 401, message("账号或密码错误"));
                return;
            }
            JsonObject body = new JsonObject();
            body.add("devices", account.getAsJsonArray("devices"));
            StandInServer.send(exchange, 200, body.toString());
        } finally {
            exchange.close();
        }
    }

    private JsonObject find(JsonElement username) throws IOException {
        String json = new String(Files.readAllBytes(accounts.toPath()), StandardCharsets.UTF_8);
        for (JsonElement account : new Gson().fromJson(json, JsonObject.class).getAsJsonArray("accounts")) {
            if (username != null && account.getAsJsonObject().get("username").getAsString().equals(username.getAsString())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private static String message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body.toString();
    }
}
