/*
 * Part of the backend replacement (see BackendServer): the in-memory data, seeded from seed.json.
 * Tables are lists of JSON objects; the endpoints read and change them directly.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private final JSONObject root;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("server/seed.json is not on the class path");
            }
            root = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
    }

    /** A top-level object of the seed (settings such as "app"). */
    public JSONObject object(String name) {
        JSONObject o = root.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            root.put(name, o);
        }
        return o;
    }

    /** A table; an unknown name gives a new empty table. */
    public JSONArray table(String name) {
        JSONArray t = root.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            root.put(name, t);
        }
        return t;
    }

    /** Every row of a table. */
    public List<JSONObject> rows(String table) {
        return table(table).toJavaList(JSONObject.class);
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : where(table, field, value)) {
            return row;
        }
        return null;
    }

    /** Every row whose field equals the value (compared as text). */
    public List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A new id, unique in this server. */
    public String newId() {
        return String.valueOf(++nextId);
    }

    /** The logged-in user that the request names by userId, or "请先登录". */
    public JSONObject user(Request req) throws ApiError {
        JSONObject user = find("users", "id", req.get("userId"));
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    /** One page (1-based) of the rows: {data, totalPages, totalCount, pageNo, pageSize}. */
    public static JSONObject page(List<?> rows, int pageSize, int pageNo) {
        int size = Math.max(pageSize, 1);
        JSONObject page = new JSONObject(true);
        int from = Math.max(pageNo - 1, 0) * size;
        page.put("data", from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        page.put("totalPages", (rows.size() + size - 1) / size);
        page.put("totalCount", rows.size());
        page.put("pageNo", pageNo);
        page.put("pageSize", size);
        return page;
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app's Md5Utils makes it. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes and keeps a random 6-digit code for the phone and writes "SMS <phone> <code>" to the log. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return code;
    }

    /** Checks the code the user typed against the last one sent to the phone and drops it once used, or "验证码错误". */
    public void useCode(String phone, String code) throws ApiError {
        synchronized (this) {
            if (code == null || !code.equals(smsCodes.get(phone))) {
                throw new ApiError("验证码错误");
            }
            smsCodes.remove(phone);
        }
    }

    /** The last code sent to the phone (what the user reads on the handset), or null. */
    public String lastCode(String phone) {
        synchronized (this) {
            return smsCodes.get(phone);
        }
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
