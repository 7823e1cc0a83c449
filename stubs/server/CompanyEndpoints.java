/*
 * Part of the backend replacement (see BackendServer): company accounts (balance payment, monthly
 * limits, discount ratio), the cashier checkout (stationFuel, placeConsumerOrder, payOrder,
 * payDiscount, selectCoupons) and the order lists (findOrderList, findOrderPage,
 * payConsumerOrderAgain). Orders live in the "orders" table that OrderEndpoints writes (same row
 * fields); a user belongs to the company named by the user's companyId (department:
 * departmentName).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CompanyEndpoints {
    /** Minutes an unpaid order stays payable (the lists count down from consumeTime). */
    static final int OVERDUE_MINUTES = 15;

    private CompanyEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/order/company/confirm", req -> companyConfirm(store, req));
        server.on("/api/order/stationFuel", req -> stationFuel(store, req));
        server.on("/api/order/placeConsumerOrder", req -> placeOrder(store, req));
        // WeChat (1) or Alipay (2) parameters for the order's amount; the order stays unpaid
        server.on("/api/order/payOrder", req -> {
            JSONObject order = OrderEndpoints.unpaid(store, req);
            int payType = req.getInt("payType", 0);
            JSONObject param = payParam(payType, order.getString("orderId"), order.getString("id"),
                    order.getString("stationName"), "加油消费", money(order.getDoubleValue("payMoney")));
            order.put("payType", payType);
            return param;
        });
        server.on("/api/order/payDiscount", req -> {
            OrderEndpoints.checkPayPass(store.user(req), req.get("payPass"));
            JSONObject order = OrderEndpoints.unpaid(store, req);
            if (order.getDoubleValue("payMoney") > 0) {
                throw new ApiError("订单还需支付" + money(order.getDoubleValue("payMoney")) + "元");
            }
            JSONObject coupon = store.find("coupons", "id", order.getString("couponId"));
            if (coupon != null) {
                coupon.put("voucherStatus", "1");
            }
            OrderEndpoints.paid(order, 0);
            return "支付成功";
        });
        server.on("/api/selectCoupons", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : coupons(store, store.user(req).getString("id"), req.get("stationId"))) {
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"id", "limitMoney", "modeType", "stationNames", "validity", "worth"}) {
                    row.put(k, c.get(k));
                }
                list.add(row);
            }
            return list;
        });
        server.on("/api/findOrderList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : orders(store, store.user(req).getString("id"))) {
                if (o.getIntValue("orderStatus") == OrderEndpoints.PAID) {
                    JSONObject row = new JSONObject(true);
                    row.put("consumeId", o.getString("id"));
                    row.put("orderId", o.getString("orderId"));
                    row.put("stationName", o.getString("stationName"));
                    row.put("consumeMoney", o.getDoubleValue("consumeMoney"));
                    row.put("realPay", o.getDoubleValue("payMoney"));
                    row.put("consumeTime", o.getString("consumeTime"));
                    row.put("commentStatus", o.getIntValue("isComment"));
                    rows.add(row);
                }
            }
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });
        server.on("/api/findOrderPage", req -> orderPage(store, req));
        server.on("/api/order/payConsumerOrderAgain", req -> {
            JSONObject order = OrderEndpoints.unpaid(store, req);
            if (time(order) + OVERDUE_MINUTES * 60000L < System.currentTimeMillis()) {
                order.put("orderStatus", OrderEndpoints.CANCELLED);
                throw new ApiError("订单已超时取消");
            }
            JSONObject gun = new JSONObject(true);
            gun.put("consumeId", order.getString("id"));
            for (String k : new String[]{"orderId", "consumeMoney", "saveMoney", "stationId", "stationName", "stationLogo",
                    "oilType", "stationSave", "voucherSave", "voucherDiscountSave", "selectVoucherIds"}) {
                gun.put(k, order.get(k));
            }
            gun.put("status", "1");
            gun.put("type", order.getString("type") == null ? "1" : order.getString("type"));
            JSONObject info = companyPayInfo(store, order.getString("userId"), order);
            if (info != null && ("2".equals(gun.getString("type")) || "3".equals(gun.getString("type")))) {
                gun.putAll(info);
            }
            return gun;
        });
    }

    /** The user's company (users.companyId), or null. */
    static JSONObject company(Store store, String userId) {
        JSONObject user = store.find("users", "id", userId);
        return user == null ? null : store.find("companies", "id", user.getString("companyId"));
    }

    /**
     * What the company payment screens show for the order (SetOilGun fields): "type" is the
     * company's payMode ("2" balance, "3" sign-bill), saveMoney the order's (else discountRatio %
     * of the amount); null when the user has no company.
     */
    static JSONObject companyPayInfo(Store store, String userId, JSONObject order) {
        JSONObject company = company(store, userId);
        if (company == null) {
            return null;
        }
        JSONObject user = store.find("users", "id", userId);
        double consume = order.getDoubleValue("consumeMoney");
        double save = order.get("saveMoney") != null ? order.getDoubleValue("saveMoney")
                : round(consume * company.getDoubleValue("discountRatio") / 100);
        JSONObject info = new JSONObject(true);
        info.put("type", company.getString("payMode"));
        info.put("companyId", company.getString("id"));
        info.put("companyName", company.getString("companyName"));
        info.put("companyLogo", company.getString("companyLogo"));
        info.put("departmentName", user.getString("departmentName"));
        info.put("staffName", user.getString("nickname"));
        info.put("balanceAbleMoney", company.getDoubleValue("balanceAbleMoney"));
        info.put("limitMonthMoney", company.getDoubleValue("limitMonthMoney"));
        info.put("discountRatio", company.getDoubleValue("discountRatio"));
        info.put("saveMoney", save);
        info.put("payMoney", round(consume - save));
        return info;
    }

    /** Pays a company-balance order: the balance and the company's monthly limit must allow it. */
    private static Object companyConfirm(Store store, Request req) throws ApiError {
        OrderEndpoints.checkPayPass(store.user(req), req.get("payPass"));
        JSONObject order = OrderEndpoints.unpaid(store, req);
        if (!"2".equals(order.getString("type"))) {
            throw new ApiError("该订单不能使用企业余额支付");
        }
        JSONObject info = companyPayInfo(store, order.getString("userId"), order);
        if (info == null) {
            throw new ApiError("您还不是企业成员");
        }
        JSONObject company = store.find("companies", "id", info.getString("companyId"));
        double pay = info.getDoubleValue("payMoney");
        if (company.getDoubleValue("balanceAbleMoney") < pay) {
            throw new ApiError("企业账户余额不足");
        }
        double limit = company.getDoubleValue("limitMonthMoney");
        if (limit > 0 && company.getDoubleValue("monthMoney") + pay > limit) {
            throw new ApiError("超出本月企业消费限额");
        }
        company.put("balanceAbleMoney", round(company.getDoubleValue("balanceAbleMoney") - pay));
        company.put("monthMoney", round(company.getDoubleValue("monthMoney") + pay));
        order.put("companyId", company.getString("id"));
        order.put("payMoney", pay);
        order.put("realPay", pay);
        OrderEndpoints.paid(order, 5);
        return "支付成功";
    }

    private static Object stationFuel(Store store, Request req) throws ApiError {
        JSONObject user = store.user(req);
        JSONObject s = store.find("stations", "mapId", req.require("mapId"));
        if (s == null) {
            throw new ApiError("未找到该油站");
        }
        if (s.getIntValue("cooperate") != 1) {
            throw new ApiError("该油站暂未开通收银台");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("stationId", s.getString("id"));
        answer.put("stationName", s.getString("stationName"));
        answer.put("stationLogo", "https://images.example/" + s.getString("logo"));
        answer.put("location", s.getString("location"));
        answer.put("minConsume", s.getDoubleValue("minConsume"));
        answer.put("carNum", user.getString("carnum"));
        JSONArray guns = new JSONArray();
        for (int i = 0; i < s.getJSONArray("guns").size(); i++) {
            JSONObject g = s.getJSONArray("guns").getJSONObject(i);
            JSONObject gun = new JSONObject(true);
            gun.put("id", s.getString("id") + "-" + g.getString("oilGunId"));
            gun.put("oilGunId", g.getString("oilGunId"));
            gun.put("oilType", g.getString("oilType"));
            guns.add(gun);
        }
        answer.put("gunList", guns);
        answer.put("priceList", s.getJSONArray("prices"));
        JSONArray companies = new JSONArray();
        JSONObject company = company(store, user.getString("id"));
        if (company != null) {
            JSONObject row = new JSONObject(true);
            row.put("companyId", company.getString("id"));
            row.put("gasPerfer", company.getDoubleValue("gasPerfer"));
            row.put("dieselPerfer", company.getDoubleValue("dieselPerfer"));
            companies.add(row);
        }
        answer.put("companyList", companies);
        JSONArray discounts = new JSONArray();
        for (JSONObject c : coupons(store, user.getString("id"), s.getString("id"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("limitMoney", c.getDoubleValue("limitMoney"));
            row.put("worth", c.getDoubleValue("worth"));
            discounts.add(row);
        }
        answer.put("discountList", discounts);
        return answer;
    }

    /** The cashier order: amounts computed again from the station's prices, company and coupon. */
    private static Object placeOrder(Store store, Request req) throws ApiError {
        JSONObject user = store.user(req);
        JSONObject s = store.find("stations", "id", req.require("stationId"));
        if (s == null) {
            throw new ApiError("油站不存在");
        }
        JSONObject gun = null;
        for (int i = 0; i < s.getJSONArray("guns").size(); i++) {
            if ((s.getString("id") + "-" + s.getJSONArray("guns").getJSONObject(i).getString("oilGunId")).equals(req.require("gunId"))) {
                gun = s.getJSONArray("guns").getJSONObject(i);
            }
        }
        if (gun == null) {
            throw new ApiError("油枪号错误");
        }
        JSONObject price = null;
        for (int i = 0; i < s.getJSONArray("prices").size(); i++) {
            if (s.getJSONArray("prices").getJSONObject(i).getString("oilType").equals(gun.getString("oilType"))) {
                price = s.getJSONArray("prices").getJSONObject(i);
            }
        }
        if (price == null) {
            throw new ApiError("未有可用的油枪价");
        }
        double consume;
        try {
            consume = Double.parseDouble(req.require("consumeMoney"));
        } catch (NumberFormatException e) {
            throw new ApiError("请输入合法数据");
        }
        if (consume <= 0) {
            throw new ApiError("消费金额必须大于0");
        }
        if (consume < s.getDoubleValue("minConsume")) {
            throw new ApiError("消费金额必须满足最低消费" + money(s.getDoubleValue("minConsume")) + "元");
        }
        double p = price.getDoubleValue("price");
        double save = 0;
        String companyId = req.get("companyId", "");
        if (!companyId.isEmpty()) {
            JSONObject company = store.find("companies", "id", companyId);
            if (company == null || !companyId.equals(user.getString("companyId"))) {
                throw new ApiError("您不是该企业的对公客户");
            }
            save = company.getDoubleValue("5".equals(gun.getString("oilType")) ? "dieselPerfer" : "gasPerfer") * consume / p;
        } else if (price.getDoubleValue("youpinPrice") > 0 && p > price.getDoubleValue("youpinPrice")) {
            save = (p - price.getDoubleValue("youpinPrice")) * consume / p;
        }
        double worth = 0;
        String discountId = req.get("discountId", "");
        if (!discountId.isEmpty()) {
            JSONObject coupon = null;
            for (JSONObject c : coupons(store, user.getString("id"), s.getString("id"))) {
                if (c.getString("id").equals(discountId)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new ApiError("该优惠券不可用");
            }
            if (consume < coupon.getDoubleValue("limitMoney")) {
                throw new ApiError("消费金额不满足此券使用条件");
            }
            worth = coupon.getDoubleValue("worth");
        }
        double pay = Math.max(0, round(consume - save - worth));
        if (Math.abs(req.getDouble("realPay", -1) - pay) > 0.011) {
            throw new ApiError("订单金额有误，请重新下单");
        }
        JSONObject order = new JSONObject(true);
        order.put("id", store.newId());
        order.put("orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + order.getString("id"));
        order.put("userId", user.getString("id"));
        order.put("stationId", s.getString("id"));
        order.put("stationName", s.getString("stationName"));
        order.put("stationLogo", s.getString("logo"));
        order.put("oilType", gun.getString("oilType"));
        order.put("consumeId", order.getString("id"));
        order.put("oilGunId", gun.getString("oilGunId"));
        order.put("carNum", req.get("carNum", ""));
        order.put("consumeMoney", consume);
        order.put("saveMoney", round(consume - pay));
        order.put("payMoney", pay);
        order.put("realPay", pay);
        order.put("couponId", discountId);
        order.put("companyId", companyId);
        order.put("payWay", req.get("payWay", "2"));
        order.put("type", "1");
        order.put("orderStatus", OrderEndpoints.UNPAID);
        order.put("payType", 0);
        order.put("isComment", 0);
        order.put("vipStatus", "");
        order.put("commentStatus", 0);
        order.put("consumeTime", Store.now());
        store.table("orders").add(order);
        JSONObject answer = new JSONObject(true);
        answer.put("consumeId", order.getString("id"));
        return answer;
    }

    /**
     * WeChat (1) or Alipay (2) parameters for paying amount on the unpaid orderId (the IC card
     * recharge uses them too); the WeChat nonce is drawn from nonceSeed.
     */
    static JSONObject payParam(int payType, String orderId, String nonceSeed, String subject, String body, String amount) throws ApiError {
        JSONObject param = new JSONObject(true);
        if (payType == 1) {
            JSONObject wx = new JSONObject(true);
            wx.put("appId", "wx-replacement");
            wx.put("partnerid", "1900000001");
            wx.put("prepayid", "wx" + orderId);
            wx.put("packageStr", "Sign=WXPay");
            wx.put("noncestr", Store.md5(nonceSeed).substring(0, 16));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This paySign is an MD5 of the JSON text of the fields above, with no merchant key;
            // WeChat Pay instead signs the fields sorted as key=value pairs with the merchant API
            // key appended, so a real WeChat client check would not accept this value.
            wx.put("paySign", Store.md5(wx.toJSONString()).toUpperCase());
            param.put("wxParam", wx);
        } else if (payType == 2) {
            JSONObject ali = new JSONObject(true);
            ali.put("partner", "2088000000000001");
            ali.put("seller_id", "pay@gasapp.example");
            ali.put("out_trade_no", orderId);
            ali.put("subject", subject);
            ali.put("body", body);
            ali.put("total_fee", amount);
            ali.put("notify_url", "https://api.app.example/api/pay/notify");
            // This sign is an MD5 of the JSON text of the fields above; Alipay instead signs the
            // fields sorted as key=value pairs with the merchant's key (RSA in current use), so
            // Alipay itself would not accept this value.
            ali.put("sign", Store.md5(ali.toJSONString()));
            param.put("aliParam", ali);
        } else {
            throw new ApiError("不支持的支付方式");
        }
        return param;
    }

    /** type 1: the user's fuel orders (consumeList); type 2: the company ones (companyList). */
    private static Object orderPage(Store store, Request req) throws ApiError {
        JSONObject user = store.user(req);
        int type = req.getInt("type", 1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : orders(store, user.getString("id"))) {
            String companyId = o.getString("companyId");
            if (o.getIntValue("orderStatus") == OrderEndpoints.CANCELLED || type == 2 && (companyId == null || companyId.isEmpty())) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"orderId", "stationId", "stationName", "consumeMoney", "payMoney", "orderStatus",
                    "consumeTime", "isComment", "carNum", "payType", "oilType", "vipConsumeTime", "isGasCommodity", "costMoney",
                    "purchaseCount"}) {
                row.put(k, o.get(k));
            }
            if (type == 2) {
                row.put("consumeId", o.getString("id"));
                row.put("logoUrl", "/" + o.getString("stationLogo"));
                row.put("vipStatus", "1".equals(o.getString("vipStatus")) ? 1 : 0);
            } else {
                row.put("id", o.getString("id"));
                row.put("vipStatus", "1".equals(o.getString("vipStatus")) ? "1" : "");
            }
            rows.add(row);
        }
        JSONObject page = Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        JSONObject diary = new JSONObject(true);
        diary.put("overdueTime", OVERDUE_MINUTES);
        diary.put("serverTime", System.currentTimeMillis());
        diary.put("totalPages", page.get("totalPages"));
        diary.put(type == 2 ? "companyList" : "consumeList", page.get("data"));
        if (type == 2) {
            JSONObject company = company(store, user.getString("id"));
            if (company != null) {
                diary.put("companyName", company.getString("companyName"));
                diary.put("balanceAbleMoney", company.getDoubleValue("balanceAbleMoney"));
                diary.put("limitMonthMoney", company.getDoubleValue("limitMonthMoney"));
            }
        }
        return diary;
    }

    /** The user's orders, newest first. */
    private static List<JSONObject> orders(Store store, String userId) {
        List<JSONObject> list = store.where("orders", "userId", userId);
        list.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("consumeTime")))
                .thenComparing(o -> o.getString("id")).reversed());
        return list;
    }

    /** The user's unused, unexpired coupons valid at the station (listed stationIds only, if any). */
    private static List<JSONObject> coupons(Store store, String userId, String stationId) {
        List<JSONObject> list = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (JSONObject c : store.where("coupons", "userId", userId)) {
            String validity = c.getString("validity");
            if ("0".equals(c.getString("voucherStatus")) && (validity == null || validity.compareTo(today) >= 0)
                    && (c.getString("stationIds") == null || c.getString("stationIds").isEmpty()
                    || ("," + c.getString("stationIds") + ",").contains("," + stationId + ","))) {
                list.add(c);
            }
        }
        return list;
    }

    private static long time(JSONObject order) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.getString("consumeTime")).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
