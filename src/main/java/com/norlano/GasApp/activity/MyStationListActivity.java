/*
 * Lists the user's stations page by page, 20 per request, with pull-to-refresh, load-more and a
 * retry button that all go through getMyStation. currentPage is the shared paging state: a refresh
 * resets it to 1, a load-more raises it by one and a retry leaves it as is. Results go into
 * stationList, which the adapter holds by reference, so notifyDataSetChanged is enough to redraw.
 * Tapping a row opens GasStationDetailActivity with that station's id.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.MyStationAdapter;
import com.norlano.GasApp.api.StationService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.MyStation;
import com.norlano.GasApp.bean.MyStationPage;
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

public class MyStationListActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipe_target)
    ListView stationLv;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    private List<MyStation> stationList;//列表数据
    private MyStationAdapter myStationAdapter;//适配器
    //翻页所需字段
    private int currentPage;
    /**
     * Replaced with a new Bundle on each row click.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystationlist);
        ButterKnife.bind(this);
        setTitleBar();
        doInitView();
    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("我的油站");
    }

    public void doInitView(){
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyStation(true,false);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMyStation(false,false);
            }
        });
        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMyStation(false,true);
            }
        });
        initLv();
        getMyStation(true,false);
    }

    public void initLv(){
        // The adapter receives this same list instance. initLv must run before the first
        // getMyStation, because onSuccess clears and fills stationList.
        stationList=new ArrayList<>();
        myStationAdapter=new MyStationAdapter(stationList);
        stationLv.setAdapter(myStationAdapter);
        stationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                bundle=new Bundle();
                // The id is turned into a string by concatenation, and isFromVip is passed as "0".
                bundle.putString("stationId",""+stationList.get(position).getId());
                bundle.putString("isFromVip","0");//不是来自vip
                openActivity(GasStationDetailActivity.class,bundle);
            }
        });
    }

    /**
     * 分页获取我的油站信息
     * @param refresh 为true时从第一页重新加载
     * @param retry 为true时重新请求当前页
     */
    public void getMyStation(boolean refresh,boolean retry){
        // For example, a refresh sets page 1 and two load-mores make it 3; a retry then asks for
        // page 3 again.
        if (!retry){
            if (refresh){
                currentPage=1;
            }else{
                currentPage++;
            }
        }
        // The user id comes from Hawk key "id" (default ""), and the request is dropped when the
        // activity is destroyed.
        BaseApi.getRetrofit(StationService.class).findStoreStationPage(Hawk.<String>get("id",""),20,currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<MyStationPage>())
                .subscribe(new RxSubscribe<MyStationPage>(this){

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only a retry shows the full loading view; refresh and load-more rely on
                        // the swipe indicators.
                        if (retry){
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(MyStationPage myStationPage) {
                        super.onSuccess(myStationPage);
                        // The list is cleared only after a page has arrived, so a failed refresh
                        // does not empty it.
                        if (refresh){
                            stationList.clear();
                        }
                        if (myStationPage.getData()!=null){
                            // Past the last page nothing is appended, but currentPage stays
                            // raised. For example, with totalPages 2, a load-more at page 3 shows
                            // the toast, and the next load-more asks for page 4.
                            if (currentPage<=myStationPage.getTotalPages()){
                                stationList.addAll(myStationPage.getData());
                            }else{
                                if (myStationPage.getTotalPages()>0){
                                    ToastStr("已无更多收藏油站");
                                }
                            }
                        }
                        if (myStationAdapter!=null){
                            myStationAdapter.notifyDataSetChanged();
                        }

                        // An empty list shows the "no stations" state instead of the list.
                        if (stationList.size()==0){
                            loadLayout.showState("暂无收藏油站");
                        }else{
                            loadLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A null message is shown as the text "null".
                        loadLayout.showState(""+message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * Called from onFinish after both success and failure, so whichever swipe indicator is running
     * stops.
     */
    public void handleRefreshLoad(){
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
