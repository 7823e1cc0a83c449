/*
 * Part of the backend replacement (see BackendServer): stations (detail, favourites, search,
 * comments, frequent home/company stations, VIP station lists) and the replacement of the AMap
 * cloud table search, answered from the "stations" table.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StationEndpoints {
    private static final double EARTH_RADIUS_M = 6371008.8;
    /** AMap's code for an unknown cloud table or key. */
    private static final int CLOUD_BAD_TABLE = 1009;

    private StationEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/cloud/search", req -> cloudSearch(store, req));
        server.on("/api/stationInfo", req -> stationInfo(store, req));
        server.on("/api/LoveStation", req -> {
            JSONObject user = store.user(req);
            JSONObject station = station(store, req.require("stationId"));
            if (favourite(store, user, station) != null) {
                throw new ApiError("您已收藏过该油站");
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", user.getString("id"));
            row.put("stationId", station.getString("id"));
            store.table("favourites").add(row);
            return "收藏成功";
        });
        server.on("/api/LoveCancelStation", req -> {
            JSONObject user = store.user(req);
            JSONObject row = favourite(store, user, station(store, req.require("stationId")));
            if (row == null) {
                throw new ApiError("您未收藏该油站");
            }
            store.table("favourites").remove(row);
            return "取消收藏成功";
        });
        server.on("/api/findStoreStationPage", req -> {
            JSONObject user = store.user(req);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject fav : store.where("favourites", "userId", user.getString("id"))) {
                JSONObject s = store.find("stations", "id", fav.getString("stationId"));
                if (s != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getString("id"));
                    row.put("name", s.getString("stationName"));
                    row.put("location", s.getString("location"));
                    rows.add(row);
                }
            }
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });
        server.on("/api/findCommentList", req -> {
            station(store, req.require("stationId"));
            List<JSONObject> rows = store.where("stationComments", "stationId", req.get("stationId"));
            rows.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
            return rows;
        });
        server.on("/api/addComment", req -> {
            JSONObject user = store.user(req);
            JSONObject order = store.find("orders", "id", req.require("consumeId"));
            if (order == null || !user.getString("id").equals(order.getString("userId"))) {
                throw new ApiError("订单不存在");
            }
            if (order.getIntValue("orderStatus") != OrderEndpoints.PAID) {
                throw new ApiError("订单未支付，不能评价");
            }
            if (order.getIntValue("isComment") == 1) {
                throw new ApiError("该订单已评价");
            }
            int score = req.getInt("score", 0);
            if (score < 1 || score > 5) {
                throw new ApiError("请为油站打分");
            }
            JSONObject row = new JSONObject(true);
            row.put("id", store.newId());
            row.put("stationId", order.getString("stationId"));
            row.put("userId", user.getString("id"));
            row.put("consumeId", order.getString("id"));
            row.put("nickName", user.getString("nickname"));
            row.put("headURL", user.getString("headURL"));
            row.put("content", req.require("content"));
            row.put("score", score);
            row.put("oilMean", score);
            row.put("createTime", Store.now());
            row.put("replyContent", "");
            row.put("officialReplyContent", "");
            store.table("stationComments").add(row);
            order.put("isComment", 1);
            return row.getString("id");
        });
        server.on("/api/searchStation", req -> searchStation(store, req));
        server.on("/api/updateAlwaysGoStation", req -> {
            JSONObject user = store.user(req);
            JSONObject station = station(store, req.require("stationId"));
            String type = req.require("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new ApiError("常去油站类型错误");
            }
            alwaysGo(store, user).put("1".equals(type) ? "homeStationId" : "companyStationId", station.getString("id"));
            return "设置成功";
        });
        server.on("/api/order/findVipBookingStationPage", req -> {
            JSONObject user = store.user(req);
            JSONObject go = alwaysGo(store, user);
            JSONObject form = new JSONObject(true);
            form.put("id", go.getString("id"));
            for (String kind : new String[]{"home", "company"}) {
                JSONObject s = store.find("stations", "id", go.getString(kind + "StationId"));
                form.put(kind + "StationId", s == null ? "" : s.getString("id"));
                form.put(kind + "StationName", s == null ? "" : s.getString("stationName"));
                form.put(kind + "StationAddress", s == null ? "" : s.getString("location"));
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : near(store, req, true)) {
                JSONObject row = new JSONObject(true);
                row.put("id", s.getString("id"));
                row.put("name", s.getString("stationName"));
                row.put("location", s.getString("location"));
                row.put("distance", s.getDoubleValue("distance"));
                rows.add(row);
            }
            form.put("pm", Store.page(rows, req.getInt("pageSize", 25), req.getInt("pageNo", 1)));
            return form;
        });
        server.on("/api/order/updateVipStation", req -> {
            JSONObject user = store.user(req);
            JSONObject station = station(store, req.require("stationId"));
            if (station.getIntValue("cooperate") != 1) {
                throw new ApiError("该油站暂不支持VIP预约");
            }
            JSONObject order = store.find("orders", "id", req.require("consumeId"));
            if (order == null || !user.getString("id").equals(order.getString("userId"))) {
                throw new ApiError("订单不存在");
            }
            if (!"1".equals(order.getString("vipStatus"))) {
                throw new ApiError("该订单不是VIP预约订单");
            }
            if (order.getIntValue("orderStatus") != 0) {
                throw new ApiError("订单已支付，不能修改油站");
            }
            order.put("stationId", station.getString("id"));
            order.put("stationName", station.getString("stationName"));
            return "修改成功";
        });
    }

    /** AMap cloud search replacement: the stations within radius of lat/lng, nearest first. */
    private static Object cloudSearch(Store store, Request req) throws ApiError {
        JSONObject app = store.object("app");
        if (!req.get("tableId", "").equals(app.getString("tableId")) || !req.get("key", "").equals(app.getString("key"))
                || !req.get("privateKey", "").equals(app.getString("privateKey"))) {
            throw new ApiError(CLOUD_BAD_TABLE, "INVALID_USER_KEY");
        }
        double lat = req.getDouble("lat", 0);
        double lng = req.getDouble("lng", 0);
        double radius = req.getDouble("radius", 3000);
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < store.table("stations").size(); i++) {
            JSONObject s = store.table("stations").getJSONObject(i);
            double d = distance(lat, lng, s.getDoubleValue("latitude"), s.getDoubleValue("longitude"));
            JSONObject fields = customfield(s);
            if (d <= radius && matches(fields, req.get("filter", ""))) {
                JSONObject item = new JSONObject(true);
                item.put("id", s.getString("id"));
                item.put("title", s.getString("stationName"));
                item.put("snippet", s.getString("location"));
                item.put("lat", s.getDoubleValue("latitude"));
                item.put("lng", s.getDoubleValue("longitude"));
                item.put("distance", Math.round(d));
                item.put("customfield", fields);
                hits.add(item);
            }
        }
        hits.sort(Comparator.comparingLong(o -> o.getLongValue("distance")));
        int size = Math.max(req.getInt("pageSize", 20), 1);
        int from = Math.max(req.getInt("pageNum", 0), 0) * size;
        JSONObject data = new JSONObject(true);
        data.put("count", hits.size());
        data.put("items", from >= hits.size() ? new ArrayList<>() : hits.subList(from, Math.min(hits.size(), from + size)));
        return data;
    }

    /** The custom fields of the cloud table row of a station. */
    private static JSONObject customfield(JSONObject s) {
        JSONObject f = new JSONObject(true);
        f.put("id", s.getString("id"));
        f.put("mapId", s.getString("mapId"));
        f.put("hasCarwashService", s.getString("hasCarWashService"));
        f.put("hasToilet", s.getString("hasToilet"));
        f.put("isCooperate", s.getString("cooperate"));
        f.put("open_time", s.getString("open_time"));
        f.put("is_groupbuy", s.getString("isGroupbuy"));
        f.put("is_shop", s.getString("hasShopping"));
        f.put("account_type", s.getString("accountType"));
        f.put("genre_", s.getString("genre") == null ? "" : s.getString("genre"));
        return f;
    }

    /** AMap filter syntax: conditions "key:[min,max]" or "key:value", joined by '+'. */
    private static boolean matches(JSONObject fields, String filter) throws ApiError {
        for (String cond : filter.split("\\+")) {
            if (cond.trim().isEmpty()) {
                continue;
            }
            int colon = cond.indexOf(':');
            if (colon < 0) {
                throw new ApiError(1008, "INVALID_PARAMS");
            }
            String value = fields.getString(cond.substring(0, colon).trim());
            String want = cond.substring(colon + 1).trim();
            if (value == null) {
                return false;
            }
            if (want.startsWith("[") && want.endsWith("]")) {
                String[] range = want.substring(1, want.length() - 1).split(",");
                try {
                    double v = Double.parseDouble(value);
                    if (range.length != 2 || v < Double.parseDouble(range[0].trim()) || v > Double.parseDouble(range[1].trim())) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            } else if (!want.equals(value)) {
                return false;
            }
        }
        return true;
    }

    private static Object stationInfo(Store store, Request req) throws ApiError {
        JSONObject s = station(store, req.require("stationId"));
        String sid = s.getString("id");
        JSONObject user = store.find("users", "id", req.get("userId"));
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"mapId", "stationName", "logo", "location", "latitude", "longitude", "score",
                "description", "cooperate", "accountType", "officialAccountName", "detailPic", "hasShopping",
                "hasToilet", "hasCarWashService", "companyId"}) {
            d.put(k, s.get(k));
        }
        d.put("stationId", sid);
        d.put("isGroupbuy", s.getIntValue("isGroupbuy") == 1);
        d.put("distance", Math.round(distance(req.getDouble("latitude", 0), req.getDouble("longitude", 0),
                s.getDoubleValue("latitude"), s.getDoubleValue("longitude"))));
        d.put("store", user != null && favourite(store, user, s) != null ? 1 : 0);
        d.put("listPrice", s.getJSONArray("prices") == null ? new JSONArray() : s.getJSONArray("prices"));
        d.put("listActivity", store.where("stationActivities", "stationId", sid));
        d.put("listStationCommodity", store.where("stationGoods", "stationId", sid));
        List<JSONObject> comments = store.where("stationComments", "stationId", sid);
        comments.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject c : comments.subList(0, Math.min(3, comments.size()))) {
            JSONObject row = new JSONObject(true);
            row.putAll(c);
            row.put("headUrl", c.getString("headURL"));
            shown.add(row);
        }
        d.put("listComment", shown);
        d.put("commentAllNum", comments.size());
        List<JSONObject> vouchers = new ArrayList<>();
        for (JSONObject v : store.where("stationVouchers", "stationId", sid)) {
            JSONObject row = new JSONObject(true);
            row.putAll(v);
            row.put("id", v.getString("voucherId"));
            vouchers.add(row);
        }
        d.put("listVoucher", vouchers);
        return d;
    }

    /** Stations matching the keyword around longitude/latitude, nearest first, as MyStationList rows. */
    private static Object searchStation(Store store, Request req) throws ApiError {
        store.user(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : near(store, req, false)) {
            JSONObject row = new JSONObject(true);
            row.put("id", s.getString("id"));
            row.put("name", s.getString("stationName"));
            row.put("location", s.getString("location"));
            row.put("latitude", s.getString("latitude"));
            row.put("longitude", s.getString("longitude"));
            row.put("distance", s.getDoubleValue("distance"));
            row.put("isCooperate", s.getIntValue("cooperate"));
            row.put("groupbuy", s.getIntValue("isGroupbuy") == 1);
            row.put("preferentialTitle", s.getString("preferentialTitle"));
            row.put("consumeOrder", store.where("orders", "stationId", s.getString("id")).size());
            JSONArray prices = s.getJSONArray("prices");
            if (prices != null && !prices.isEmpty()) {
                row.put("price_", prices.getJSONObject(0).getDoubleValue("price"));
                row.put("youpinPrice", prices.getJSONObject(0).getDoubleValue("youpinPrice"));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Copies of the stations whose name or address holds the keyword, with "distance" (m) from the
     * request's longitude/latitude, nearest first; cooperatingOnly keeps cooperate 1 (VIP booking).
     */
    private static List<JSONObject> near(Store store, Request req, boolean cooperatingOnly) {
        String keyword = req.get("keyword", "").trim();
        double lat = req.getDouble("latitude", 0);
        double lng = req.getDouble("longitude", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < store.table("stations").size(); i++) {
            JSONObject s = store.table("stations").getJSONObject(i);
            if (cooperatingOnly && s.getIntValue("cooperate") != 1) {
                continue;
            }
            if (!keyword.isEmpty() && !s.getString("stationName").contains(keyword) && !s.getString("location").contains(keyword)) {
                continue;
            }
            JSONObject copy = new JSONObject(true);
            copy.putAll(s);
            copy.put("distance", (double) Math.round(distance(lat, lng, s.getDoubleValue("latitude"), s.getDoubleValue("longitude"))));
            rows.add(copy);
        }
        rows.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
        return rows;
    }

    private static JSONObject station(Store store, String id) throws ApiError {
        JSONObject s = store.find("stations", "id", id);
        if (s == null) {
            throw new ApiError("油站不存在");
        }
        return s;
    }

    private static JSONObject favourite(Store store, JSONObject user, JSONObject station) {
        for (JSONObject row : store.where("favourites", "userId", user.getString("id"))) {
            if (station.getString("id").equals(row.getString("stationId"))) {
                return row;
            }
        }
        return null;
    }

    /** The user's row of frequent stations (home / company), made on first use. */
    private static JSONObject alwaysGo(Store store, JSONObject user) {
        JSONObject row = store.find("alwaysGo", "userId", user.getString("id"));
        if (row == null) {
            row = new JSONObject(true);
            row.put("id", store.newId());
            row.put("userId", user.getString("id"));
            row.put("homeStationId", "");
            row.put("companyStationId", "");
            store.table("alwaysGo").add(row);
        }
        return row;
    }

    /** Great-circle (haversine) distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
