/*
 * Covers buying crowdfund periods: paying for cart rows with U-bottles or cash, the period screen
 * with its purchase list and winner, and the category and all-goods lists. Rows are put into the
 * local cart with addToCart, and checkout carries them to the buy screen. Each test then pays
 * there and checks the server's user and period rows and the local cart table. The PayTask result
 * is a static field, so the After hook clears it between tests.
 */
package com.norlano.GasApp.market;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.activity.paybind.PayCardActivity;
import com.norlano.GasApp.activity.upmarket.PostListActivity;
import com.norlano.GasApp.activity.upmarket.UmarketActivity;
import com.norlano.GasApp.activity.upmarket.UmarketDetailActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketBuyActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCartActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCommodityActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketFindAllActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketRecordActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketTypeActivity;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.example.boshenggasstationapp.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J97 cart, J51 checkout, J98 period, J99 records, J100 categories, J101 all goods. */
public class MarketBuyTest extends MarketTestCase {

    /**
     * PayTask.resultForTests is static and outlives a test, and a null value is what makes the
     * Alipay path report failure, so it is cleared after each test.
     */
    @After
    public void unpaid() {
        PayTask.resultForTests = null;
    }

    /** Opens the cart and goes on to the checkout with its rows. */
    private UpmarketBuyActivity checkout() {
        UpmarketCartActivity cart = Robolectric.buildActivity(UpmarketCartActivity.class).setup().get();
        cart.findViewById(R.id.upmarketcart_commit).performClick();
        Intent intent = nextStarted(cart, UpmarketBuyActivity.class);
        UpmarketBuyActivity buy = Robolectric.buildActivity(UpmarketBuyActivity.class, intent).setup().get();
        settle();
        return buy;
    }

    @Test
    public void cartPaysWithPointsAndLowersThem() throws Exception {
        loginAs("10001");
        // Two units of P1001 at 10 U-bottles each give the 20 shown below. The cash amount is 0,
        // which is why the payment-method area stays hidden.
        addToCart("P1001", 2);
        UpmarketBuyActivity buy = checkout();
        assertEquals("0", text(buy, R.id.upmarketbuy_money));
        assertEquals("20", text(buy, R.id.upmarketbuy_upim));
        assertEquals("500", text(buy, R.id.upmarketbuy_myupim));
        assertEquals(View.GONE, buy.findViewById(R.id.upmarketbuy_paylayout).getVisibility());
        click(buy.findViewById(R.id.upmarketbuy_commit));
        clickInDialog("确认");
        waitForToast("支付成功");
        Intent record = nextStarted(buy, UpmarketRecordActivity.class);
        assertEquals("UpmarketBuyActivity", record.getStringExtra("From"));
        // 500 − 20 = 480 U-bottles are left, and the period's join count rises from 8 to 10, which
        // fills it.
        assertEquals(480, row("users", "id", "10001").getIntValue("integral"));
        JSONObject period = row("marketPeriods", "commodityPeriodId", "P1001");
        assertEquals(10, period.getIntValue("totalJoinTimes"));
        assertEquals(2, period.getIntValue("periodStatus"));   // full: announced in a few minutes
        // A successful payment empties the local cart table.
        assertEquals(0, db().count(UpMarketCommodity.class));
        UpmarketRecordActivity done = Robolectric.buildActivity(UpmarketRecordActivity.class, record).setup().get();
        assertTrue(screenText(done).contains("参与成功"));
    }

