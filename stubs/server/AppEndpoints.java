/*
 * Part of the backend replacement (see BackendServer): the app's start-up configuration (seed object
 * "app") and the downloads it names: the installer and the hot patch. The server holds
 * the bytes of both; the installer's MD5 is computed from the bytes served.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

final class AppEndpoints {
    /** Where the seed's "url" and "path" point (the app's hosts are sent here by its interceptor). */
    static final String APK_PATH = "/download/upim.apk";
    static final String PATCH_PATH = "/download/patch.apatch";
    /** The app installs only a file over 5 MB (LauncherActivity.InstallApk). */
    private static final int APK_SIZE = 6 * 1024 * 1024;

    private AppEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/getAndriodClientInfo", req -> clientInfo(store.object("app")));
        server.onRaw(APK_PATH, (req, exchange) ->
                send(exchange, apk(store.object("app")), "application/vnd.android.package-archive"));
        server.onRaw(PATCH_PATH, (req, exchange) ->
                send(exchange, patch(store.object("app")), "application/octet-stream"));
    }

    /** UpimInit: the version on offer, switches, oil types, images and the cloud-table keys. */
    private static JSONObject clientInfo(JSONObject app) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"version", "versionName", "forceUpdate", "content", "url", "patchNo",
                "path", "functionSwcith", "oilTypeList", "appItemInfo"}) {
            info.put(key, app.get(key));
        }
        // a test may set "md5" in the store to stand for a damaged download
        info.put("md5", app.containsKey("md5") ? app.getString("md5") : md5(apk(app)));
        info.put("newTableId", app.getString("tableId"));
        info.put("newKey", app.getString("key"));
        info.put("newPrivateKey", app.getString("privateKey"));
        return info;
    }

    /** The installer of the version on offer (its content follows from the version). */
    private static byte[] apk(JSONObject app) {
        byte[] bytes = new byte[APK_SIZE];
        new Random(app.getIntValue("version")).nextBytes(bytes);
        bytes[0] = 'P';
        bytes[1] = 'K';
        return bytes;
    }

    private static byte[] patch(JSONObject app) {
        return ("patch " + app.getString("patchNo")).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
