package com.norlano.GasApp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a banner's {@code operateParams} text into a key/value map. Accepts a JSON object
 * ({@code {"voucherId":"12"}}) or pairs such as {@code commodityPeriodId=5&voucherId=12}
 * (pairs split on '&', ',' or ';', key and value on '=' or ':').
 */
public class MapPackageUtils {

    public static Map<String, String> packageMap(String params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        String text = params.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = JSON.parseObject(text);
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
                return map;
            } catch (Exception ignored) {
                // not JSON after all: read it as pairs
            }
        }
        for (String pair : text.split("[&,;]")) {
            String p = pair.trim();
            if (p.isEmpty()) {
                continue;
            }
            int eq = p.indexOf('=');
            if (eq < 0) {
                eq = p.indexOf(':');
            }
            if (eq > 0) {
                map.put(strip(p.substring(0, eq)), strip(p.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String strip(String s) {
        String t = s.trim();
        if (t.length() >= 2 && (t.startsWith("\"") && t.endsWith("\"") || t.startsWith("'") && t.endsWith("'"))) {
            t = t.substring(1, t.length() - 1);
        }
        return t;
    }
}
