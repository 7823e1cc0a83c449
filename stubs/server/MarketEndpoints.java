/*
 * Part of the backend replacement (see BackendServer): the points market. Mall items exchanged
 * for U-bottles (integral), crowdfund periods ("夺宝") bought by the time with points or money,
 * drawn when full, share posts of the winners, reports and the share-post image upload.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MarketEndpoints {
    /** Time from the last bought time of a period to its draw. */
    static final long ANNOUNCE_DELAY_MS = 3 * 60 * 1000;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss.SSS";

    private MarketEndpoints() {
    }

    static void register(BackendServer server) {
        Store s = server.store();
        server.on("/api/ads", req -> s.table("marketAds"));
        server.on("/api/market", req -> market(s, req));
        server.on("/api/findPageAllCommodity", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : s.rows("marketItems")) {
                JSONObject c = new JSONObject(true);
                c.put("commodityId", item.getString("id"));
                c.put("commodityName", item.getString("commodityName"));
                c.put("photo", item.getString("photo"));
                c.put("integral", item.getString("integral"));
                rows.add(c);
            }
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });
        server.on("/api/findCommodity", req -> {
            JSONObject item = item(s, req.require("commodityId"));
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"commodityName", "companyName", "content", "integral", "isShowCode", "photo", "stock", "type", "value"}) {
                d.put(k, item.get(k));
            }
            return d;
        });
        server.on("/api/exchangeCommodity", req -> {
            JSONObject user = s.user(req);
            JSONObject item = item(s, req.require("commodityId"));
            int cost = item.getIntValue("integral");
            if (item.getIntValue("stock") <= 0) {
                throw new ApiError("库存不足，无法兑换");
            }
            if (user.getIntValue("integral") < cost) {
                throw new ApiError("U瓶不足，兑换需要" + cost + "U瓶，当前剩余" + user.getIntValue("integral") + "U瓶");
            }
            user.put("integral", user.getIntValue("integral") - cost);
            item.put("stock", String.valueOf(item.getIntValue("stock") - 1));
            JSONObject row = new JSONObject(true);
            row.put("id", s.newId());
            row.put("userId", user.getString("id"));
            row.put("commodityId", item.getString("id"));
            row.put("integral", cost);
            row.put("createTime", Store.now());
            s.table("marketExchanges").add(row);
            if (item.getIntValue("type") == 1) { // a coupon: it lands among the user's coupons
                JSONObject coupon = new JSONObject(true);
                coupon.put("id", s.newId());
                coupon.put("userId", user.getString("id"));
                coupon.put("worth", item.getIntValue("value"));
                coupon.put("limitMoney", 0);
                coupon.put("validity", java.time.LocalDate.now().plusYears(1).toString());
                coupon.put("stationIds", "");
                coupon.put("stationNames", "");
                coupon.put("companyName", item.getString("companyName"));
                coupon.put("modeType", 0);
                coupon.put("voucherStatus", "0");
                s.table("coupons").add(coupon);
            }
            return row.getString("id");
        });
        server.on("/api/redeem", req -> {
            int payType = req.getInt("payType", 0);
            if (payType < 0 || payType > 2) {
                throw new ApiError("不支持的支付方式");
            }
            return redeem(s, s.user(req), req.require("commodityPeriodIds"), req.require("purchaseCounts"), payType);
        });
        server.on("/api/findMarketRecord", req -> {
            JSONObject user = s.user(req);
            drawDue(s);
            return records(s, user);
        });
        server.on("/api/findCommodityPeriod", req -> period(s, req.require("commodityPeriodId")));
        server.on("/api/shareList", req -> {
            String itemId = req.get("itemId", null);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject share : s.rows("marketShares")) {
                JSONObject period = s.find("marketPeriods", "commodityPeriodId", share.getString("commodityPeriodId"));
                if (period == null || (itemId != null && !itemId.equals(period.getString("commodityId")))) {
                    continue;
                }
                JSONObject author = s.find("users", "id", share.getString("userId"));
                JSONObject p = new JSONObject(true);
                p.put("commodityShareId", share.getString("id"));
                p.put("commodityName", period.getString("commodityName"));
                p.put("commodityPeriodNumber", period.getString("periodNumber"));
                p.put("title", share.getString("title"));
                p.put("content", share.getString("content"));
                p.put("photo", share.getString("photo"));
                p.put("shareTime", share.getString("shareTime"));
                p.put("headUrl", author == null ? "" : author.getString("headURL"));
                String phone = author == null ? "" : author.getString("phone");
                p.put("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                rows.add(0, p);
            }
            return Store.page(rows, req.getInt("pageSize", 20), req.getInt("pageNo", 1));
        });
        server.on("/api/shareDetail", req -> {
            JSONObject share = s.find("marketShares", "id", req.require("shareId"));
            if (share == null) {
                throw new ApiError("晒单不存在");
            }
            JSONObject period = s.find("marketPeriods", "commodityPeriodId", share.getString("commodityPeriodId"));
            JSONObject author = s.find("users", "id", share.getString("userId"));
            JSONObject d = new JSONObject(true);
            d.put("title", share.getString("title"));
            d.put("content", share.getString("content"));
            d.put("photo", share.getString("photo"));
            d.put("shareTime", share.getString("shareTime"));
            d.put("nickname", author == null ? "" : author.getString("nickname"));
            d.put("commodityPeriodId", period.getString("commodityPeriodId"));
            d.put("commodityName", period.getString("commodityName"));
            d.put("commodityPeriodNumber", period.getString("periodNumber"));
            d.put("announcedTime", period.getString("announcedTime"));
            d.put("winNumber", period.getString("winNumber"));
            int joined = 0;
            for (JSONObject r : s.where("marketRecords", "commodityPeriodId", period.getString("commodityPeriodId"))) {
                if (r.getString("userId").equals(share.getString("userId"))) {
                    joined += r.getIntValue("count");
                }
            }
            d.put("userJoinTimes", String.valueOf(joined));
            return d;
        });
        server.on("/api/postReport", req -> {
            JSONObject user = s.user(req);
            String shareId = req.require("shareId");
            if (s.find("marketShares", "id", shareId) == null) {
                throw new ApiError("晒单不存在");
            }
            for (JSONObject r : s.where("marketReports", "shareId", shareId)) {
                if (r.getString("userId").equals(user.getString("id"))) {
                    throw new ApiError("您已举报过该晒单");
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("id", s.newId());
            row.put("userId", user.getString("id"));
            row.put("shareId", shareId);
            row.put("createTime", Store.now());
            s.table("marketReports").add(row);
            return row.getString("id");
        });
        server.on("/api/postShare", req -> {
            JSONObject user = s.user(req);
            drawDue(s);
            JSONObject period = s.find("marketPeriods", "commodityPeriodId", req.require("commodityPeriodId"));
            if (period == null) {
                throw new ApiError("该期商品不存在");
            }
            if (period.getIntValue("periodStatus") != 3 || !user.getString("id").equals(period.getString("winUserId"))) {
                throw new ApiError("只有该期的中奖用户才能晒单");
            }
            if (s.find("marketShares", "commodityPeriodId", period.getString("commodityPeriodId")) != null) {
                throw new ApiError("该期已晒单");
            }
            String title = req.require("title");
            String content = req.require("content");
            if (title.length() > 25 || content.length() < 30 || content.length() > 120) {
                throw new ApiError("晒单标题不超过25字，内容30至120字");
            }
            JSONObject row = new JSONObject(true);
            row.put("id", s.newId());
            row.put("userId", user.getString("id"));
            row.put("commodityPeriodId", period.getString("commodityPeriodId"));
            row.put("title", title);
            row.put("content", content);
            row.put("photo", req.require("imgPath"));
            row.put("shareTime", Store.now());
            s.table("marketShares").add(row);
            return row.getString("id");
        });
        server.on("/api/postLuck", req -> {
            JSONObject user = s.user(req);
            List<Request.Part> files = new ArrayList<>();
            for (Request.Part p : req.files()) {
                if ("files".equals(p.name) && p.bytes.length > 0) {
                    files.add(p);
                }
            }
            if (files.isEmpty() || files.size() > 3) {
                throw new ApiError("请上传1至3张图片");
            }
            StringBuilder paths = new StringBuilder();
            for (Request.Part p : files) {
                String name = p.fileName == null ? "" : p.fileName;
                String path = "/upload/luck/" + s.newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                JSONObject row = new JSONObject(true);
                row.put("path", path);
                row.put("userId", user.getString("id"));
                row.put("size", p.bytes.length);
                s.table("uploads").add(row);
                paths.append(paths.length() == 0 ? "" : "|").append(path);
            }
            return paths.toString();
        });
    }


    private static JSONObject item(Store s, String id) throws ApiError {
        JSONObject item = s.find("marketItems", "id", id);
        if (item == null) {
            throw new ApiError("商品不存在");
        }
        return item;
    }

    /** The market page: up to three announced periods, and the goods of one sort. */
    private static JSONObject market(Store s, Request req) {
        drawDue(s);
        List<JSONObject> announce = new ArrayList<>();
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject p : s.rows("marketPeriods")) {
            if (p.getIntValue("periodStatus") == 1) {
                goods.add(good(p));
            } else {
                announce.add(announce(p));
            }
        }
        for (JSONObject item : s.rows("marketItems")) {
            JSONObject g = new JSONObject(true);
            g.put("commodityId", item.getString("id"));
            g.put("commodityName", item.getString("commodityName"));
            g.put("commodityType", item.getString("type"));
            g.put("photo", item.getString("photo"));
            g.put("integral", item.getString("integral"));
            g.put("value", item.getString("value"));
            g.put("baseChangeScore", item.getIntValue("integral"));
            g.put("createTime", item.getString("createTime"));
            g.put("isCrowdfund", 0);
            goods.add(g);
        }
        Comparator<JSONObject> sort;
        switch (req.get("sortType", "1")) {
            case "2": // 最新
                sort = Comparator.comparing((JSONObject g) -> g.getString("createTime")).reversed();
                break;
            case "3": // 进度
                sort = Comparator.comparingDouble((JSONObject g) -> g.getIntValue("totalTimes") == 0 ? 0
                        : -g.getDoubleValue("totalJoinTimes") / g.getIntValue("totalTimes"));
                break;
            case "4": // U瓶
                sort = Comparator.comparingInt((JSONObject g) -> g.getIntValue("baseChangeScore"));
                break;
            default: // 人气
                sort = Comparator.comparingInt((JSONObject g) -> -g.getIntValue("totalJoinTimes"));
        }
        goods.sort(sort);
        announce.sort(Comparator.comparing((JSONObject a) -> a.getString("announcedTime")).reversed());
        JSONObject answer = new JSONObject(true);
        answer.put("announceList", announce.subList(0, Math.min(3, announce.size())));
        answer.put("pm", Store.page(goods, req.getInt("pageSize", 20), req.getInt("pageNo", 1)));
        answer.put("serverTime", System.currentTimeMillis());
        return answer;
    }

    /** A period as a crowdfund good of the market grid. */
    private static JSONObject good(JSONObject p) {
        JSONObject g = new JSONObject(true);
        for (String k : new String[]{"commodityPeriodId", "commodityId", "commodityName", "commodityType", "photo", "integral", "value",
                "baseChangeMoney", "baseChangeScore", "totalTimes", "totalJoinTimes", "createTime"}) {
            g.put(k, p.get(k));
        }
        g.put("isCrowdfund", 1);
        return g;
    }

    /** A full period (waiting for its draw or drawn) as an announce slot of the market page. */
    private static JSONObject announce(JSONObject p) {
        JSONObject a = new JSONObject(true);
        a.put("commodityPeriodId", p.getString("commodityPeriodId"));
        a.put("commodityName", p.getString("commodityName"));
        a.put("commodityPhoto", p.getString("photo"));
        a.put("periodStatus", p.getIntValue("periodStatus"));
        a.put("announcedTime", p.getString("announcedTime"));
        a.put("userRewardNickName", p.getString("userRewardNickName"));
        return a;
    }

    /**
     * The user's records, one row a period, the latest bought first: the period, the times the
     * user joined it, its state, and whether the user won it and has posted its share.
     */
    private static List<JSONObject> records(Store s, JSONObject user) {
        String userId = user.getString("id");
        List<JSONObject> bought = s.where("marketRecords", "userId", userId);
        bought.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime")).reversed());
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject r : bought) {
            JSONObject row = rows.computeIfAbsent(r.getString("commodityPeriodId"), id -> {
                JSONObject p = s.find("marketPeriods", "commodityPeriodId", id);
                JSONObject n = new JSONObject(true);
                for (String k : new String[]{"commodityPeriodId", "commodityName", "periodNumber", "periodStatus", "userRewardNickName"}) {
                    n.put(k, p.get(k));
                }
                n.put("isWin", p.getIntValue("periodStatus") == 3 && userId.equals(p.getString("winUserId")) ? 1 : 0);
                n.put("isShare", s.find("marketShares", "commodityPeriodId", id) == null ? 0 : 1);
                return n;
            });
            row.put("joinTimes", row.getIntValue("joinTimes") + r.getIntValue("count"));
        }
        return new ArrayList<>(rows.values());
    }

    /** One period, open or full, with its purchases ("butList": buy time and nickname, the latest first). */
    private static JSONObject period(Store s, String id) throws ApiError {
        drawDue(s);
        JSONObject p = s.find("marketPeriods", "commodityPeriodId", id);
        if (p == null) {
            throw new ApiError("该期商品不存在");
        }
        JSONObject d = new JSONObject(true);
        d.put("commodity", good(p));
        d.put("announce", p.getIntValue("periodStatus") == 1 ? null : announce(p));
        List<JSONObject> buys = new ArrayList<>();
        for (JSONObject r : s.where("marketRecords", "commodityPeriodId", id)) {
            JSONObject buyer = s.find("users", "id", r.getString("userId"));
            JSONObject b = new JSONObject(true);
            b.put("butTime", r.getString("createTime"));
            b.put("nickName", buyer == null ? "" : buyer.getString("nickname"));
            buys.add(b);
        }
        buys.sort(Comparator.comparing((JSONObject b) -> b.getString("butTime")).reversed());
        d.put("butList", buys);
        return d;
    }

    /**
     * Buys times of periods: payType 0 pays with the user's U-bottles at once (only for periods
     * without a money price); 1 WeChat / 2 Alipay leave an unpaid order and answer its pay
     * parameters; 3 is for the bank-card payment of the market (PayCardActivity type "3", sourceId =
     * ids, sourceTemp = counts), called once the card payment went through: it joins at once.
     */
    static JSONObject redeem(Store s, JSONObject user, String ids, String counts, int payType) throws ApiError {
        drawDue(s);
        String[] idList = ids.split(",");
        String[] countList = counts.split(",");
        if (idList.length != countList.length) {
            throw new ApiError("购买参数有误");
        }
        List<JSONObject> periods = new ArrayList<>();
        int money = 0;
        int points = 0;
        for (int i = 0; i < idList.length; i++) {
            JSONObject p = s.find("marketPeriods", "commodityPeriodId", idList[i].trim());
            int n;
            try {
                n = Integer.parseInt(countList[i].trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (p == null || p.getIntValue("periodStatus") != 1) {
                throw new ApiError("该期商品已结束，请参与最新一期");
            }
            if (n <= 0 || n > p.getIntValue("totalTimes") - p.getIntValue("totalJoinTimes")) {
                throw new ApiError(p.getString("commodityName") + "剩余人次不足");
            }
            periods.add(p);
            money += p.getIntValue("baseChangeMoney") * n;
            points += p.getIntValue("baseChangeScore") * n;
        }
        if (user.getIntValue("integral") < points) {
            throw new ApiError("U瓶不足，需要" + points + "U瓶，当前剩余" + user.getIntValue("integral") + "U瓶");
        }
        JSONObject answer = new JSONObject(true);
        if (payType == 0 || payType == 3) {
            if (payType == 0 && money > 0) {
                throw new ApiError("该订单需支付" + money + "元，请选择支付方式");
            }
            user.put("integral", user.getIntValue("integral") - points);
            for (int i = 0; i < periods.size(); i++) {
                join(s, periods.get(i), user, Integer.parseInt(countList[i].trim()));
            }
            return answer;
        }
        JSONObject order = new JSONObject(true);
        order.put("id", s.newId());
        order.put("userId", user.getString("id"));
        order.put("commodityPeriodIds", ids);
        order.put("purchaseCounts", counts);
        order.put("money", money);
        order.put("points", points);
        order.put("payType", payType);
        order.put("status", 0);
        order.put("createTime", Store.now());
        s.table("marketOrders").add(order);
        // The WeChat parameters are built here with a fixed appId and partnerid, a prepayid made
        // from the local order id and a paySign that is the MD5 of the JSON of the other fields.
        // WeChat Pay's app payment is different: its prepayid comes from WeChat's own order call,
        // and its paySign is computed over the sorted key=value pairs with the merchant key.
        if (payType == 1) {
            JSONObject wx = new JSONObject(true);
            wx.put("appId", "wxmarket");
            wx.put("partnerid", "1900000109");
            wx.put("prepayid", "wx" + order.getString("id"));
            wx.put("packageStr", "Sign=WXPay");
            wx.put("noncestr", Store.md5(order.getString("id")).substring(0, 16));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("paySign", Store.md5(wx.toJSONString()));
            answer.put("wxParam", wx);
        } else if (payType == 2) {
            // The Alipay fields are signed with the MD5 of their JSON. Alipay's mobile payment is
            // different: it signs the sorted key=value pairs of the request with the merchant's
            // key, usually RSA.
            JSONObject ali = new JSONObject(true);
            ali.put("partner", "2088000000000000");
            ali.put("seller_id", "market@pay.example");
            ali.put("out_trade_no", order.getString("id"));
            ali.put("subject", "优品夺宝");
            ali.put("body", periods.get(0).getString("commodityName"));
            ali.put("total_fee", String.valueOf(money));
            ali.put("notify_url", "http://127.0.0.1/api/alipayNotify");
            ali.put("sign", Store.md5(ali.toJSONString()));
            answer.put("aliParam", ali);
        } else {
            throw new ApiError("不支持的支付方式");
        }
        return answer;
    }

    /** Adds the user's times to the period; a full period is announced ANNOUNCE_DELAY_MS later. */
    private static void join(Store s, JSONObject period, JSONObject user, int count) {
        JSONObject r = new JSONObject(true);
        r.put("id", s.newId());
        r.put("userId", user.getString("id"));
        r.put("commodityPeriodId", period.getString("commodityPeriodId"));
        r.put("count", count);
        r.put("firstNumber", 10000001 + period.getIntValue("totalJoinTimes"));
        r.put("createTime", new SimpleDateFormat(TIME).format(new Date()));
        s.table("marketRecords").add(r);
        period.put("totalJoinTimes", period.getIntValue("totalJoinTimes") + count);
        if (period.getIntValue("totalJoinTimes") >= period.getIntValue("totalTimes")) {
            period.put("periodStatus", 2);
            period.put("announcedTime", new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + ANNOUNCE_DELAY_MS)));
        }
    }

    /**
     * Draws the periods whose announce time has come: the winning number is 10000001 plus the sum
     * of the buying times (HHmmssSSS) modulo the total times; a new period of the item opens.
     */
    private static void drawDue(Store s) {
        String now = new SimpleDateFormat(TIME).format(new Date());
        for (JSONObject p : s.rows("marketPeriods")) {
            if (p.getIntValue("periodStatus") != 2 || p.getString("announcedTime").compareTo(now) > 0) {
                continue;
            }
            List<JSONObject> records = s.where("marketRecords", "commodityPeriodId", p.getString("commodityPeriodId"));
            long sum = 0;
            for (JSONObject r : records) {
                try {
                    Date t = new SimpleDateFormat(TIME).parse(r.getString("createTime"));
                    sum += Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(t));
                } catch (ParseException ignored) {
                    // a record without a time adds nothing
                }
            }
            int win = 10000001 + (int) (sum % Math.max(1, p.getIntValue("totalTimes")));
            for (JSONObject r : records) {
                int first = r.getIntValue("firstNumber");
                if (win >= first && win < first + r.getIntValue("count")) {
                    JSONObject winner = s.find("users", "id", r.getString("userId"));
                    p.put("winUserId", r.getString("userId"));
                    p.put("userRewardNickName", winner == null ? "" : winner.getString("nickname"));
                }
            }
            p.put("winNumber", String.valueOf(win));
            p.put("periodStatus", 3);
            JSONObject next = new JSONObject(true);
            next.putAll(p);
            next.put("commodityPeriodId", s.newId());
            next.put("periodNumber", String.valueOf(p.getIntValue("periodNumber") + 1));
            next.put("periodStatus", 1);
            next.put("totalJoinTimes", 0);
            next.put("createTime", Store.now());
            for (String k : new String[]{"announcedTime", "winNumber", "winUserId", "userRewardNickName"}) {
                next.remove(k);
            }
            s.table("marketPeriods").add(next);
        }
    }
}
