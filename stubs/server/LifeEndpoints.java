/* Part of the backend replacement (see BackendServer): the endpoints of one area of the app. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The life tab, violations, fuel records, help centre, invited friends and messages. */
final class LifeEndpoints {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private LifeEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // The user's plates (table "cars"); integral is the U-bottle cost of a violation query
        // (app setting "weizhangIntegral", "0" = free). Written by the profile area (issue 5) for
        // MyCarNumActivity while this file was still empty.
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
    }

    private static JSONObject question(Store store, Request req) throws ApiError {
        JSONObject q = store.find("questions", "id", req.get("questionId"));
        if (q == null) {
            throw new ApiError("问题不存在");
        }
        return q;
    }
}
