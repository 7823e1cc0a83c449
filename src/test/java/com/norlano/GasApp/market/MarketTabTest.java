/*
 * Exercises the market tab of the main screen. It shows the announce header, the grid of periods
 * and mall items in its sort orders and the cart icon that saves to the local table. It also
 * covers refresh rebinding and the one-time intro screen. openTab builds MainActivity, switches to
 * the tab and waits for the delayed first load and the cached ads, then leaves the fragment and
 * its RecyclerView in the fields main, tab and grid. cell binds any adapter position on its own,
 * so a row can be inspected without scrolling.
 */
package com.norlano.GasApp.market;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.upmarket.FirstinMarketActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCartActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCommodityActivity;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.fragment.UpMarketFragment;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J48 market tab with J102 (first visit). */
public class MarketTabTest extends MarketTestCase {
    /**
     * Set by openTab, and read by every test after it has been called.
     */
    private MainActivity main;
    private UpMarketFragment tab;
    private RecyclerView grid;

    /**
     * Clicks the market tab, lets the delayed first load start, then scans the fragment manager
     * for the UpMarketFragment. The wait also requires the ads key in Hawk, so the header's banner
     * data is in place before the checks.
     */
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_market));
        // the first load starts 100 ms after the view is set up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpMarketFragment) {
                tab = (UpMarketFragment) f;
            }
        }
        grid = (RecyclerView) tab.getView().findViewById(R.id.swipe_target);
        // header + 2 open periods + 3 mall items + footer
        waitFor(() -> grid.getAdapter().getItemCount() == 7 && Hawk.contains("UMarketAds"));
        settle();
    }

    /** The bound grid cell of the adapter position. */
    private View cell(int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void marketTabShowsGoodsAnnouncesAndFillsTheCart() throws Exception {
        loginAs("10001");
        openTab();
        // This is the first visit, so opening the tab also starts the intro screen.
        started(main, FirstinMarketActivity.class);
        // announces: the last drawn period first, with its winner
        View header = tab.getView();
        assertEquals("50元加油卡", text(header, R.id.upmarket_announce1_name));
        assertEquals("获奖用户:小李", text(header, R.id.upmarket_announce1_rst));
        // sort 1 (popularity): the cash period with 37 joined first
        View first = cell(1);
        // The popularity sort puts the cash period first, because its 37 joins outnumber P1001's
        // 8.
        assertEquals("车载吸尘器", text(first, R.id.upmarket_name));
        assertEquals("剩余83", text(first, R.id.upmarket_shengyu));
        assertEquals("现金", text(first, R.id.upmarket_showtype));
        View second = cell(2);
        assertEquals("U瓶", text(second, R.id.upmarket_showtype));
        second.findViewById(R.id.upmarket_cart).performClick();
        second.findViewById(R.id.upmarket_cart).performClick();
        // Two clicks on the cart icon keep one cart row for P1001, with the count raised to 2
        // rather than a second row added.
        assertEquals(1, db().count(UpMarketCommodity.class));
        UpMarketCommodity saved = db().findFirst(Selector.from(UpMarketCommodity.class).where("commodityPeriodId", "=", "P1001"));
        assertEquals(2, saved.getNum());
        second.findViewById(R.id.umarket_click).performClick();
        assertEquals("P1001", started(main, UpmarketCommodityActivity.class).getStringExtra("commodityPeriodId"));
        // a mall item (not crowdfund) shows its U-bottles and value
        View item = cell(3);
        assertEquals(View.VISIBLE, item.findViewById(R.id.notcrowdfund_layout).getVisibility());

        // sort "进度": the period 8 of 10 joined comes first
        ((TextView) header.findViewById(R.id.upmarket_lable_jindu)).performClick();
        // The regrouping after the sort click is asynchronous, so the test polls until the 50-yuan
        // period, 8 of 10 joined, leads the grid.
        waitFor(() -> "50元加油卡".equals(text(cell(1), R.id.upmarket_name)));

        click(tab.getView().findViewById(R.id.frgtry_cartlayout));
        started(main, UpmarketCartActivity.class);
        // banner operateType 2 opens the period named in operateParams
        tab.onItemClick(1);
        assertEquals("P1001", started(main, UpmarketCommodityActivity.class).getStringExtra("commodityPeriodId"));
    }

    @Test
    public void aRefreshRebindsTheAnnounceSlotsAndCellsTheirKind() {
        loginAs("10001");
        // the last period waits for its draw, the one before shows its winner
        JSONObject waiting = row("marketPeriods", "commodityPeriodId", "P1000");
        // Status 2 with an announce time far in the future keeps P1000 counting down, so slot 1
        // shows a timer and slot 2 shows P0999's winner.
        waiting.put("periodStatus", 2);
        waiting.put("announcedTime", "2099-01-01 00:00:00.000");
        openTab();
        View header = tab.getView();
        assertEquals(View.VISIBLE, header.findViewById(R.id.upmarket_count1_time).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.upmarket_announce2_ll).getVisibility());
        // drawn meanwhile, and the older period is announced no more
        waiting.put("periodStatus", 3);
        // P1000 is now drawn and P0999 is removed, so the refresh has only one announced period to
        // show.
        server.store().table("marketPeriods").remove(row("marketPeriods", "commodityPeriodId", "P0999"));
        ((SwipeToLoadLayout) header.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // Setting refreshing starts the reload, and its end is seen when the layout stops
        // refreshing.
        waitFor(() -> !((SwipeToLoadLayout) header.findViewById(R.id.swipeToLoadLayout)).isRefreshing());
        assertEquals(View.VISIBLE, header.findViewById(R.id.upmarket_announce1_rst).getVisibility());
        assertEquals("获奖用户:小李", text(header, R.id.upmarket_announce1_rst));
        // With only one announced period, slot 2 must be hidden again by the rebinding.
        assertNotEquals(View.VISIBLE, header.findViewById(R.id.upmarket_announce2_ll).getVisibility());

        // a cell that showed the image-only item (type 2) is reused for an ordinary one
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(5));
        grid.getAdapter().bindViewHolder(holder, 5);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_upmarket_notcrowdfund_image).getVisibility());
        grid.getAdapter().bindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_upmarket_notcrowdfund_image).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_upmarket_notcrowdfund_ll).getVisibility());
    }

    @Test
    public void aRetryAfterAFailedRefreshShowsTheGoodsOnce() {
        openTab();
        failRefreshThenRetry(tab.getView());
        // After the failed refresh and its retry, the count is still header, five goods and
        // footer, so nothing is appended twice.
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    @Test
    public void periodsScreenBindsEachGoodByItsOwnKind() {
        loginAs("10001");
        UpmarketActivity screen = Robolectric.buildActivity(UpmarketActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the first load starts after 100 ms
        GridView grid = (GridView) screen.findViewById(R.id.swipe_target);
        // The GridView's adapter is a wrapper, and the goods adapter sits inside it.
        ListAdapter goods = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        waitFor(() -> goods.getCount() == 5);
        // two crowdfund periods first, then the mall items; the last of them is image-only (type 2)
        View item = goods.getView(2, null, grid);
        assertEquals(View.VISIBLE, item.findViewById(R.id.notcrowdfund_layout).getVisibility());
        // Passes the view built for the image-only item at 4 as the convert view for position 2.
        // This checks that getView resets both blocks for an ordinary item.
        View reused = goods.getView(2, goods.getView(4, null, grid), grid);
        assertEquals(View.GONE, reused.findViewById(R.id.item_upmarket_notcrowdfund_image).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.item_upmarket_notcrowdfund_ll).getVisibility());
    }

    @Test
    public void firstVisitIntroIsShownOnce() {
        FirstinMarketActivity intro = Robolectric.buildActivity(FirstinMarketActivity.class).setup().get();
        intro.findViewById(R.id.firstinmarket_ok).performClick();
        assertTrue(intro.isFinishing());
        // Pressing OK on the intro stores 1 under FirstMarketIn in Hawk, and this is what keeps
        // the tab from starting the intro again.
        assertEquals(1, (int) Hawk.get("FirstMarketIn", 0));
        openTab();
        Intent intent;
        // Drains every Intent that the main screen started and fails if any of them targets the
        // intro screen.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(!FirstinMarketActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }
}
