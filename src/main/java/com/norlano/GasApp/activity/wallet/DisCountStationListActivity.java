/*
 * Lists the gas stations where one discount can be used, loaded page by page from the discount
 * service and shown as names in a list that can be filtered by search text. Every load goes
 * through findCompanyStationList, whose refresh and retry flags decide which page is asked for and
 * whether the rows are replaced or appended. The search box, pull to refresh, load more, the retry
 * button and onCreate all call it, and they share currentPage, str_query and the list held by the
 * adapter. An answer is dropped if the search text changed after it was asked for. Tapping a row
 * opens the station detail only once a location is known.
 */
package com.norlano.GasApp.activity.wallet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.api.DiscountService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.CompanyStation;
import com.norlano.GasApp.bean.CompanyStationList;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.XEditText;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠加油站
 */

public class DisCountStationListActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    @Bind(R.id.companystationlist_searchview)
    XEditText voucher_searchview;

    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;

    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @Bind(R.id.swipe_target)
    ListView listView;

    /**
     * Page of the latest request, starting at 1. It moves forward before a load-more request and
     * is left unchanged on a retry, so a retry asks for the page that just failed.
     */
    private int currentPage = 1;
    /**
     * The adapter holds this same list object, so any change made here shows up after
     * notifyDataSetChanged.
     */
    private List<CompanyStation> list;
    private VoucherStationListAdapter adapter;

    /**
     * Read from the intent in onCreate and sent with every request. It is null if the extra was
     * not given.
     */
    private String DisCountStationId;
    /**
     * Starts empty, so the first load is not filtered by any text.
     */
    private String str_query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discountstationlist);
        ButterKnife.bind(this);
        setTitleBar();

        DisCountStationId = getIntent().getStringExtra("DisCountStationId");

        //去除edittext的下划线
        int search_plate_id = voucher_searchview.getContext().getResources().
                getIdentifier("android:id/search_plate", null, null);
        View search_plate = voucher_searchview.findViewById(search_plate_id);
        if (search_plate != null) {
            search_plate.setBackgroundColor(Color.TRANSPARENT);
        }

        voucher_searchview.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the text starts again from page one with the new text. That means
                // one request per edit, and onSuccess drops the answers that belong to older text.
                str_query = s.toString() + "";
                findCompanyStationList(true, false);
            }
        });

        //下拉刷新
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads page one and replaces the rows.
                findCompanyStationList(true, false);
            }
        });

        //加载更多
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page and appends it to the rows.
                findCompanyStationList(false, false);
            }
        });

        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry asks for the same page again: page one replaces the list, a later page
                // is appended to it.
                findCompanyStationList(currentPage == 1, true);
            }
        });

        initLv();


        // The first load passes retry as true, so currentPage stays at 1 and the loading view is
        // shown while it runs.
        findCompanyStationList(true, true);
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("可用油站");
    }

    public void initLv() {
        list = new ArrayList<>();
        adapter = new VoucherStationListAdapter(list, getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A station is opened only when both latitude and longitude are non-zero, meaning
                // a location has been found.
                if (StaticUser.myLat != 0 && StaticUser.myLng != 0) {
                    Bundle mBundle = new Bundle();
                    // Position i indexes the activity's list directly, which is safe because the
                    // adapter shows that same list.
                    mBundle.putString("stationId", list.get(i).getId() + "");
                    mBundle.putString("isFromVip", "0");

                    openActivity(GasStationDetailActivity.class, mBundle);
                } else {
                    ToastStr("阿普未能定位");
                }
            }
        });
    }

    /**
     * refresh resets to page one and clears the rows on success. Otherwise the page advances and
     * its rows are appended. retry keeps the current page and shows the loading view while the
     * request runs.
     */
    public void findCompanyStationList(boolean refresh, boolean retry) {
        int pageSize = 20;
        // The search text is saved at call time so onSuccess can tell whether it is still current.
        String query = str_query;
        if (!retry) {
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
        }
        // The request sends the stored user id (empty if none), the discount id, the search text,
        // 20 rows per page and the page number. It stops when the activity is destroyed.
        BaseApi.getRetrofit(DiscountService.class)
                .stations(Hawk.get("id", ""), DisCountStationId, str_query, pageSize, currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<CompanyStationList>normalSchedulers())
                .map(new ServerResponseFunc<CompanyStationList>())
                .subscribe(new RxSubscribe<CompanyStationList>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (retry) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(CompanyStationList resListBeen) {
                        super.onSuccess(resListBeen);
                        // An answer for an older search text is dropped; the newer one follows.
                        if (!query.equals(str_query)) {
                            return;
                        }
                        // The rows are cleared only after the stale check, so a dropped answer
                        // leaves the shown rows as they were.
                        if (refresh) {
                            list.clear();
                        }
                        if (null != resListBeen) {
                            // Example: with totalPages 3, a load more that reaches page 4 appends
                            // nothing and shows the "no more stations" toast. With totalPages 0
                            // there is no toast, and an empty list shows the "no stations" state.
                            if (currentPage <= resListBeen.getTotalPages()) {
                                if (null != resListBeen.getData()) {
                                    list.addAll(resListBeen.getData());
                                }
                            } else {
                                if (resListBeen.getTotalPages() > 0) {
                                    ToastStr("已无更多加油站");
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The state is chosen from the whole list, not this page, so an empty
                        // later page still leaves earlier rows in view.
                        if (list.size() > 0) {
                            loadLayout.showContent();
                        } else {
                            loadLayout.showState("暂无油站");
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        // The error text is shown in place of the list. A null error is shown as
                        // "null" through string concatenation.
                        loadLayout.showState("" + error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This runs after both success and failure, so the refresh and load-more
                        // spinners always stop.
                        handleRefreshLoad();
                    }

                });
    }

    /**
     * 刷新结束,加载更多均隐藏
     */
    public void handleRefreshLoad() {
        //刷新或加载隐藏
        if (swipeToLoadLayout.isRefreshing()) {
            // Each flag is cleared only if it is set, so the layout's header or footer is closed
            // by whichever gesture started the load.
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Binds each CompanyStation to a single name TextView. It reads from the list passed in, which
     * is the activity's own list.
     */
    class VoucherStationListAdapter extends BaseAdapter {

        public LayoutInflater mInflater;
        public List<CompanyStation> list;
        public Context mContext;
        private VoucherStationListAdapter.ViewHolder viewHolder;

        public VoucherStationListAdapter(List<CompanyStation> list, Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself is the row id, so ids are not stable when the rows are replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {

            // New rows are inflated once and their TextView is kept in a ViewHolder tag. Recycled
            // rows reuse it, so no lookup is needed on scroll.
            if (convertview == null) {
                convertview = mInflater.inflate(R.layout.item_voucherstationlist, parent, false);
                viewHolder = new VoucherStationListAdapter.ViewHolder();

                viewHolder.stationName = (TextView) convertview.findViewById(R.id.item_voucherstationlist_name);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (VoucherStationListAdapter.ViewHolder) convertview.getTag();
            }

            viewHolder.stationName.setText(list.get(position).getName());

            return convertview;
        }

        class ViewHolder {

            TextView stationName;

        }
    }
}
