/* Part of the backend replacement (see BackendServer): the endpoints of one area of the app. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Wallet: coupons (table "coupons"), group-buy vouchers for sale ("vouchers") and owned
 * ("userVouchers"), exchange codes ("exchangeCodes"). Coupon voucherStatus: "0" usable, "1" used,
 * "2" expired (also "0" past its validity date). Owned voucher orderStatus: 0 unpaid, 10 to use,
 * 100 used, 200 expired (also 10 past its validity date), 300 refunding, 400 refunded.
 */
final class WalletEndpoints {
    private WalletEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.on("/api/coupons", req -> {
            String userId = store.user(req).getString("id");
            String type = req.get("type", "0");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : store.where("coupons", "userId", userId)) {
                if (type.equals(couponStatus(c))) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(c);
                    row.put("voucherStatus", type);
                    rows.add(row);
                }
            }
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });

        server.on("/api/coupon/stations", req -> {
            String userId = store.user(req).getString("id");
            JSONObject coupon = store.find("coupons", "id", req.get("couponId"));
            if (coupon == null || !coupon.getString("userId").equals(userId)) {
                throw new ApiError("优惠券不存在");
            }
            String keyword = req.get("keyword", "");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : stations(store, coupon.getString("stationIds"))) {
                if (s.getString("stationName").contains(keyword)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getString("id"));
                    row.put("name", s.getString("stationName"));
                    rows.add(row);
                }
            }
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });

        server.on("/api/voucherDetail", req -> {
            JSONObject row = new JSONObject(true);
            row.putAll(voucher(store, req.get("voucherId")));
            return row;
        });

        server.on("/api/findOwnList", req -> {
            String userId = store.user(req).getString("id");
            int type = req.getInt("voucherType", 1);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject uv : store.where("userVouchers", "userId", userId)) {
                int status = voucherStatus(uv);
                boolean wanted = type == 1 ? status == 10 : type == 2 ? status == 200 : status >= 100 && status != 200;
                if (wanted) {
                    JSONObject v = voucher(store, uv.getString("voucherId"));
                    JSONObject row = new JSONObject(true);
                    row.putAll(v);
                    row.putAll(uv);
                    row.put("orderStatus", status);
                    rows.add(row);
                }
            }
            return rows;
        });

        server.on("/api/userDetail", req -> {
            JSONObject uv = owned(store, req, req.get("userVoucherId"));
            int status = voucherStatus(uv);
            JSONObject row = new JSONObject(true);
            row.putAll(voucher(store, uv.getString("voucherId")));
            row.putAll(uv);
            row.put("validity", store.find("vouchers", "id", uv.getString("voucherId")).getString("validity"));
            row.put("isRefund", status == 300 ? 2 : refundable(uv, status) ? 1 : 0);
            return row;
        });

        server.on("/api/refundInfo", req -> {
            JSONObject uv = owned(store, req, req.get("voucherId"));
            JSONObject refund = uv.getJSONObject("refund");
            JSONObject flow = new JSONObject(true);
            if (refund != null) {
                JSONObject detail = new JSONObject(true);
                detail.put("payMoney", uv.getDoubleValue("payMoney"));
                detail.put("schedule", refund.getString("schedule"));
                flow.put("detail", detail);
                flow.put("refundStatus", refund.getJSONArray("refundStatus"));
            }
            return flow;
        });

        // Asks for the refund of an unused bought voucher.
        server.on("/api/refundApply", req -> {
            JSONObject uv = owned(store, req, req.get("voucherId"));
            if (!refundable(uv, voucherStatus(uv))) {
                throw new ApiError("该团购券不可退款");
            }
            JSONObject refund = new JSONObject(true);
            refund.put("schedule", "1");
            refund.put("refundStatus", JSONArray.parseArray("[\"提交申请\",\"审核通过\",\"退款到账\"]"));
            refund.put("applyTime", Store.now());
            uv.put("refund", refund);
            uv.put("orderStatus", 300);
            return "退款申请已提交";
        });

        // An unpaid purchase and the payment parameters for WeChat (1) or Alipay (2); the stock
        // goes down once the purchase is paid.
        server.on("/api/buyVoucher", req -> {
            JSONObject user = store.user(req);
            JSONObject v = voucher(store, req.get("voucherId"));
            int payType = req.getInt("payType", 0);
            if (payType != 1 && payType != 2) {
                throw new ApiError("不支持的支付方式");
            }
            int remain = v.getIntValue("remainNum");
            if (remain == 0) {
                throw new ApiError("该团购券已售完");
            }
            JSONObject sale = store.find("vouchers", "id", v.getString("id"));
            JSONObject uv = grantVoucher(store, user.getString("id"), sale, 0);
            uv.put("payType", payType);
            String fee = String.format("%.2f", uv.getDoubleValue("payMoney"));
            JSONObject param = new JSONObject(true);
            if (payType == 2) {
                JSONObject ali = new JSONObject(true);
                ali.put("partner", "2088000000000000");
                ali.put("seller_id", "2088000000000000");
                ali.put("out_trade_no", uv.getString("orderId"));
                ali.put("subject", sale.getString("voucherName"));
                ali.put("body", sale.getString("voucherName"));
                ali.put("total_fee", fee);
                ali.put("notify_url", server.baseUrl() + "api/buyVoucher/notify");
                ali.put("sign", Store.md5(uv.getString("orderId") + fee));
                param.put("aliParam", ali);
            } else {
                JSONObject wx = new JSONObject(true);
                wx.put("appId", "WX_APP_ID");
                wx.put("partnerid", "1900000000");
                wx.put("prepayid", "wx" + uv.getString("orderId"));
                wx.put("packageStr", "Sign=WXPay");
                wx.put("noncestr", store.newId());
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("paySign", Store.md5(uv.getString("orderId") + fee));
                param.put("wxParam", wx);
            }
            return param;
        });

        // The payment service's notice that the purchase out_trade_no is paid: the voucher is the
        // user's to use and the stock goes down by one (a negative stock has no limit).
        server.on("/api/buyVoucher/notify", req -> {
            JSONObject uv = store.find("userVouchers", "orderId", req.require("out_trade_no"));
            if (uv == null || uv.getIntValue("orderStatus") != 0) {
                throw new ApiError("订单不存在或已支付");
            }
            uv.put("orderStatus", 10);
            JSONObject sale = store.find("vouchers", "id", uv.getString("voucherId"));
            int remain = sale.getIntValue("remainNum");
            if (remain > 0) {
                sale.put("remainNum", remain - 1);
            }
            return "success";
        });

        // Redeems an exchange code once: "1" a coupon, "2" a voucher, "3" points.
        server.on("/api/updateUserInviteCode", req -> {
            JSONObject user = store.user(req);
            JSONObject code = store.find("exchangeCodes", "code", req.require("code"));
            if (code == null) {
                throw new ApiError("兑换码不存在");
            }
            if (!code.getString("usedBy").isEmpty()) {
                throw new ApiError("兑换码已被使用");
            }
            String userId = user.getString("id");
            String type = code.getString("type");
            if ("1".equals(type)) {
                JSONObject c = new JSONObject(true);
                c.put("id", "C" + store.newId());
                c.put("userId", userId);
                c.put("worth", code.getDoubleValue("worth"));
                c.put("limitMoney", code.getDoubleValue("limitMoney"));
                c.put("validity", LocalDate.now().plusDays(code.getIntValue("days")).toString());
                c.put("stationIds", code.getString("stationIds"));
                c.put("stationNames", stationNames(store, code.getString("stationIds")));
                c.put("companyName", "");
                c.put("modeType", 0);
                c.put("voucherStatus", "0");
                store.table("coupons").add(c);
            } else if ("2".equals(type)) {
                JSONObject uv = grantVoucher(store, userId, store.find("vouchers", "id", code.getString("voucherId")), 10);
                uv.put("payMoney", 0);
            } else {
                user.put("integral", user.getIntValue("integral") + code.getIntValue("points"));
            }
            code.put("usedBy", userId);
            JSONObject answer = new JSONObject(true);
            answer.put("type", type);
            return answer;
        });
    }

    /** "0" usable, "1" used, "2" expired. */
    private static String couponStatus(JSONObject c) {
        String status = c.getString("voucherStatus");
        return "0".equals(status) && expired(c.getString("validity")) ? "2" : status;
    }

    private static int voucherStatus(JSONObject uv) {
        int status = uv.getIntValue("orderStatus");
        return status == 10 && expired(uv.getString("validity")) ? 200 : status;
    }

    /** Bought, paid, untouched and still valid. */
    private static boolean refundable(JSONObject uv, int status) {
        return status == 10 && uv.getDoubleValue("payMoney") > 0
                && uv.getDoubleValue("remainMoney") == uv.getDoubleValue("oilMoney");
    }

    private static boolean expired(String validity) {
        return validity != null && !validity.isEmpty() && LocalDate.parse(validity).isBefore(LocalDate.now());
    }

    /** A voucher for sale with its stationNames, or "团购券不存在". */
    private static JSONObject voucher(Store store, String id) throws ApiError {
        JSONObject v = store.find("vouchers", "id", id);
        if (v == null) {
            throw new ApiError("团购券不存在");
        }
        JSONObject row = new JSONObject(true);
        row.putAll(v);
        row.put("stationNames", stationNames(store, v.getString("stationIds")));
        return row;
    }

    /** The user's owned voucher, or "团购券不存在". */
    private static JSONObject owned(Store store, Request req, String id) throws ApiError {
        JSONObject uv = store.find("userVouchers", "id", id);
        if (uv == null || !uv.getString("userId").equals(store.user(req).getString("id"))) {
            throw new ApiError("团购券不存在");
        }
        return uv;
    }

    private static JSONObject grantVoucher(Store store, String userId, JSONObject sale, int orderStatus) {
        JSONObject uv = new JSONObject(true);
        uv.put("id", "UV" + store.newId());
        uv.put("userId", userId);
        uv.put("voucherId", sale.getString("id"));
        uv.put("orderId", "VO" + store.newId());
        uv.put("buyTime", Store.now());
        uv.put("payMoney", sale.getDoubleValue("payMoney"));
        uv.put("oilMoney", sale.getDoubleValue("oilMoney"));
        uv.put("remainMoney", sale.getDoubleValue("oilMoney"));
        uv.put("validity", LocalDate.now().plusMonths(sale.getIntValue("validity")).toString());
        uv.put("orderStatus", orderStatus);
        store.table("userVouchers").add(uv);
        return uv;
    }

    /** The stations of a comma list of ids; an empty list means every station. */
    private static List<JSONObject> stations(Store store, String ids) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < store.table("stations").size(); i++) {
            JSONObject s = store.table("stations").getJSONObject(i);
            if (ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + s.getString("id") + ",")) {
                rows.add(s);
            }
        }
        return rows;
    }

    private static String stationNames(Store store, String ids) {
        List<String> names = new ArrayList<>();
        for (JSONObject s : stations(store, ids)) {
            names.add(s.getString("stationName"));
        }
        return String.join(",", names);
    }
}
