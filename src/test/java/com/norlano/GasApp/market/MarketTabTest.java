package com.norlano.GasApp.market;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.upmarket.FirstinMarketActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J48 market tab with J102 (first visit). */
public class MarketTabTest extends MarketTestCase {
    private MainActivity main;
    private UpMarketFragment tab;
    private RecyclerView grid;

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
        started(main, FirstinMarketActivity.class);
        // announces: the last drawn period first, with its winner
        View header = tab.getView();
        assertEquals("50元加油卡", text(header, R.id.upmarket_announce1_name));
        assertEquals("获奖用户:小李", text(header, R.id.upmarket_announce1_rst));
        // sort 1 (popularity): the cash period with 37 joined first
        View first = cell(1);
        assertEquals("车载吸尘器", text(first, R.id.upmarket_name));
        assertEquals("剩余83", text(first, R.id.upmarket_shengyu));
        assertEquals("现金", text(first, R.id.upmarket_showtype));
        View second = cell(2);
        assertEquals("U瓶", text(second, R.id.upmarket_showtype));
        second.findViewById(R.id.upmarket_cart).performClick();
        second.findViewById(R.id.upmarket_cart).performClick();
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
        waitFor(() -> "50元加油卡".equals(text(cell(1), R.id.upmarket_name)));

        click(tab.getView().findViewById(R.id.frgtry_cartlayout));
        started(main, UpmarketCartActivity.class);
        // banner operateType 2 opens the period named in operateParams
        tab.onItemClick(1);
        assertEquals("P1001", started(main, UpmarketCommodityActivity.class).getStringExtra("commodityPeriodId"));
    }

    @Test
    public void firstVisitIntroIsShownOnce() {
        FirstinMarketActivity intro = Robolectric.buildActivity(FirstinMarketActivity.class).setup().get();
        intro.findViewById(R.id.firstinmarket_ok).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(1, (int) Hawk.get("FirstMarketIn", 0));
        openTab();
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(!FirstinMarketActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }
}
