/*
 * Part of the backend replacement (see BackendServer): the account area — SMS/voice codes, login by
 * password or by code (a new phone is registered on its first code login), login password and the
 * bound phone. Users are kept by phone in the shared "users" table. A code is checked here, by the
 * request that it authorises, and is used up by it.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/getSms", req -> vcode(store, req));
        server.on("/api/getVoice", req -> vcode(store, req));

        server.on("/api/appLogin", req -> {
            String phone = phone(req);
            String password = req.get("password");
            JSONObject user = store.find("users", "phone", phone);
            if (password != null) {
                if (user == null) {
                    throw new ApiError("该手机号尚未注册");
                }
                if (user.getString("password") == null || user.getString("password").isEmpty()) {
                    throw new ApiError("该账号未设置密码，请使用验证码登录");
                }
                if (!user.getString("password").equalsIgnoreCase(password)) {
                    throw new ApiError("手机号或密码错误");
                }
            } else {
                store.useCode(phone, req.get("vercode"));
                if (user == null) {
                    user = newUser(store, phone);
                }
            }
            user.put("registrationId", req.get("registrationId"));
            user.put("clientVersion", req.get("clientVersion"));
            JSONObject info = new JSONObject(true);
            info.put("user", shown(store, user));
            info.put("isPassword", user.getString("password") != null && !user.getString("password").isEmpty());
            return info;
        });

        server.on("/api/updateUserPassword", req -> {
            JSONObject user = store.user(req);
            // a first password after a code login needs no code; replacing one does
            if (req.get("vercode") != null || user.getString("password") != null && !user.getString("password").isEmpty()) {
                store.useCode(user.getString("phone"), req.get("vercode"));
            }
            user.put("password", req.require("password").toLowerCase());
            return shown(store, user);
        });

        server.on("/api/updateUserMobile", req -> {
            JSONObject user = store.user(req);
            String phone = phone(req);
            JSONObject owner = store.find("users", "phone", phone);
            if (owner != null && owner != user) {
                throw new ApiError("该手机号已被绑定");
            }
            store.useCode(phone, req.get("vercode"));
            user.put("phone", phone);
            user.put("username", phone);
            return "修改绑定账户成功";
        });
    }

    /** Sends a new code to the phone and answers Vcode with an id of the request (nothing of the code itself). */
    private static JSONObject vcode(Store store, Request req) throws ApiError {
        String phone = phone(req);
        int type = req.getInt("type", 0);
        if (type != 1 && (type < 3 || type > 6)) {
            throw new ApiError("验证码类型错误");
        }
        JSONObject owner = store.find("users", "phone", phone);
        if (type == 3 && owner == null) {
            throw new ApiError("该手机号尚未注册");
        }
        if (type == 4) {
            store.user(req);
            if (owner != null) {
                throw new ApiError("该手机号已被绑定");
            }
        }
        store.sendCode(phone);
        JSONObject vcode = new JSONObject(true);
        vcode.put("mobile", phone);
        vcode.put("userId", owner != null ? owner.getString("id") : req.get("userId", ""));
        vcode.put("vercode", UUID.randomUUID().toString());
        vcode.put("isRegist", owner != null);
        return vcode;
    }

    private static String phone(Request req) throws ApiError {
        String phone = req.require("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的11位手机号码");
        }
        return phone;
    }

    /** A user registered by a first code login: no login password, no pay password (usePass 2). */
    private static JSONObject newUser(Store store, String phone) {
        JSONObject user = new JSONObject(true);
        user.put("id", store.newId());
        user.put("username", phone);
        user.put("phone", phone);
        user.put("password", "");
        user.put("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        for (String key : new String[]{"headURL", "gender", "signature", "oiltype", "carnum", "invoiceTitle",
                "ageType", "job", "payPass"}) {
            user.put(key, "");
        }
        user.put("accountType", 0);
        user.put("saveMoney", 0);
        user.put("integral", 0);
        user.put("invitationCode", "UP" + user.getString("id"));
        user.put("usePass", 2);
        store.table("users").add(user);
        return user;
    }

    /** The user as the app gets it: without the login and pay passwords, with the count of the user's messages. */
    static JSONObject shown(Store store, JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        copy.remove("payPass");
        copy.put("messageCount", store.where("messages", "userId", user.getString("id")).size());
        return copy;
    }
}
