/*
 * Searches stations by keyword near the stored position. search sends the Hawk user id,
 * StaticUser.myLng, StaticUser.myLat and the trimmed keyword to StationService.searchStation, then
 * refills the shared stations list that MyNearStationListAdapter renders. It runs once on create
 * with whatever the field holds, and again from the search button and from LoadingLayout's retry.
 * A tapped row's position indexes the same list to pick the station id.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.norlano.GasApp.adapter.MyNearStationListAdapter;
import com.norlano.GasApp.api.StationService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.MyStationList;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Station search from the map tab: stations whose name or address holds the keyword, nearest to
 * the user's fix (StaticUser) first. A row opens the station detail.
 */
public class SearchStationActivity extends BaseActivity {
    private LoadingLayout loadLayout;
    private EditText keyword;
    /**
     * Owned by this screen and handed to the adapter, so it is cleared and refilled in place
     * rather than replaced. The adapter only sees changes after notifyDataSetChanged.
     */
    private final List<MyStationList> stations = new ArrayList<>();
    private MyNearStationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchstation);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("搜索油站");
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        keyword = (EditText) findViewById(R.id.search_keyword);
        ListView listView = (ListView) findViewById(R.id.search_list);
        adapter = new MyNearStationListAdapter(stations);
        listView.setAdapter(adapter);
        // Opens the detail with "isFromVip" set to "0". position indexes stations directly, since
        // the list has no header views.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("stationId", stations.get(position).getId());
            bundle.putString("isFromVip", "0");
            openActivity(GasStationDetailActivity.class, bundle);
        });
        findViewById(R.id.search_btn).setOnClickListener(v -> search());
        loadLayout.setOnRetryClickListener(v -> search());
        search();
    }

    public void search() {
        BaseApi.getRetrofit(StationService.class)
                .searchStation(Hawk.<String>get("id", ""), StaticUser.myLng, StaticUser.myLat, keyword.getText().toString().trim())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<List<MyStationList>>normalSchedulers())
                .map(new ServerResponseFunc<List<MyStationList>>())
                .subscribe(new RxSubscribe<List<MyStationList>>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(List<MyStationList> result) {
                        super.onSuccess(result);
                        // A null result is handled as an empty one, so the "not found" state shows
                        // instead of a crash.
                        stations.clear();
                        if (result != null) {
                            stations.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        if (stations.isEmpty()) {
                            loadLayout.showState("未找到相关油站");
                        } else {
                            loadLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failure shows the server message in the loading layout, whose retry
                        // button calls search again. stations keeps the rows from the last
                        // success.
                        loadLayout.showState("" + message);
                    }
                });
    }
}
