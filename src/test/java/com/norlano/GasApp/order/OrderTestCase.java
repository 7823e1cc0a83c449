package com.norlano.GasApp.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.AppTestCase;

/** Helpers of the refuel-order tests: rows of the server's store. */
abstract class OrderTestCase extends AppTestCase {

    void addRow(String table, String json) {
        server.store().table(table).add(JSON.parseObject(json));
    }

    JSONObject order(String id) {
        return row("orders", id);
    }
}
