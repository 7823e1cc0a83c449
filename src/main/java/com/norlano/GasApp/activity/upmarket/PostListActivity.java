/*
 * Lists shared posts twenty per page, optionally filtered to one commodity by the id from the
 * intent, and opens the detail screen for a tapped post. Pull to refresh, load more, retry and the
 * first load all go through getPostList, which first moves currentPage and then requests that
 * page. Results go into spList, the same list the adapter was built on, so notifyDataSetChanged
 * shows them. onFinish stops any refresh or load-more spinner after success or failure.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.PostAdapter;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.PMSharePost;
import com.norlano.GasApp.bean.SharePost;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostListActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView postLv;

    private PostAdapter pAdapter;
    /**
     * Backing list shared with pAdapter. It is cleared on page-1 loads but never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<SharePost> spList;

    private Intent intent;

    private String commodityId;

    /**
     * Page last requested. It starts at 1 and has already been advanced by the time a load-more
     * request is sent.
     */
    private int currentPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postlist);
        ButterKnife.bind(this);
        setTitleBar();
        commodityId = getIntent().getStringExtra("commodityId");
        // Call modes (refresh, retry): pull to refresh (true,false) resets to page 1; load more
        // (false,false) moves to the next page; retry (page 1 or not,true) asks for the same page
        // again, page 1 replacing the list;
        // the first load (true,true) keeps page 1 and shows the full loading view.
        swipeToLoadLayout.setOnRefreshListener(() -> getPostList(true,false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getPostList(false,false));
        loadLayout.setOnRetryClickListener(v -> getPostList(currentPage == 1,true));
        initLv();
        getPostList(true,true);
    }
    public void setTitleBar(){
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("晒单");
    }
    public void initLv(){
        spList = new ArrayList<>();
        pAdapter = new PostAdapter(getApplicationContext(),spList);
        postLv.setAdapter(pAdapter);
        // position indexes spList directly, since no header rows are added to the list view here.
        // The share id is passed under the key the detail screen reads.
        postLv.setOnItemClickListener((parent, view, position, id) -> {
            intent = new Intent(getApplicationContext(),PostDetialActivity.class);
            intent.putExtra("commodityPeriodShareId",""+spList.get(position).getCommodityShareId());
            openActivity(intent);
        });
    }
    public void getPostList(boolean refresh, boolean retry){
        // A retry leaves currentPage untouched, so the failed page is requested again.
        if (!retry){
            if (refresh){
                currentPage = 1;
            }
            else {
                currentPage++;
            }
        }
        Map<String,String> param= new HashMap<>();
        // Without a commodity id the filter map is sent empty, which requests the unfiltered list.
        if (PublicUtil.isNotEmpty(commodityId)){
            param.put("itemId",commodityId);
        }
        BaseApi.getRetrofit(UpimMaketService.class).shareList(
                Hawk.get("id",""),
                20,
                currentPage,
                param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers()) //指定线程
                .map(new ServerResponseFunc<PMSharePost>())
                .subscribe(new RxSubscribe<PMSharePost>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first load and retries show the full-screen loading view; swipe
                        // gestures rely on the layout's own spinner.
                        if (retry){
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(PMSharePost pmSharePost) {
                        super.onSuccess(pmSharePost);
                        // Clearing happens only on success, so a failed refresh still holds the
                        // old rows in the list.
                        if (refresh){
                            spList.clear();
                        }
                        if (pmSharePost!=null){
                            // A page past the end adds nothing. For example, with 2 total pages,
                            // load more from page 2 asks for page 3; 3 > 2, so the no-more toast
                            // shows. With 0 total pages the toast is skipped and the empty state
                            // follows.
                            if (currentPage<=pmSharePost.getTotalPages()){
                                if (pmSharePost.getData()!=null){
                                    spList.addAll(pmSharePost.getData());
                                }
                            }
                            else {
                                if (pmSharePost.getTotalPages()>0){
                                    ToastStr("暂无更多晒单");
                                }
                            }
                        }
                        pAdapter.notifyDataSetChanged();
                        // This check uses the whole list, not just this page, so an empty later
                        // page keeps the earlier rows on screen.
                        if (spList.size()>0){
                            loadLayout.showContent();
                        }
                        else {
                            loadLayout.showState("暂无晒单");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On failure the message replaces the list view, even when earlier pages
                        // were loaded.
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
     * Called from onFinish, so each gesture's spinner ends after either outcome; checking each
     * state first leaves an idle indicator alone.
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
