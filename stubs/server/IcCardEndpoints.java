/*
 * Part of the backend replacement (see BackendServer): the IC fuel card. Cards live in "icCards"
 * (number, balance, password = MD5 as the app sends it, status 0 normal / 1 reported lost, userId
 * of the holder or "" while unbound); the stations that accept it are the cooperating ones; a
 * recharge is kept in "icCharges" until the payment service confirms it.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class IcCardEndpoints {
    private IcCardEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/detail", req -> {
            JSONObject card = store.find("icCards", "userId", store.user(req).getString("id"));
            if (card == null) {
                return null;
            }
            JSONObject detail = new JSONObject(true);
            detail.put("balance", card.getDoubleValue("balance"));
            detail.put("number", card.getString("number"));
            detail.put("status", card.getIntValue("status"));
            return detail;
        });
        server.on("/api/cardBind", req -> {
            String userId = store.user(req).getString("id");
            JSONObject card = store.find("icCards", "number", req.require("cardNo"));
            if (card == null || !card.getString("password").equalsIgnoreCase(req.require("password"))) {
                throw new ApiError("卡号或密码错误");
            }
            if (!card.getString("userId").isEmpty()) {
                throw new ApiError(userId.equals(card.getString("userId")) ? "该卡已绑定在您的账户" : "该卡已被其他用户绑定");
            }
            // a replacement card takes over the balance of the old one, which is unbound
            JSONObject old = store.find("icCards", "userId", userId);
            if (old != null) {
                card.put("balance", card.getDoubleValue("balance") + old.getDoubleValue("balance"));
                old.put("balance", 0);
                old.put("userId", "");
            }
            card.put("userId", userId);
            card.put("status", 0);
            return old != null ? "换卡成功" : "绑卡成功";
        });
        server.on("/api/resetPass", req -> {
            JSONObject card = card(store, req);
            store.useCode(store.user(req).getString("phone"), req.get("vercode"));
            card.put("password", req.require("password"));
            return "密码已重置";
        });
        server.on("/api/loss", req -> {
            JSONObject card = checked(store, req);
            if (card.getIntValue("status") == 1) {
                throw new ApiError("该卡已挂失");
            }
            card.put("status", 1);
            return "挂失成功";
        });
        server.on("/api/hanging", req -> {
            JSONObject card = checked(store, req);
            if (card.getIntValue("status") != 1) {
                throw new ApiError("该卡未挂失");
            }
            card.put("status", 0);
            return "解挂成功";
        });
        server.on("/api/findStationList", req -> {
            store.user(req);
            String keyword = req.get("keyword", "").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : store.where("stations", "cooperate", 1)) {
                if (keyword.isEmpty() || s.getString("stationName").contains(keyword) || s.getString("location").contains(keyword)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getString("id"));
                    row.put("name", s.getString("stationName"));
                    row.put("location", s.getString("location"));
                    rows.add(row);
                }
            }
            return Store.page(rows, req.getInt("pageSize", 30), req.getInt("pageNo", 1));
        });
        server.on("/api/incharge", req -> {
            JSONObject card = card(store, req);
            if (card.getIntValue("status") == 1) {
                throw new ApiError("卡片已挂失，不能充值");
            }
            double money = req.getDouble("money", 0);
            if (money <= 0) {
                throw new ApiError("请输入正确的充值金额");
            }
            int payType = req.getInt("payType", 0);
            JSONObject charge = new JSONObject(true);
            charge.put("id", store.newId());
            charge.put("orderId", "IC" + card.getString("number") + charge.getString("id"));
            charge.put("userId", card.getString("userId"));
            charge.put("number", card.getString("number"));
            charge.put("money", money);
            charge.put("payType", payType);
            charge.put("status", 0);
            charge.put("createTime", Store.now());
            String amount = String.format("%.2f", money);
            JSONObject param = CompanyEndpoints.payParam(payType, charge.getString("orderId"), charge.getString("orderId"),
                    "一卡通充值", "一卡通" + card.getString("number") + "充值" + amount + "元", amount);
            store.table("icCharges").add(charge);
            return param;
        });
    }

    /** The card bound to the requesting user, or "您还没有绑定一卡通". */
    private static JSONObject card(Store store, Request req) throws ApiError {
        JSONObject card = store.find("icCards", "userId", store.user(req).getString("id"));
        if (card == null) {
            throw new ApiError("您还没有绑定一卡通");
        }
        return card;
    }

    /** The user's card after the phone, card password and SMS code checks of loss / hanging. */
    private static JSONObject checked(Store store, Request req) throws ApiError {
        JSONObject user = store.user(req);
        if (!user.getString("phone").equals(req.get("phone"))) {
            throw new ApiError("手机号与账户不一致");
        }
        JSONObject card = card(store, req);
        if (!card.getString("password").equalsIgnoreCase(req.require("password"))) {
            throw new ApiError("卡片密码错误");
        }
        store.useCode(user.getString("phone"), req.get("vercode"));
        return card;
    }
}
