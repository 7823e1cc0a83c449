package com.norlano.GasApp.market;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.xutils.DbUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    /** Clicks the view that shows exactly this text (dialog buttons). */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(true, clickText(dialog.getWindow().getDecorView(), text));
    }
}
