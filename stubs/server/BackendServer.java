/*
 * Replacement for the app's backend server (the real one can't be had here): a small in-memory
 * server on 127.0.0.1 (plain JDK HttpServer + fastjson). Data comes from seed.json beside this
 * file and lives in memory only. Every answer is the one envelope the app reads through
 * bean.BaseModel: {"code":200,"message":"成功","data":...}; a failure carries another code and a
 * readable message. Each area of the app registers its endpoints from its own *Endpoints class.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    public static final int SUCCESS = 200;

    /** An endpoint answers with the payload of a success envelope, or throws ApiError. */
    public interface Endpoint {
        Object handle(Request req) throws Exception;
    }

    /** An endpoint that writes the whole HTTP answer itself (file downloads). */
    public interface RawEndpoint {
        void handle(Request req, HttpExchange exchange) throws IOException;
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, RawEndpoint> rawRoutes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::dispatch);
        AppEndpoints.register(this);
        AccountEndpoints.register(this);
        ProfileEndpoints.register(this);
        StationEndpoints.register(this);
        OrderEndpoints.register(this);
        CompanyEndpoints.register(this);
        CardEndpoints.register(this);
        WalletEndpoints.register(this);
        IcCardEndpoints.register(this);
        MarketEndpoints.register(this);
        LifeEndpoints.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's setting (system property gasapp.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public void onRaw(String path, RawEndpoint endpoint) {
        rawRoutes.put(path, endpoint);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request req = Request.read(exchange);
            String path = exchange.getRequestURI().getPath();
            RawEndpoint raw = rawRoutes.get(path);
            if (raw != null) {
                raw.handle(req, exchange);
                return;
            }
            Endpoint endpoint = routes.get(path);
            JSONObject envelope = new JSONObject(true);
            if (endpoint == null) {
                envelope.put("code", 404);
                envelope.put("message", "接口不存在");
            } else {
                try {
                    Object data;
                    synchronized (store) {
                        data = endpoint.handle(req);
                    }
                    envelope.put("code", SUCCESS);
                    envelope.put("message", "成功");
                    envelope.put("data", data);
                } catch (ApiError e) {
                    envelope.put("code", e.code);
                    envelope.put("message", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    envelope.put("code", 500);
                    envelope.put("message", "服务器内部错误");
                }
            }
            byte[] body = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(endpoint == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Runs the server alone: java server.BackendServer [port] (default 8089). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend replacement on " + server.baseUrl());
    }
}
