package com.norlano.GasApp.activity;

import android.os.Bundle;

import com.norlano.GasApp.api.FuelConsumptionService;
import com.norlano.GasApp.bean.OilCharge;
import com.norlano.GasApp.event.OilConsumeRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 油耗: totals and the average consumption of the user's fuel records; "加油记录" opens the records,
 * whose clearing (OilConsumeRefreshEvent) makes this screen read them again.
 */
public class OilConsumptionActivity extends LifeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("油耗");
        titleBar.setRightTvText("加油记录");
        titleBar.setRightTvVisiable();
        titleBar.doRightTvClick(view -> openActivity(OilChargRecordActivity.class));
        getRecords();
    }

    @Subscribe
    public void onRecordsChanged(OilConsumeRefreshEvent event) {
        getRecords();
    }

    public void getRecords() {
        load(BaseApi.getRetrofit(FuelConsumptionService.class).fuelRecords(Hawk.get("id", ""), 100, 1),
                pager -> state.setText(summary(pager == null ? null : pager.getData())));
    }

    /**
     * Fill to fill: the litres of every fill but the one at the lowest mileage were burnt over the
     * distance between the lowest and the highest mileage.
     */
    static String summary(List<OilCharge> records) {
        if (records == null || records.isEmpty()) {
            return "暂无加油记录";
        }
        double liter = 0, money = 0, firstLiter = 0;
        double low = Double.MAX_VALUE, high = 0;
        for (OilCharge r : records) {
            double l = Double.parseDouble(r.getLiter());
            double km = Double.parseDouble(r.getMileage());
            liter += l;
            money += Double.parseDouble(r.getMoney());
            if (km < low) {
                low = km;
                firstLiter = l;
            }
            high = Math.max(high, km);
        }
        String text = String.format("共加油%d次，合计%.1f升、%.2f元\n", records.size(), liter, money);
        if (high <= low) {
            return text + "记录不足，无法计算平均油耗";
        }
        return text + String.format("平均油耗：%.2f升/百公里", (liter - firstLiter) * 100 / (high - low));
    }
}
