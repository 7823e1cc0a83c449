/*
 * Fetches cooperating stations around the user's stored position (StaticUser.myLng/myLat) and
 * lists them. Each response replaces the adapter and the row-click listener. A tapped row passes
 * its station id to VipAppointmentActivity. The LoadingLayout shows one of three states: loading
 * while the request runs, a message for an empty answer or a failure, or the list. Its retry
 * button reruns the same request.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.norlano.GasApp.adapter.StationListAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.GDStation;
import com.norlano.GasApp.bean.GDStationForm;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/**
 * Near-station refuel (the VIP button close to a station): the cooperating stations nearest to
 * the user; tapping one opens the VIP refuel form for it.
 */
public class AddGasActivity extends BaseActivity {
    /**
     * Holds the loading, empty, error and content states that wrap the list.
     */
    private LoadingLayout loadLayout;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgas);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("附近加油");
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        listView = (ListView) findViewById(R.id.addgas_list);
        // Retry calls getStations again, and its onStart puts the layout back into the loading
        // state.
        loadLayout.setOnRetryClickListener(v -> getStations());
        getStations();
    }

    public void getStations() {
        // bindUntilEvent(DESTROY) from RxLifecycle ends the subscription when the activity is
        // destroyed, so no callback reaches the views of a finished screen. ServerResponseFunc
        // unwraps the reply to a GDStationForm before the RxSubscribe callbacks run.
        BaseApi.getRetrofit(ConsumeService.class)
                .findVipBookingStationPage(Hawk.get("id", ""), StaticUser.myLng, StaticUser.myLat, null, 25, 1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<GDStationForm>())
                .subscribe(new RxSubscribe<GDStationForm>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(GDStationForm form) {
                        super.onSuccess(form);
                        // A null form and a form without a page both give null here, so both fall
                        // into the same "no cooperating station" state as an empty page.
                        List<GDStation> stations = form == null || form.getPm() == null ? null : form.getPm().getData();
                        if (stations == null || stations.isEmpty()) {
                            loadLayout.showState("附近暂无合作油站");
                            return;
                        }
                        loadLayout.showContent();
                        listView.setAdapter(new StationListAdapter(stations, getApplicationContext()));
                        // The listener captures this response's list, so a position always indexes
                        // the same list the adapter shows. A later reload replaces the adapter and
                        // the listener together.
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            Bundle bundle = new Bundle();
                            // VipAppointmentActivity gets only the station id under "stationId".
                            // For example, tapping row 2 sends stations.get(2).getId().
                            bundle.putString("stationId", stations.get(position).getId());
                            openActivity(VipAppointmentActivity.class, bundle);
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Appending to "" always hands showState a String. A null message displays
                        // as the text "null".
                        loadLayout.showState("" + message);
                    }
                });
    }
}
