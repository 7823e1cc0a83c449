/* Part of the backend replacement (see BackendServer): the endpoints of one area of the app. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The life tab and its web pages, violations, fuel records, help centre, invited friends and messages. */
final class LifeEndpoints {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private LifeEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // The user's plates (table "cars"); integral is the U-bottle cost of a violation query
        // (app setting "weizhangIntegral", "0" = free).
        server.on("/api/getCarNumList", req -> {
            JSONObject result = new JSONObject(true);
            String integral = store.object("app").getString("weizhangIntegral");
            result.put("integral", integral == null ? "0" : integral);
            result.put("dataList", store.where("cars", "userId", store.user(req).getString("id")));
            return result;
        });

        // The city's driving restriction for today (table "notices": weihao = tails per weekday
        // 1..7) and its weather; a city without a notice gets neither.
        server.on("/api/findNoticeDetailList", req -> {
            JSONObject life = new JSONObject(true);
            JSONObject notice = store.find("notices", "cityName", req.get("cityName"));
            if (notice != null) {
                int day = LocalDate.now().getDayOfWeek().getValue();
                JSONArray tails = notice.getJSONObject("weihao").getJSONArray(String.valueOf(day));
                JSONObject tail = new JSONObject(true);
                tail.put("isxianxing", tails == null || tails.isEmpty() ? 0 : 1);
                tail.put("xxweihao", tails);
                tail.put("cityname", notice.getString("cityName"));
                tail.put("week", WEEK[day - 1]);
                life.put("tailNumber", tail);
                life.put("weather", notice.get("weather"));
            }
            return life;
        });

        // Fuel records, newest first.
        server.on("/api/fuelRecords", req -> {
            List<JSONObject> rows = store.where("fuelRecords", "userId", store.user(req).getString("id"));
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("recordTime")).reversed());
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });

        server.on("/api/fuelClear", req -> {
            List<JSONObject> rows = store.where("fuelRecords", "userId", store.user(req).getString("id"));
            if (rows.isEmpty()) {
                throw new ApiError("暂无加油记录");
            }
            store.table("fuelRecords").removeAll(rows);
            return "删除成功";
        });

        // Help centre: the question types (qType = place in the table, from 1), their questions,
        // one answer and the "useful" mark, once per user.
        server.on("/api/questionTypes", req -> store.table("questionTypes"));

        server.on("/api/questionList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject q : store.where("questions", "qType", req.require("qType"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", q.getString("id"));
                row.put("title", q.getString("title"));
                rows.add(row);
            }
            return Store.page(rows, req.getInt("pageSize", 25), req.getInt("pageNo", 1));
        });

        server.on("/api/findQuestionDetail", req -> {
            JSONObject q = question(store, req);
            JSONObject data = new JSONObject(true);
            data.put("title", q.getString("title"));
            data.put("content", q.getString("content"));
            JSONObject answer = new JSONObject(true);
            answer.put("data", data);
            answer.put("isLike", q.getJSONArray("likeUsers").contains(req.get("userId")));
            return answer;
        });

        server.on("/api/likeCountQuestion", req -> {
            String userId = store.user(req).getString("id");
            JSONObject q = question(store, req);
            if (q.getJSONArray("likeUsers").contains(userId)) {
                throw new ApiError("您已评价过该问题");
            }
            q.getJSONArray("likeUsers").add(userId);
            return "评价成功";
        });

        // The friends who bound the user's invitation code, and the user's messages (newest first).
        server.on("/api/findInvitedFriends", req -> store.where("friends", "inviterId", store.user(req).getString("id")));

        server.on("/api/findUserMessage", req -> {
            List<JSONObject> rows = store.where("messages", "userId", store.user(req).getString("id"));
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime")).reversed());
            return rows;
        });

        // The life tab's page: the life modules (table "lifeModules") and news ("lifeNews"), each a
        // link that hands its row as JSON to the app's androidFunc bridge.
        server.onRaw("/hybrid/app/life", (req, exchange) -> {
            StringBuilder body = new StringBuilder();
            for (JSONObject m : store.rows("lifeModules")) {
                body.append(link("toModuleInfo", m.toJSONString(), m.getString("title")));
            }
            for (JSONObject n : store.rows("lifeNews")) {
                body.append(link("toNewsInfo", n.toJSONString(), n.getString("title")));
            }
            sendPage(exchange, "生活", body.toString());
        });

        // TestActivity's page: the same items, handing over a module's target and a news id.
        server.onRaw("/hybrid/app/info", (req, exchange) -> {
            StringBuilder body = new StringBuilder();
            for (JSONObject m : store.rows("lifeModules")) {
                body.append(link("toModuleInfo", m.getString("target"), m.getString("title")));
            }
            for (JSONObject n : store.rows("lifeNews")) {
                body.append(link("toNewsInfo", n.getString("id"), n.getString("title")));
            }
            sendPage(exchange, "资讯", body.toString());
        });

        // The pages that the seed's links name (the ad, the module links, the news): plain pages
        // with their title.
        namedPages(server, store.object("app").getJSONArray("appItemInfo").toJavaList(JSONObject.class), "url", "description");
        namedPages(server, store.rows("lifeModules"), "link", "title");
        namedPages(server, store.rows("lifeNews"), "link", "title");
    }

    private static void namedPages(BackendServer server, List<JSONObject> rows, String linkField, String titleField) {
        for (JSONObject row : rows) {
            String link = row.getString(linkField);
            if (link != null && !link.isEmpty()) {
                server.onRaw(URI.create(link).getPath(), (req, exchange) -> sendPage(exchange, row.getString(titleField), ""));
            }
        }
    }

    /** A link whose tap calls androidFunc.method with the text arg (as a JavaScript string). */
    private static String link(String method, String arg, String title) {
        return "<p><a href=\"#\" onclick=\"" + html("androidFunc." + method + "(" + JSON.toJSONString(arg) + ")")
                + "\">" + html(title) + "</a></p>\n";
    }

    private static void sendPage(HttpExchange exchange, String title, String body) throws IOException {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title)
                + "</title></head>\n<body>\n<h3>" + html(title) + "</h3>\n" + body + "</body></html>\n";
        AppEndpoints.send(exchange, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JSONObject question(Store store, Request req) throws ApiError {
        JSONObject q = store.find("questions", "id", req.get("questionId"));
        if (q == null) {
            throw new ApiError("问题不存在");
        }
        return q;
    }
}
