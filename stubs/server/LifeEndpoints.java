/* Part of the backend replacement (see BackendServer): the endpoints of one area of the app. */
package server;

import com.alibaba.fastjson.JSONObject;

final class LifeEndpoints {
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
    }
}
