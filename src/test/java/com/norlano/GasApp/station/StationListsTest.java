/*
 * Exercises the station list screens against the test server: a user's favourites, the recommended
 * list with its company-station header and AlwaysGoActivity, load-more failure and retry, moving
 * an unpaid order to another station, and keyword search. fix() gives StaticUser a position before
 * each test, as these lists are ordered by distance. clickRow() clicks a row through the adapter,
 * so it works whether or not the ListView has laid that row out.
 */
package com.norlano.GasApp.station;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.AlwaysGoActivity;
import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.MyStationListActivity;
import com.norlano.GasApp.activity.RecommendStaListActivity;
import com.norlano.GasApp.activity.SearchStationActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.RxSubscribe;
import com.example.boshenggasstationapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09 favourites, J13 recommended stations, J93 frequent stations, J68 station search. */
public class StationListsTest extends AppTestCase {

    @Before
    public void fix() {
        StaticUser.myLat = 30.657;
        StaticUser.myLng = 104.066;
    }

    private static void clickRow(ListView list, int position) {
        // The row view comes straight from the adapter, and the position is also passed as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void favouriteListOpensDetailAndEmptyListSaysSo() {
        loginAs("10001");
        MyStationListActivity a = Robolectric.buildActivity(MyStationListActivity.class).setup().get();
        waitFor(() -> screenText(a).contains("优品锦江加油站"));
        clickRow(a.findViewById(R.id.swipe_target), 0);
        assertEquals("S002", shadowOf(a).getNextStartedActivity().getStringExtra("stationId"));

        // User 10002 has no favourites, which brings up the empty-list text.
        loginAs("10002");
        MyStationListActivity empty = Robolectric.buildActivity(MyStationListActivity.class).setup().get();
        waitFor(() -> screenText(empty).contains("暂无收藏油站"));
    }

    @Test
    public void recommendedListFollowsFrequentStationsSetInAlwaysGo() {
        loginAs("10001");
        Intent intent = new Intent().putExtra("from", "vip");
        RecommendStaListActivity list = Robolectric.buildActivity(RecommendStaListActivity.class, intent).setup().get();
        waitFor(() -> screenText(list).contains("优品锦江加油站"));
        ListView rows = list.findViewById(R.id.swipe_target);
        // cooperating stations, nearest first
        assertEquals(3, rows.getAdapter().getCount());
        clickRow(rows, 0);
        assertEquals("S001", shadowOf(list).getNextStartedActivity().getStringExtra("stationId"));

        // no company station yet: the prompt leads to AlwaysGoActivity
        list.findViewById(R.id.stsearch_company_layout).performClick();
        clickText(dialogView(), "现在添加");
        nextStarted(list, AlwaysGoActivity.class);
        AlwaysGoActivity go = Robolectric.buildActivity(AlwaysGoActivity.class).setup().get();
        waitFor(() -> screenText(go).contains("家附近：优品锦江加油站"));
        go.findViewById(R.id.alwaysgo_company).performClick();
        // Marks the company slot, then picks the first listed station, S001, which the store then
        // records for 10001.
        clickRow(go.findViewById(R.id.alwaysgo_list), 0);
        waitForToast("设置成功");
        assertEquals("S001", server.store().find("alwaysGo", "userId", "10001").getString("companyStationId"));
        // the posted event reloaded the recommended list's header
        waitFor(() -> "优品天府大道加油站".equals(((TextView) list.findViewById(R.id.stsearch_company_text)).getText().toString()));
    }

    @Test
    public void failedLoadMoreShowsTheFailureAndRetryBringsTheRowsBack() throws Exception {
        loginAs("10001");
        Intent intent = new Intent().putExtra("from", "vip");
        RecommendStaListActivity list = Robolectric.buildActivity(RecommendStaListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // Only the load-more request meets the stopped server: the rows already shown must stay,
        // with the error text and not the empty-list text.
        server.stop();
        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> screenText(list).contains(RxSubscribe.NETWORK_ERROR));
        assertFalse(screenText(list).contains("暂无推荐油站"));

        // Port 0 gets a free port, which can differ from the old one, so the base URL property is
        // reset to point the app at the new server.
        server = BackendServer.start(0);
        System.setProperty("gasapp.baseUrl", server.baseUrl());
        // The click goes to the parent of the retry label.
        click((View) findText(list.getWindow().getDecorView(), "点击重试").getParent());
        waitForToast("已无更多推荐油站");
        waitFor(() -> screenText(list).contains("优品锦江加油站"));
        // Still 3 rows after the retry, so the reloaded rows are not appended to those already
        // held.
        assertEquals(3, rows.getAdapter().getCount());
    }

    @Test
    public void changeVipStationMovesTheUnpaidOrder() {
        loginAs("10001");
        JSONObject order = new JSONObject();
        order.put("id", "O9001");
        order.put("userId", "10001");
        order.put("stationId", "S002");
        order.put("orderStatus", 0);
        order.put("vipStatus", "1");
        // An unpaid order (status 0) at S002 is put straight into the store, giving the myvip flow
        // with consumeId an order to move.
        server.store().table("orders").add(order);
        Intent intent = new Intent().putExtra("from", "myvip").putExtra("consumeId", "O9001");
        RecommendStaListActivity list = Robolectric.buildActivity(RecommendStaListActivity.class, intent).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.swipe_target)).getAdapter().getCount() == 3);
        clickRow(list.findViewById(R.id.swipe_target), 0);
        clickText(dialogView(), "确认");
        nextStarted(list, ConsumeOrderActivity.class);
        // Row 0 is S001, the nearest cooperating station, so confirming moves the order there.
        assertEquals("S001", order.getString("stationId"));
    }

    @Test
    public void searchFindsByKeywordNearestFirst() {
        loginAs("10001");
        SearchStationActivity a = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        ListView rows = a.findViewById(R.id.search_list);
        // Before any keyword all 5 stations are listed; 锦江 narrows them to S002 alone.
        waitFor(() -> rows.getAdapter().getCount() == 5);
        EditText keyword = a.findViewById(R.id.search_keyword);
        keyword.setText("锦江");
        a.findViewById(R.id.search_btn).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertTrue(screenText(a).contains("6.7元/升"));
        clickRow(rows, 0);
        Intent detail = nextStarted(a, GasStationDetailActivity.class);
        assertEquals("S002", detail.getStringExtra("stationId"));
        keyword.setText("不存在的站");
        a.findViewById(R.id.search_btn).performClick();
        waitFor(() -> screenText(a).contains("未找到相关油站"));
    }
}
