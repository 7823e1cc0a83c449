/*
 * Part of the backend replacement (see BackendServer): refuel orders (scan / VIP booking, order
 * creation with amounts from the station's prices, group-buy vouchers and coupons, pay, cancel),
 * the goods of a station or an order, the pay types and the pay password.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the refuel-order and payment handlers on the BackendServer, and each of them reads and
 * changes rows kept in its Store. genConsumerOrder prices a refuel from the station's price row
 * for the oil type and takes off the station discount. It then applies either the user's usable
 * group-buy vouchers or the single highest-worth eligible coupon, adds any station goods, and
 * stores the order as UNPAID. The confirm, cancel, coupon and voucher handlers first pass through
 * unpaid, which lets only the caller's own unpaid order through. The cancel, coupon and voucher
 * handlers then mark that order CANCELLED, or PAID through paid.
 */
final class OrderEndpoints {
    /** orderStatus of the "orders" rows. */
    static final int UNPAID = 0, PAID = 1, CANCELLED = 2;

    private OrderEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        server.on("/api/order/scanToRefuel", req -> {
            JSONObject user = store.user(req);
            JSONObject station = store.find("stations", "mapId", req.require("mapId"));
            if (station == null) {
                throw new ApiError("无效的加油二维码");
            }
            return refuelInfo(store, user, station);
        });
        server.on("/api/order/vipBooking", req -> {
            JSONObject user = store.user(req);
            JSONObject station = store.find("stations", "id", req.require("stationId"));
            if (station == null) {
                throw new ApiError("油站不存在");
            }
            JSONObject info = refuelInfo(store, user, station);
            info.put("distance", StationEndpoints.distance(req.getDouble("latitude", 0), req.getDouble("longitude", 0),
                    station.getDoubleValue("latitude"), station.getDoubleValue("longitude")));
            info.put("detailPic", station.getString("detailPic"));
            info.put("listPrice", station.getJSONArray("prices"));
            return info;
        });
        server.on("/api/order/genConsumerOrder", req -> genConsumerOrder(store, req));
        server.on("/api/order/confirm", req -> {
            JSONObject order = unpaid(store, req);
            int payType = req.getInt("payType", 0);
            if (order.getDoubleValue("payMoney") <= 0) {
                throw new ApiError("订单无需支付");
            }
            order.put("payType", payType);
            return CompanyEndpoints.payParam(payType, order.getString("orderId"), order.getString("orderId"),
                    order.getString("stationName"), "加油订单" + order.getString("orderId"),
                    String.format("%.2f", order.getDoubleValue("payMoney")));
        });
        server.on("/api/order/cancel", req -> {
            JSONObject order = unpaid(store, req);
            order.put("orderStatus", CANCELLED);
            return "订单已取消";
        });
        server.on("/api/order/coupon/confirm", req -> {
            checkPayPass(store.user(req), req.get("payPass"));
            JSONObject order = unpaid(store, req);
            if (order.getDoubleValue("payMoney") > 0) {
                throw new ApiError("优惠不足以支付订单，请选择支付方式");
            }
            JSONObject coupon = store.find("coupons", "id", order.getString("couponId"));
            if (coupon != null) {
                coupon.put("voucherStatus", "1");
            }
            paid(order, 0);
            return "支付成功";
        });
        server.on("/api/order/voucher/confirm", req -> {
            checkPayPass(store.user(req), req.get("payPass"));
            JSONObject order = unpaid(store, req);
            if (order.getString("selectVoucherIds").isEmpty() || order.getDoubleValue("payMoney") > 0) {
                throw new ApiError("团购券不足以支付订单");
            }
            double left = round(order.getDoubleValue("consumeMoney") - order.getDoubleValue("stationSave")
                    - order.getDoubleValue("voucherSave") - order.getDoubleValue("voucherDiscountSave"));
            for (String id : order.getString("selectVoucherIds").split(",")) {
                JSONObject uv = store.find("userVouchers", "id", id);
                double take = Math.min(left, uv.getDoubleValue("remainMoney"));
                uv.put("remainMoney", round(uv.getDoubleValue("remainMoney") - take));
                left = round(left - take);
            }
            paid(order, 0);
            return "支付成功";
        });
        server.on("/api/order/findGasCommodityDetail", req -> {
            store.user(req);
            String id = req.require("consumeId");
            JSONObject order = store.find("orders", "id", id);
            if (order != null) {
                return order.getJSONArray("goods");
            }
            return store.where("stationGoods", "stationId", id);
        });
        server.on("/api/pay/findBindBankCard", req -> {
            JSONObject user = store.user(req);
            JSONObject control = new JSONObject(true);
            control.put("functionPaySwcith", store.object("app").getString("functionPaySwcith") != null
                    ? store.object("app").getString("functionPaySwcith") : "3-1:1-1:2-1");
            control.put("listUserPay", store.where("bankCards", "userId", user.getString("id")));
            return control;
        });
        server.on("/api/pay/findPayType", req -> {
            store.user(req);
            JSONObject way = new JSONObject(true);
            way.put("paySwcith", store.object("app").getString("paySwcith") != null
                    ? store.object("app").getString("paySwcith") : "1-1:2-1");
            return way;
        });
        server.on("/api/updateUserPayPass", req -> {
            JSONObject user = store.user(req);
            int usePass = req.getInt("usePass", -1);
            if (usePass != 0 && usePass != 1) {
                throw new ApiError("参数错误");
            }
            String payPass = req.get("payPass", "");
            if (payPass.isEmpty() && user.getString("payPass").isEmpty()) {
                throw new ApiError("请先设置支付密码");
            }
            // a new password over a set one: by the current password (a change) or by an SMS code (a reset)
            if (req.get("vercode") != null) {
                store.useCode(user.getString("phone"), req.get("vercode"));
            } else if (req.get("oldPayPass") != null || !payPass.isEmpty() && !user.getString("payPass").isEmpty()
                    && !payPass.equalsIgnoreCase(user.getString("payPass"))) {
                checkPayPass(user, req.get("oldPayPass"));
            }
            if (!payPass.isEmpty()) {
                user.put("payPass", payPass.toLowerCase());
            }
            user.put("usePass", usePass);
            return usePass == 1 ? "支付密码已开启" : "支付密码已关闭";
        });
    }

    /** What the refuel forms show of a station (scanToRefuel, vipBooking). */
    private static JSONObject refuelInfo(Store store, JSONObject user, JSONObject station) throws ApiError {
        if (station.getIntValue("cooperate") != 1) {
            throw new ApiError("该油站暂不支持手机加油");
        }
        JSONObject info = new JSONObject(true);
        info.put("stationId", station.getString("id"));
        info.put("stationName", station.getString("stationName"));
        info.put("stationLogo", station.getString("logo"));
        info.put("location", station.getString("location"));
        info.put("score", station.getFloatValue("score"));
        info.put("accountType", station.getIntValue("accountType"));
        info.put("officialAccountName", station.getString("officialAccountName"));
        info.put("minConsume", station.getIntValue("minConsume"));
        info.put("minDiscountConsume", station.getIntValue("minDiscountConsume"));
        info.put("isUseInvoice", station.getString("isUseInvoice"));
        info.put("hasShopping", station.getIntValue("hasShopping"));
        info.put("isGroupbuy", station.getIntValue("isGroupbuy"));
        info.put("latitude", station.getDoubleValue("latitude"));
        info.put("longitude", station.getDoubleValue("longitude"));
        JSONArray guns = new JSONArray();
        for (int i = 0; i < station.getJSONArray("guns").size(); i++) {
            JSONObject gun = (JSONObject) station.getJSONArray("guns").getJSONObject(i).clone();
            gun.put("id", station.getString("id") + "-" + gun.getString("oilGunId"));
            guns.add(gun);
        }
        info.put("gunList", guns);
        info.put("usercarList", store.where("cars", "userId", user.getString("id")));
        return info;
    }

    private static JSONObject genConsumerOrder(Store store, Request req) throws ApiError {
        JSONObject user = store.user(req);
        String uid = user.getString("id");
        JSONObject station = store.find("stations", "id", req.require("stationId"));
        if (station == null) {
            throw new ApiError("油站不存在");
        }
        String oilType = req.get("oilType", "");
        JSONObject price = null;
        for (int i = 0; i < station.getJSONArray("prices").size(); i++) {
            if (oilType.equals(station.getJSONArray("prices").getJSONObject(i).getString("oilType"))) {
                price = station.getJSONArray("prices").getJSONObject(i);
            }
        }
        if (price == null) {
            throw new ApiError("该油站没有此油号");
        }
        boolean vip = "1".equals(req.get("vipStatus"));
        String gunId = req.get("gunId", "");
        if (!vip && !gunId.startsWith(station.getString("id") + "-")) {
            throw new ApiError("错误油枪号");
        }
        if (req.get("carnum", "").trim().isEmpty()) {
            throw new ApiError("请添加车牌号");
        }
        double money;
        try {
            money = Double.parseDouble(req.require("consumeMoney"));
        } catch (NumberFormatException e) {
            throw new ApiError("请正确填写支付金额");
        }
        if (money < station.getDoubleValue("minConsume")) {
            throw new ApiError("加油金额不能低于" + station.getIntValue("minConsume") + "元");
        }
        JSONObject order = new JSONObject(true);
        String useCompany = req.get("useCompanyPay", "0");
        JSONObject company = store.find("companies", "id", user.getString("companyId"));
        if (company != null && "0".equals(useCompany)) {
            order.put("type", "4");
            order.put("companyName", company.getString("companyName"));
            return order;
        }
        double liters = money / price.getDoubleValue("price");
        double stationSave = money >= station.getDoubleValue("minDiscountConsume")
                ? round(liters * (price.getDoubleValue("price") - price.getDoubleValue("youpinPrice"))) : 0;
        double voucherSave = 0, couponSave = 0;
        String status = "1", voucherIds = "", couponId = "";
        boolean companyPay = company != null && "2".equals(useCompany);
        if (!companyPay && "0".equals(req.get("userVoucher", "0"))) {
            double held = 0, perLiter = 0;
            List<String> ids = new ArrayList<>();
            for (JSONObject uv : store.where("userVouchers", "userId", uid)) {
                JSONObject v = store.find("vouchers", "id", uv.getString("voucherId"));
                Double discount = v == null || !forStation(v, station) ? null : voucherDiscount(v, oilType);
                if (discount != null && uv.getIntValue("orderStatus") == 10 && valid(uv.getString("validity"))
                        && uv.getDoubleValue("remainMoney") > 0) {
                    held += uv.getDoubleValue("remainMoney");
                    perLiter = discount;
                    ids.add(uv.getString("id"));
                }
            }
            if (!ids.isEmpty()) {
                voucherSave = round(liters * perLiter);
                if (held + 0.005 < money - stationSave - voucherSave) {
                    order.put("type", "1");
                    order.put("status", "2");
                    return order;
                }
                status = "3";
                voucherIds = String.join(",", ids);
            }
        }
        if (!companyPay && voucherIds.isEmpty()) {
            JSONObject best = null;
            for (JSONObject c : store.where("coupons", "userId", uid)) {
                if ("0".equals(c.getString("voucherStatus")) && c.getDoubleValue("limitMoney") <= money
                        && valid(c.getString("validity")) && forStation(c, station)
                        && (best == null || c.getDoubleValue("worth") > best.getDoubleValue("worth"))) {
                    best = c;
                }
            }
            if (best != null) {
                couponSave = round(Math.min(best.getDoubleValue("worth"), money - stationSave));
                couponId = best.getString("id");
                status = "4";
            }
        }
        JSONArray goods = new JSONArray();
        double goodsMoney = 0;
        int goodsCount = 0;
        String[] gids = req.get("gasCommodityIds", "").split(",");
        String[] counts = req.get("purchaseCounts", "").split(",");
        for (int i = 0; i < gids.length && !gids[i].isEmpty(); i++) {
            JSONObject g = store.find("stationGoods", "id", gids[i]);
            if (g == null || !station.getString("id").equals(g.getString("stationId"))) {
                throw new ApiError("商品不存在");
            }
            int n = i < counts.length ? Integer.parseInt(counts[i].trim()) : 1;
            JSONObject line = (JSONObject) g.clone();
            line.put("purchaseCount", String.valueOf(n));
            goods.add(line);
            goodsMoney += g.getDoubleValue("saleMoney") * n;
            goodsCount += n;
        }
        String id = store.newId();
        order.put("id", id);
        order.put("consumeId", id);
        order.put("orderId", "YP" + Store.now().replaceAll("\\D", "") + id);
        order.put("userId", uid);
        order.put("stationId", station.getString("id"));
        order.put("stationName", station.getString("stationName"));
        order.put("stationLogo", station.getString("logo"));
        order.put("oilType", oilType);
        order.put("oilGunId", gunId.isEmpty() ? "" : gunId.substring(gunId.indexOf('-') + 1));
        order.put("carNum", req.get("carnum"));
        order.put("invoiceTitle", req.get("invoiceTitle", ""));
        order.put("consumeMoney", money);
        order.put("price", price.getDoubleValue("price"));
        order.put("liters", round(liters));
        order.put("stationSave", stationSave);
        order.put("voucherSave", voucherSave);
        order.put("voucherDiscountSave", couponSave);
        order.put("selectVoucherIds", voucherIds);
        order.put("couponId", couponId);
        order.put("goods", goods);
        order.put("isGasCommodity", goods.isEmpty() ? 0 : 1);
        order.put("costMoney", round(goodsMoney));
        order.put("purchaseCount", String.valueOf(goodsCount));
        double oilPay = voucherIds.isEmpty() ? money - stationSave - voucherSave - couponSave : 0;
        order.put("payMoney", round(Math.max(0, oilPay) + goodsMoney));
        order.put("realPay", order.getDoubleValue("payMoney"));
        order.put("consumeTime", Store.now());
        order.put("vipStatus", vip ? "1" : "0");
        order.put("vipConsumeTime", vip ? Store.now() : "");
        order.put("payWay", req.get("payWay", ""));
        order.put("payType", 0);
        order.put("orderStatus", UNPAID);
        order.put("isComment", 0);
        order.put("commentStatus", 0);
        if (companyPay) {
            order.put("type", company.getString("payMode") != null ? company.getString("payMode") : "2");
            order.put("companyId", company.getString("id"));
            order.put("companyName", company.getString("companyName"));
            order.put("companyLogo", company.getString("companyLogo"));
            order.put("balanceAbleMoney", company.getDoubleValue("balanceAbleMoney"));
            order.put("limitMonthMoney", company.getDoubleValue("limitMonthMoney"));
            order.put("discountRatio", company.getDoubleValue("discountRatio"));
            order.put("departmentName", user.getString("departmentName"));
            order.put("staffName", user.getString("nickname"));
            order.put("saveMoney", round(money * company.getDoubleValue("discountRatio") / 100));
        } else {
            order.put("type", "1");
        }
        order.put("status", status);
        store.table("orders").add(order);
        return order;
    }

    /** A voucher's or coupon's "stationIds" ("" = every station) names the station. */
    private static boolean forStation(JSONObject row, JSONObject station) {
        String ids = row.getString("stationIds");
        return ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + station.getString("id") + ",");
    }

    /** The voucher's discount per litre for the oil type, or null when it is not for that oil. */
    private static Double voucherDiscount(JSONObject voucher, String oilType) {
        JSONArray list = voucher.getJSONArray("discountList");
        for (int i = 0; list != null && i < list.size(); i++) {
            if (oilType.equals(list.getJSONObject(i).getString("oilType"))) {
                return list.getJSONObject(i).getDoubleValue("price");
            }
        }
        return null;
    }

    /** A validity date ("yyyy-MM-dd"; empty = no end) not yet past. */
    private static boolean valid(String validity) {
        return validity == null || validity.isEmpty() || validity.compareTo(Store.now().substring(0, 10)) >= 0;
    }

    /** Refuses the request unless the pay password sent (as typed, or its lower-case MD5) is the user's stored one. */
    static void checkPayPass(JSONObject user, String payPass) throws ApiError {
        String stored = user.getString("payPass");
        if (payPass == null || stored == null || stored.isEmpty()
                || !payPass.equals(stored) && !Store.md5(payPass).equals(stored)) {
            throw new ApiError("密码错误,请重新输入");
        }
    }

    /** The caller's order named by consumeId, still unpaid. */
    static JSONObject unpaid(Store store, Request req) throws ApiError {
        JSONObject user = store.user(req);
        JSONObject order = store.find("orders", "id", req.require("consumeId"));
        if (order == null || !user.getString("id").equals(order.getString("userId"))) {
            throw new ApiError("订单不存在");
        }
        if (order.getIntValue("orderStatus") == CANCELLED) {
            throw new ApiError("订单已取消");
        }
        if (order.getIntValue("orderStatus") != UNPAID) {
            throw new ApiError("订单已支付");
        }
        return order;
    }

    static void paid(JSONObject order, int payType) {
        order.put("orderStatus", PAID);
        order.put("payType", payType);
        order.put("payTime", Store.now());
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
