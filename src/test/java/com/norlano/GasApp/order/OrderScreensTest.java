/*
 * Drives the order screens under Robolectric against the test server's store. Goods picked on a
 * station's goods list land in a local database cart for that station, the refuel form adds that
 * cart to the fuel amount, and the paid order's goods page lists them. Other tests open the
 * nearby-station list from a fixed location, and follow a comment from the order list to the
 * station's comment sheet and its full comment list. Each test logs in first, then reads results
 * both from the screens and from the store's rows.
 */
package com.norlano.GasApp.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlano.GasApp.activity.AddGasActivity;
import com.norlano.GasApp.activity.AllCommentActivity;
import com.norlano.GasApp.activity.BuyGoodsActivity;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.GoodsCartActivity;
import com.norlano.GasApp.activity.NoilOrderActivity;
import com.norlano.GasApp.activity.SetOilGunActivity;
import com.norlano.GasApp.activity.VipAppointmentActivity;
import com.norlano.GasApp.bean.Comment;
import com.norlano.GasApp.bean.GasStationComment;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.example.boshenggasstationapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J70 near-station refuel, J72 comment, J73 goods of an order, J74 goods and cart feeding J11. */
public class OrderScreensTest extends OrderTestCase {

    /**
     * Finds the list by id and waits until its adapter is set, so callers can read counts and
     * items from that adapter right away.
     */
    private static ListView loaded(android.app.Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Reads every Goods row with stationId S001 straight from the app's local database, so each
     * call sees the effect of the latest clicks.
     */
    private static List<Goods> cart() throws Exception {
        return DbUtils.create(RuntimeEnvironment.getApplication()).findAll(Selector.from(Goods.class).where("stationId", "=", "S001"));
    }

    @Test
    public void goodsGoIntoTheCartThatTheRefuelOrderCarries() throws Exception {
        loginAs("10001");
        Intent station = new Intent().putExtra("stationId", "S001");
        BuyGoodsActivity buy = Robolectric.buildActivity(BuyGoodsActivity.class, station).setup().get();
        ListView goods = loaded(buy, R.id.buygoods_list);
        // The goods list must show exactly as many rows as the store holds stationGoods for S001.
        assertEquals(server.store().where("stationGoods", "stationId", "S001").size(), goods.getAdapter().getCount());
        // Two clicks on the first item and one on the second give two cart rows, the first with
        // quantity 2, so a repeated pick raises the quantity instead of adding a row.
        goods.performItemClick(null, 0, 0);
        goods.performItemClick(null, 0, 0);
        goods.performItemClick(null, 1, 1);
        assertEquals(2, cart().size());
        assertEquals(2, cart().get(0).getNum());

        GoodsCartActivity cartPage = Robolectric.buildActivity(GoodsCartActivity.class, station).setup().get();
        ListView rows = (ListView) cartPage.findViewById(R.id.goodscart_list);
        // Clicking the second cart row removes it, which leaves one row in both the database and
        // the cart page's adapter.
        rows.performItemClick(null, 1, 1);
        assertEquals(1, cart().size());
        assertEquals(1, rows.getAdapter().getCount());

        ActivityController<SetOilGunActivity> c = Robolectric.buildActivity(SetOilGunActivity.class,
                new Intent().putExtra("mapId", "M000000001")).setup();
        SetOilGunActivity form = c.get();
        // The form shows the cart's row count in brackets. The one remaining row has quantity 2
        // and a goods total of 4.00, so each unit costs 2.00.
        waitFor(() -> ((TextView) form.findViewById(R.id.setoilgun_noil_count)).getText().toString().equals("(1)"));
        assertEquals("￥4.00", ((TextView) form.findViewById(R.id.setoilgun_noil_money)).getText().toString());
        ((TextView) form.findViewById(R.id.setoilgun_setgun)).setText("1");
        ((TextView) form.findViewById(R.id.setoilgun_price)).setText("100");
        form.findViewById(R.id.setoilgun_commit).performClick();
        settle();
        // The confirm dialog adds the typed fuel amount to the goods: 100 + 4.00 = 104.0.
        assertEquals("104.0", ((TextView) dialogView().findViewById(R.id.voucherbuy_gasmoney)).getText().toString());
        dialogView().findViewById(R.id.voucherbuy_commit).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        String consumeId = shadowOf(form).getNextStartedActivity().getStringExtra("userConsume.id");
        // The stored order's payMoney is the 4.0 of goods, not the 104.0 shown in the dialog.
        assertEquals(4.0, order(consumeId).getDoubleValue("payMoney"), 0.001);

        NoilOrderActivity items = Robolectric.buildActivity(NoilOrderActivity.class, new Intent()
                .putExtra("consumeId", consumeId).putExtra("stationName", "优品天府大道加油站")).setup().get();
        loaded(items, R.id.noilorder_list);
        // The order's goods page lists the remaining item with its quantity as x2.
        assertTrue(screenText(items).contains("x2"));

        // The cart page built earlier is still alive, and its clear button empties the database
        // cart for the station.
        clickText(cartPage.getWindow().getDecorView(), "清空");
        assertEquals(0, cart().size());
    }

    @Test
    public void nearStationListOpensVipForm() {
        loginAs("10001");
        // The fixed location sets the distance order of the list, so S001's station must come
        // before the other one.
        StaticUser.myLat = 30.6601;
        StaticUser.myLng = 104.0701;
        AddGasActivity near = Robolectric.buildActivity(AddGasActivity.class).setup().get();
        ListView list = loaded(near, R.id.addgas_list);
        assertTrue(screenText(near).indexOf("优品天府大道加油站") < screenText(near).indexOf("优品锦江加油站"));
        // The first row opens the VIP booking form with that station's id.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(near, VipAppointmentActivity.class);
        assertEquals("S001", next.getStringExtra("stationId"));
    }

    @Test
    public void commentOnAPaidOrderShowsAmongItsStationsComments() {
        loginAs("10001");
        ConsumeOrderActivity orders = Robolectric.buildActivity(ConsumeOrderActivity.class).setup().get();
        waitFor(() -> screenText(orders).contains("评价"));
        clickText(orders.getWindow().getDecorView(), "评价");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, nextStarted(orders, CommentActivity.class)).setup().get();
        assertTrue(screenText(comment).contains("订单：90001"));
        // Submitting before any text is typed must be refused with the content prompt.
        clickFor(comment, R.id.comment_done, "请输入评价内容");
        ((RatingBar) comment.findViewById(R.id.comment_rating)).setRating(4);
        type(comment, R.id.comment_text, "油品不错，加油很快");
        clickFor(comment, R.id.comment_done, "评价成功");
        assertTrue(comment.isFinishing());
        // A successful comment closes the page and marks order 90001 as commented in the store.
        assertEquals(1, order("90001").getIntValue("isComment"));

        // the station's comment sheet and all its comments show it first, with its stars
        GasStationDetailActivity station = Robolectric.buildActivity(GasStationDetailActivity.class,
                new Intent().putExtra("stationId", "S001").putExtra("isFromVip", "0")).setup().get();
        // The detail page's count of five comments includes the one just posted.
        waitFor(() -> screenText(station).contains("评论(5)"));
        station.findViewById(R.id.gasstation_comment_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's first comment carries the 4 stars set above as its oilMean.
        assertEquals("4", ((GasStationComment) ((ListView) sheet.findViewById(R.id.lbottom_cmlv)).getAdapter().getItem(0)).getOilMean());
        sheet.findViewById(R.id.lbottom_btn_comment).performClick();
        AllCommentActivity all = Robolectric.buildActivity(AllCommentActivity.class, nextStarted(station, AllCommentActivity.class)).setup().get();
        ListView list = loaded(all, R.id.allcomment_list);
        // All five comments appear, and the first is the new one, with the typed text and a score
        // of 4.
        assertEquals(5, list.getAdapter().getCount());
        Comment first = (Comment) list.getAdapter().getItem(0);
        assertEquals("油品不错，加油很快", first.getContent());
        assertEquals(4, first.getScore(), 0);
    }
}