    @Test
    public void checkoutRefusesEmptyCartAndMissingPoints() throws Exception {
        // No user is logged in yet. An empty cart must stop at a toast and start no screen.
        UpmarketCartActivity cart = Robolectric.buildActivity(UpmarketCartActivity.class).setup().get();
        cart.findViewById(R.id.upmarketcart_commit).performClick();
        assertEquals("购物车为空，请先添加商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        loginAs("10002");
        // Changes the server row directly so that this user holds 5 U-bottles, fewer than the 10
        // that one unit needs.
        row("users", "id", "10002").put("integral", 5);
        addToCart("P1001", 1);
        UpmarketBuyActivity buy = checkout();
        click(buy.findViewById(R.id.upmarketbuy_commit));
        clickInDialog("确认");
        waitForToast("U瓶不足，需要10U瓶，当前剩余5U瓶");
        assertEquals(5, row("users", "id", "10002").getIntValue("integral"));
        // After the refusal the join count is still 8, and the cart row stays for a later attempt.
        assertEquals(8, row("marketPeriods", "commodityPeriodId", "P1001").getIntValue("totalJoinTimes"));
        assertEquals(1, db().count(UpMarketCommodity.class));
    }

    @Test
    public void cashItemPaysByBoundCardOrAlipay() throws Exception {
        loginAs("10001");
        // Adds a bound card only when the user has none, so the card row is preselected on the buy
        // screen.
        if (server.store().where("bankCards", "userId", "10001").isEmpty()) {
            server.store().table("bankCards").add(JSONObject.parseObject(
                    "{\"id\":\"BK9\",\"userId\":\"10001\",\"storablePan\":\"622202******1234\",\"phoneNo\":\"13800000001\",\"payType\":0}"));
        }
        addToCart("P2001", 3);
        UpmarketBuyActivity buy = checkout();
        // Three units of the cash period come to 3, which is also the amount the card payment
        // screen receives.
        assertEquals("3", text(buy, R.id.upmarketbuy_money));
        // the bound card is preselected: it goes to the card payment screen
        click(buy.findViewById(R.id.upmarketbuy_commit));
        clickInDialog("确认");
        Intent card = nextStarted(buy, PayCardActivity.class);
        assertEquals("P2001", card.getStringExtra("sourceId"));
        assertEquals("3", card.getStringExtra("sourceTemp"));
        assertEquals("3", card.getStringExtra("payType"));

        // "more" shows the other ways; Alipay (the last) through the billing stand-in: unpaid, then paid
        ListView payLv = (ListView) buy.findViewById(R.id.upmarketbuy_paylv);
        // Before "more" is pressed the list shows only the preselected card row, and the last row
        // after expanding is Alipay.
        assertEquals(1, payLv.getAdapter().getCount());
        click(buy.findViewById(R.id.upmarketbuy_paymore));
        int last = payLv.getAdapter().getCount() - 1;
        payLv.performItemClick(null, last, last);
        click(buy.findViewById(R.id.upmarketbuy_commit));
        clickInDialog("确认");
        waitForToast("支付失败");
        // The first Alipay attempt fails while no result is set, but the order string it built
        // must already carry total_fee 3.
        assertTrue(PayTask.getLastOrderInfoForTests().contains("total_fee=\"3\""));
        // With this result string set, the next PayTask call reports success, the buy screen opens
        // the records and the cart is emptied.
        PayTask.resultForTests = "resultStatus={9000};result={};memo={}";
        click(buy.findViewById(R.id.upmarketbuy_commit));
        clickInDialog("确认");
        waitForToast("支付成功");
        nextStarted(buy, UpmarketRecordActivity.class);
        assertEquals(0, db().count(UpMarketCommodity.class));
    }

    @Test
    public void cashItemWithoutPayMethodsGoesNowhere() throws Exception {
        loginAs("10001");
        // Clears the pay switch in the server's app settings before checkout, so the commit must
        // stop at a toast and start no screen.
        server.store().object("app").put("functionPaySwcith", "");
        addToCart("P2001", 1);
        UpmarketBuyActivity buy = checkout();
        click(buy.findViewById(R.id.upmarketbuy_commit));
        assertEquals("暂无可用支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void periodScreenJoinsAndShowsWinner() {
        loginAs("10001");
        Intent open = new Intent().putExtra("commodityPeriodId", "P1001");
        UpmarketCommodityActivity period = Robolectric.buildActivity(UpmarketCommodityActivity.class, open).setup().get();
        // P1001 has 8 of its 10 joins taken, so the screen shows 2 remaining before the join
        // button is pressed.
        waitFor(() -> screenText(period).contains("剩余2"));
        period.findViewById(R.id.upmarketcommodity_join).performClick();
        // Joining from the period screen skips the cart and hands the buy screen a list holding
        // one unit.
        List<?> list = (List<?>) nextStarted(period, UpmarketBuyActivity.class).getSerializableExtra("list");
        assertEquals(1, ((UpMarketCommodity) list.get(0)).getNum());
        period.findViewById(R.id.upmarketcommodity_posts).performClick();
        assertEquals("C01", nextStarted(period, PostListActivity.class).getStringExtra("commodityId"));

        UpmarketCommodityActivity drawn = Robolectric.buildActivity(UpmarketCommodityActivity.class,
                new Intent().putExtra("commodityPeriodId", "P1000")).setup().get();
        waitFor(() -> screenText(drawn).contains("获奖用户:小李"));
        // P1000 is already drawn, so the join button is hidden and the winner text is shown in its
        // place.
        assertEquals(View.GONE, drawn.findViewById(R.id.upmarketcommodity_join).getVisibility());
        // its purchases, the latest first: the time, the number taken from it, the buyer
        ListView buys = (ListView) drawn.findViewById(R.id.upmarketcommodity_buylist);
        assertEquals(2, buys.getAdapter().getCount());
        View latest = buys.getAdapter().getView(0, null, buys);
        // Row 0 is the latest purchase, and its number view shows the value the screen derives
        // from that purchase.
        assertEquals("095500789", ((TextView) latest.findViewById(R.id.calcu_item_num)).getText().toString());
        assertEquals("小李", ((TextView) latest.findViewById(R.id.calcu_item_name)).getText().toString());
        assertEquals("老王", ((TextView) buys.getAdapter().getView(1, null, buys).findViewById(R.id.calcu_item_name)).getText().toString());

        UpmarketCommodityActivity gone = Robolectric.buildActivity(UpmarketCommodityActivity.class,
                new Intent().putExtra("commodityPeriodId", "P0000")).setup().get();
        // An unknown period id must end in the not-found text rather than an empty screen.
        waitFor(() -> screenText(gone).contains("该期商品不存在"));
    }

    @Test
    public void categoriesAndAllGoodsOpenTheirScreens() {
        UpmarketTypeActivity types = Robolectric.buildActivity(UpmarketTypeActivity.class).setup().get();
        ListView lv = (ListView) types.findViewById(R.id.upmarketlist_listview);
        // Row 1 of the category list opens the mall grid.
        lv.performItemClick(null, 1, 1);
        nextStarted(types, UmarketActivity.class);

        UpmarketFindAllActivity all = Robolectric.buildActivity(UpmarketFindAllActivity.class).setup().get();
        ListView goods = (ListView) all.findViewById(R.id.upmarketlist_listview);
        // The five goods are the two periods first and then the three mall items. Row 0 therefore
        // opens the period screen and row 2 opens the item detail.
        waitFor(() -> goods.getAdapter().getCount() == 5);
        assertEquals("车载吸尘器  剩余83", goods.getAdapter().getItem(0));
        goods.performItemClick(null, 0, 0);
        assertEquals("P2001", nextStarted(all, UpmarketCommodityActivity.class).getStringExtra("commodityPeriodId"));
        goods.performItemClick(null, 2, 2);
        assertEquals("I001", nextStarted(all, UmarketDetailActivity.class).getStringExtra("id"));
    }
}
