package com.norlano.GasApp.market;

import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.xutils.DbUtils;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the market tests. */
abstract class MarketTestCase extends AppTestCase {

    JSONObject row(String table, String field, String value) {
        return server.store().find(table, field, value);
    }

    static DbUtils db() {
        return DbUtils.create(RuntimeEnvironment.getApplication());
    }

    /** Puts a market period into the local cart, as the grid's cart icon leaves it. */
    void addToCart(String periodId, int num) throws Exception {
        UpMarketCommodity c = JSONObject.parseObject(row("marketPeriods", "commodityPeriodId", periodId).toJSONString(), UpMarketCommodity.class);
        c.setIsCrowdfund(1);
        c.setNum(num);
        db().save(c);
    }
}
