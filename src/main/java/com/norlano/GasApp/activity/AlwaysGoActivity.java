/*
 * Lets the user pick a frequent station for home (type "1") or company (type "2") from the nearby
 * stations. getStations stores the whole form and refills the shared stations list. showForm then
 * redraws both row labels and the list from the form and the current type. A list tap calls update
 * with the current type and the tapped station id. On success, update posts the bus event and
 * calls getStations again, so the new choice is redrawn.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.GasApp.adapter.NearbyGasStationAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.api.StationService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.GDStation;
import com.norlano.GasApp.bean.GDStationForm;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.event.UpdateAlwaysGoStationEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's frequent stations: the station near home and the one near the company. Tapping the
 * home or company row picks which one to set; tapping a nearby station sets it and posts
 * UpdateAlwaysGoStationEvent so the station lists reload.
 */
public class AlwaysGoActivity extends BaseActivity {
    private TextView homeText, companyText;
    private LoadingLayout loadLayout;
    private ListView listView;
    /**
     * One list object for the activity's whole life. The adapter and the item-click listener both
     * read it, so it is cleared and refilled rather than replaced.
     */
    private final List<GDStation> stations = new ArrayList<>();
    /**
     * The last successful reply. It stays null until the first load succeeds, and showForm then
     * shows both rows as "未设置" with no row highlighted.
     */
    private GDStationForm form;
    /** "1" = setting the home station, "2" = the company station. */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alwaysgo);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("常去油站");
        homeText = (TextView) findViewById(R.id.alwaysgo_home);
        companyText = (TextView) findViewById(R.id.alwaysgo_company);
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        listView = (ListView) findViewById(R.id.alwaysgo_list);
        homeText.setOnClickListener(v -> select("1"));
        companyText.setOnClickListener(v -> select("2"));
        // The listener reads the shared list at tap time, so it follows every reload. The station
        // set is the one for the type chosen at the moment of the tap.
        listView.setOnItemClickListener((parent, view, position, id) -> update(stations.get(position).getId()));
        loadLayout.setOnRetryClickListener(v -> getStations());
        getStations();
    }

    /**
     * Switching type only redraws from the stored form. It does not fetch again.
     */
    private void select(String newType) {
        type = newType;
        showForm();
    }

    /** Row texts and the list, whose highlighted row is the station of the chosen type. */
    private void showForm() {
        // A null or empty name shows as "未设置".
        String home = form != null ? form.getHomeStationName() : "";
        String company = form != null ? form.getCompanyStationName() : "";
        homeText.setText(("1".equals(type) ? "▶ " : "") + "家附近：" + (isSet(home) ? home : "未设置"));
        companyText.setText(("2".equals(type) ? "▶ " : "") + "公司附近：" + (isSet(company) ? company : "未设置"));
        // Example: with type "2" the company row gets the "▶ " mark, and the adapter is told the
        // company station id to highlight. Before any reply the selected id is null.
        String selected = form == null ? null : "1".equals(type) ? form.getHomeStationId() : form.getCompanyStationId();
        // A new adapter is built on each call, even when the station list has not changed.
        listView.setAdapter(new NearbyGasStationAdapter(getApplicationContext(), stations, selected));
    }

    private static boolean isSet(String s) {
        return s != null && !s.isEmpty();
    }

    public void getStations() {
        // Same nearby-station request as the near-refuel list, but it sends "" where that screen
        // sends null.
        BaseApi.getRetrofit(ConsumeService.class)
                .findVipBookingStationPage(Hawk.<String>get("id", ""), StaticUser.myLng, StaticUser.myLat, "", 25, 1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<GDStationForm>normalSchedulers())
                .map(new ServerResponseFunc<GDStationForm>())
                .subscribe(new RxSubscribe<GDStationForm>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(GDStationForm stationForm) {
                        super.onSuccess(stationForm);
                        // The form is kept even when it holds no stations, so the home and company
                        // names still show.
                        form = stationForm;
                        // Clearing first makes a reload replace the rows rather than append to
                        // them.
                        stations.clear();
                        if (stationForm != null && stationForm.getPm() != null && stationForm.getPm().getData() != null) {
                            stations.addAll(stationForm.getPm().getData());
                        }
                        // showForm runs before the empty check, so the row labels are updated in
                        // both branches.
                        showForm();
                        if (stations.isEmpty()) {
                            loadLayout.showState("附近暂无油站");
                        } else {
                            loadLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }
                });
    }

    /**
     * The type sent is the one selected when the row was tapped. It is "1" unless the company row
     * was tapped.
     */
    public void update(String stationId) {
        BaseApi.getRetrofit(StationService.class).updateAlwaysGoStation(Hawk.<String>get("id", ""), type, stationId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<String>normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("设置中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("设置成功");
                        // The event is posted before the reload so other screens can refresh their
                        // own station lists.
                        BusProvider.getInstance().post(new UpdateAlwaysGoStationEvent());
                        // Reloading fetches the form again, which brings the new station name into
                        // its row and moves the highlight.
                        getStations();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The "设置中" dialog opened in onStart is dismissed here.
                        dismissLoadingDialog();
                    }
                });
    }
}
