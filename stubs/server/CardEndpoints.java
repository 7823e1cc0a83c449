/*
 * Part of the backend replacement (see BackendServer): the bank-card payments. It plays the bank
 * (a billing service, no real money): it knows the card ranges of table "cardBins", keeps the
 * bound cards per user (table "bankCards", the rows PayCardService.findBindBankCard lists), sends
 * a 6-digit code to the card's reserved phone for every payment and settles the fuel order
 * (type "1", table "orders") or the market periods (type "3") only when that code is given back.
 */
package server;

import com.alibaba.fastjson.JSONObject;


final class CardEndpoints {
    /** payType that a fuel order paid by bank card carries ("刷卡" in the order list). */
    static final int CARD_PAY = 9;

    private CardEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/pay/checkBankCard", req -> {
            store.user(req);
            String pan = req.require("cardNum").replace(" ", "");
            JSONObject bin = bin(store, pan);
            JSONObject info = new JSONObject(true);
            info.put("cardType", bin.getString("cardType"));
            info.put("issuer", bin.getString("issuer"));
            info.put("subPan", pan.replaceAll("(\\d{4})(?=\\d)", "$1 "));
            return info;
        });
        server.on("/api/pay/userBindPayCard", req -> {
            JSONObject user = store.user(req);
            String pan = req.require("cardNum").replace(" ", "");
            JSONObject bin = bin(store, pan);
            if (req.get("cardHolderName", "").trim().isEmpty()) {
                throw new ApiError("请输入持卡人姓名");
            }
            if (!req.get("cardHolderId", "").matches("\\d{17}[\\dXx]")) {
                throw new ApiError("请输入正确的身份证号");
            }
            String phone = req.get("phoneNo", "");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError("请输入正确的银行预留手机号");
            }
            if ("0001".equals(bin.getString("cardType"))) {
                if (!req.get("expiredDate", "").matches("(0[1-9]|1[0-2])\\d\\d")) {
                    throw new ApiError("请输入正确的信用卡有效期");
                }
                if (!req.get("cvv2", "").matches("\\d{3}")) {
                    throw new ApiError("请输入正确的CVV2");
                }
            }
            if (card(store, user, mask(pan)) != null) {
                throw new ApiError("该银行卡已绑定，请直接选择该卡支付");
            }
            JSONObject pay = payOrder(store, user, req, pan, phone);
            JSONObject bound = new JSONObject(true);
            bound.put("id", store.newId());
            bound.put("userId", user.getString("id"));
            bound.put("storablePan", mask(pan));
            bound.put("cardType", bin.getString("cardType"));
            bound.put("issuer", bin.getString("issuer"));
            bound.put("cardIco", bin.getString("cardIco"));
            bound.put("phoneNo", phone);
            bound.put("payType", 0);
            pay.put("bind", bound);
            return answer(store, pay);
        });
        server.on("/api/pay/userPayAgainNum", req -> {
            JSONObject user = store.user(req);
            JSONObject card = card(store, user, req.require("cardNum"));
            if (card == null) {
                throw new ApiError("银行卡不存在或已解绑");
            }
            return answer(store, payOrder(store, user, req, card.getString("storablePan"), card.getString("phoneNo")));
        });
        server.on("/api/pay/userPurchase", req -> {
            JSONObject user = store.user(req);
            JSONObject pay = store.find("bankPayOrders", "id", req.require("userPayOrderId"));
            if (pay == null || !user.getString("id").equals(pay.getString("userId"))) {
                throw new ApiError("支付订单不存在，请重新获取验证码");
            }
            if (pay.getIntValue("status") != 0) {
                throw new ApiError("该笔支付已完成");
            }
            if (!mask(req.get("cardNum", "")).equals(pay.getString("cardNum"))) {
                throw new ApiError("银行卡信息不一致");
            }
            // The code is only compared with the last code stored for the card's reserved phone,
            // and nothing is asked of a bank.
            if (!req.get("validCode", "").equals(store.lastCode(pay.getString("phoneNo")))) {
                throw new ApiError("验证码错误，请重新输入");
            }
            // No card is charged here. The fuel order is marked paid, or the market periods are
            // joined, as soon as the code matches, whereas a real bank payment would first take
            // the money from the card.
            settle(store, user, pay);
            pay.put("status", 1);
            pay.put("payTime", Store.now());
            JSONObject bound = pay.getJSONObject("bind");
            if (bound != null && card(store, user, bound.getString("storablePan")) == null) {
                store.table("bankCards").add(bound);
            }
            return "支付成功";
        });
        server.on("/api/pay/unbindCard", req -> {
            JSONObject user = store.user(req);
            OrderEndpoints.checkPayPass(user, req.get("payPass"));
            JSONObject card = card(store, user, req.require("cardNum"));
            if (card == null) {
                throw new ApiError("银行卡不存在或已解绑");
            }
            store.table("bankCards").remove(card);
            return new JSONObject();
        });
    }

    /** The card range (issuer, credit "0001" or debit) that the number belongs to. */
    private static JSONObject bin(Store store, String pan) throws ApiError {
        if (!pan.matches("\\d{16,19}")) {
            throw new ApiError("请输入正确的银行卡号");
        }
        for (int i = 0; i < store.table("cardBins").size(); i++) {
            JSONObject bin = store.table("cardBins").getJSONObject(i);
            if (pan.startsWith(bin.getString("bin"))) {
                return bin;
            }
        }
        throw new ApiError("暂不支持该银行的卡");
    }

    /** The number as the bank keeps it: first 6 and last 4 digits, "622202******1234". */
    private static String mask(String pan) {
        if (pan.length() < 10) {
            return pan;
        }
        return pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4);
    }

    private static JSONObject card(Store store, JSONObject user, String storablePan) {
        for (JSONObject card : store.where("bankCards", "userId", user.getString("id"))) {
            if (storablePan.equals(card.getString("storablePan"))) {
                return card;
            }
        }
        return null;
    }

    /**
     * A payment waiting for its code: what it pays (type "1" an unpaid fuel order sourceId; "3"
     * the market periods sourceId with the counts sourceTemp), the amount, the card and its phone.
     */
    private static JSONObject payOrder(Store store, JSONObject user, Request req, String pan, String phone) throws ApiError {
        String type = req.require("type");
        JSONObject pay = new JSONObject(true);
        pay.put("id", store.newId());
        pay.put("userId", user.getString("id"));
        pay.put("type", type);
        pay.put("sourceId", req.require("sourceId"));
        pay.put("sourceTemp", req.get("sourceTemp", ""));
        pay.put("cardNum", mask(pan));
        pay.put("phoneNo", phone);
        pay.put("money", amount(store, user, pay));
        pay.put("status", 0);
        pay.put("createTime", Store.now());
        return pay;
    }

    private static JSONObject answer(Store store, JSONObject pay) {
        store.table("bankPayOrders").add(pay);
        store.sendCode(pay.getString("phoneNo"));
        JSONObject info = new JSONObject(true);
        info.put("userPayOrderId", pay.getString("id"));
        return info;
    }

    /** What the payment costs; checks that what it pays can still be paid. */
    private static double amount(Store store, JSONObject user, JSONObject pay) throws ApiError {
        double money = 0;
        if ("1".equals(pay.getString("type"))) {
            money = fuelOrder(store, user, pay).getDoubleValue("payMoney");
        } else if ("3".equals(pay.getString("type"))) {
            String[] ids = pay.getString("sourceId").split(",");
            String[] counts = pay.getString("sourceTemp").split(",");
            if (ids.length != counts.length) {
                throw new ApiError("购买参数有误");
            }
            for (int i = 0; i < ids.length; i++) {
                JSONObject p = store.find("marketPeriods", "commodityPeriodId", ids[i].trim());
                int n = count(counts[i]);
                if (p == null || p.getIntValue("periodStatus") != 1) {
                    throw new ApiError("该期商品已结束，请参与最新一期");
                }
                if (n <= 0 || n > p.getIntValue("totalTimes") - p.getIntValue("totalJoinTimes")) {
                    throw new ApiError(p.getString("commodityName") + "剩余人次不足");
                }
                money += p.getDoubleValue("baseChangeMoney") * n;
            }
        } else {
            throw new ApiError("不支持的支付类型");
        }
        if (money <= 0) {
            throw new ApiError("该订单无需银行卡支付");
        }
        return OrderEndpoints.round(money);
    }

    private static JSONObject fuelOrder(Store store, JSONObject user, JSONObject pay) throws ApiError {
        JSONObject order = store.find("orders", "id", pay.getString("sourceId"));
        if (order == null || !user.getString("id").equals(order.getString("userId"))) {
            throw new ApiError("订单不存在");
        }
        if (order.getIntValue("orderStatus") != OrderEndpoints.UNPAID) {
            throw new ApiError(order.getIntValue("orderStatus") == OrderEndpoints.CANCELLED ? "订单已取消" : "订单已支付");
        }
        return order;
    }

    private static int count(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The bank has taken the money: the fuel order is paid, or the user joins the market periods.
     */
    private static void settle(Store store, JSONObject user, JSONObject pay) throws ApiError {
        double money = amount(store, user, pay);
        if (money != pay.getDoubleValue("money")) {
            throw new ApiError("订单金额已变化，请重新支付");
        }
        if ("1".equals(pay.getString("type"))) {
            OrderEndpoints.paid(fuelOrder(store, user, pay), CARD_PAY);
            return;
        }
        MarketEndpoints.redeem(store, user, pay.getString("sourceId"), pay.getString("sourceTemp"), 3);
    }
}
