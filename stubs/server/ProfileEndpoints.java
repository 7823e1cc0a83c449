/*
 * Part of the backend replacement (see BackendServer): the "me" area — profile, avatar upload and
 * driver certification requests.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Registers the profile handlers on the BackendServer, which read and edit the caller's user row
 * in the Store, add feedback rows and keep uploaded images as bytes in the uploads table through
 * saveImage. Certification requests are added as pending rows. carAuth folds a user's rows into
 * approved and pending state, and certificationCar uses it to refuse a new request while one is
 * pending or the same type is already approved.
 */
final class ProfileEndpoints {
    /** The profile fields updateUserInfo takes: request key → user field. */
    private static final String[][] FIELDS = {{"nickName", "nickname"}, {"signature", "signature"},
            {"job", "job"}, {"gender", "gender"}, {"ageType", "ageType"}, {"oilType", "oiltype"},
            {"invoiceTitle", "invoiceTitle"}, {"address", "address"}};

    private ProfileEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.on("/api/findUserBaseInfo", req -> {
            JSONObject center = new JSONObject(true);
            center.put("user", AccountEndpoints.shown(store, store.user(req)));
            JSONObject detail = new JSONObject(true);
            detail.put("ageTypeList", store.table("ageTypes"));
            detail.put("jobTypeList", store.table("jobTypes"));
            center.put("userDetail", detail);
            return center;
        });

        server.on("/api/updateUserInfo", req -> {
            JSONObject user = store.user(req);
            for (String[] field : FIELDS) {
                String value = req.get(field[0]);
                if (value == null) {
                    continue;
                }
                value = value.trim();
                check(store, field[0], value);
                user.put(field[1], value);
                return AccountEndpoints.shown(store, user);
            }
            throw new ApiError("没有要修改的信息");
        });

        server.on("/api/feedBack", req -> {
            JSONObject row = new JSONObject(true);
            row.put("id", store.newId());
            row.put("userId", store.user(req).getString("id"));
            row.put("content", req.require("content"));
            row.put("createTime", Store.now());
            store.table("feedbacks").add(row);
            return row.getString("id");
        });

        server.on("/api/uploadAvastar", req -> {
            JSONObject user = store.user(req);
            String path = saveImage(store, req, "avatar", user.getString("id"));
            user.put("headURL", path);
            return path;
        });

        server.on("/api/auth/certificationType", req -> carAuth(store, store.user(req).getString("id")));

        server.on("/api/auth/certificationCar", req -> {
            String userId = store.user(req).getString("id");
            int type = req.getInt("certificationType", -1);
            int app = req.getInt("fastCarType", -1);
            if (type < 1 || type > 3) {
                throw new ApiError("认证类型错误");
            }
            if (type == 1 ? app < 1 || app > 3 : app != 0) {
                throw new ApiError("专车平台错误");
            }
            JSONObject auth = carAuth(store, userId);
            if (auth.getIntValue("certificating") == 1) {
                throw new ApiError("您的认证资料正在审核中，请耐心等待");
            }
            if (auth.getIntValue("certificated") == 1 && auth.getIntValue("certificatedType") == type) {
                throw new ApiError("您已通过该类型的认证");
            }
            String path = saveImage(store, req, "auth", userId);
            JSONObject row = new JSONObject(true);
            row.put("id", store.newId());
            row.put("userId", userId);
            row.put("certificationType", type);
            row.put("fastCarType", app);
            row.put("image", path);
            row.put("status", 0);
            row.put("createTime", Store.now());
            store.table("certifications").add(row);
            return path;
        });
    }

    private static void check(Store store, String key, String value) throws ApiError {
        switch (key) {
            case "nickName":
                if (value.isEmpty() || value.length() > 20) {
                    throw new ApiError("昵称须为1-20个字");
                }
                break;
            case "gender":
                if (!value.equals("0") && !value.equals("1")) {
                    throw new ApiError("性别错误");
                }
                break;
            case "ageType":
                if (store.find("ageTypes", "val", value) == null) {
                    throw new ApiError("年龄类型错误");
                }
                break;
            case "job":
                if (store.find("jobTypes", "val", value) == null) {
                    throw new ApiError("工作类型错误");
                }
                break;
            case "oilType":
                if (!value.matches("[2-9]|[1-9][0-9]")) {
                    throw new ApiError("油号错误");
                }
                break;
            default:
                break;
        }
    }

    /** Keeps the request's "image" part in the "uploads" table and gives its path. */
    private static String saveImage(Store store, Request req, String dir, String userId) throws ApiError {
        for (Request.Part part : req.files()) {
            if ("image".equals(part.name) && part.bytes.length > 0) {
                String name = part.fileName == null ? "" : part.fileName;
                String path = "/" + dir + "/" + userId + "_" + store.newId()
                        + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg");
                JSONObject row = new JSONObject(true);
                row.put("path", path);
                row.put("userId", userId);
                row.put("bytes", part.bytes);
                store.table("uploads").add(row);
                return path;
            }
        }
        throw new ApiError("请上传图片");
    }

    /** The user's certification state: the latest approved request and any pending one. */
    private static JSONObject carAuth(Store store, String userId) {
        JSONObject auth = new JSONObject(true);
        auth.put("certificated", 0);
        auth.put("certificatedType", 0);
        auth.put("certificating", 0);
        auth.put("certificatingType", 0);
        List<JSONObject> rows = store.where("certifications", "userId", userId);
        for (JSONObject row : rows) {
            if (row.getIntValue("status") == 1) {
                auth.put("certificated", 1);
                auth.put("certificatedType", row.getIntValue("certificationType"));
            } else if (row.getIntValue("status") == 0) {
                auth.put("certificating", 1);
                auth.put("certificatingType", row.getIntValue("certificationType"));
            }
        }
        return auth;
    }
}
