/*
 * Shows a paged list of customer-service questions of one type, taken from the QTYPE extra, and
 * opens QAnswerActivity for a tapped question. getQuestionList serves the first load,
 * pull-to-refresh, load-more and retry. It moves currentPage, requests 25 items per page with the
 * stored user id, and then appends to or replaces qList, which the adapter shares. LoadingLayout
 * switches between loading, content and a message state, and handleRefreshLoad clears the swipe
 * indicators once a request ends.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.QuesionAdapter;
import com.norlano.GasApp.api.HelpService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.CusServiceQuestion;
import com.norlano.GasApp.bean.QuestionList;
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
 * 问答列表
 */
public class QuestionListActivty extends BaseActivity {

    private String qType;
    private Intent intent;
    private List<CusServiceQuestion> qList;
    private QuesionAdapter qAdapter;
    /**
     * The 1-based page last requested. It changes only in getQuestionList, and only when
     * showLoading is false.
     */
    private int currentPage = 1;

    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipe_target)
    ListView qLv;
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        ButterKnife.bind(this);
        setTitleBar();

        qType = getIntent().getStringExtra("QTYPE");
        // Refresh goes back to page 1 and replaces the list. Load-more asks for the next page and
        // appends. Neither shows the full-screen loader.
        swipeToLoadLayout.setOnRefreshListener(() -> getQuestionList(true, false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getQuestionList(false, false));
        // Retry keeps currentPage unchanged, so it re-requests the page that failed; page 1
        // replaces the list as a refresh does.
        loadLayout.setOnRetryClickListener(v -> getQuestionList(currentPage == 1, true));
        initLv();
        getQuestionList(true,true);
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("问题列表");
    }

    public void initLv() {
        qList = new ArrayList<>();
        // The header takes list position 0, so each item position is one ahead of its qList index.
        View hotView = getLayoutInflater().inflate(R.layout.hot_question_header, null);
        qLv.addHeaderView(hotView);
        qAdapter = new QuesionAdapter(getApplicationContext(), qList);
        qLv.setAdapter(qAdapter);
        qLv.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header and is ignored. Position n maps to qList.get(n - 1).
            if (position > 0) {
                intent = new Intent(getApplicationContext(), QAnswerActivity.class);
                intent.putExtra("QId", "" + qList.get(position - 1).getId());
                openActivity(intent);
            }
        });
    }

    public void getQuestionList(boolean isRefresh, boolean showLoading) {
        // With showLoading true (first load or retry) the page is left as it is. Otherwise a
        // refresh resets it to 1 and a load-more adds 1 before the request.
        if (!showLoading) {
            if (isRefresh) {
                currentPage = 1;

            } else {
                currentPage++;
            }
        }

        // The user id comes from Hawk with an empty default. The DESTROY binding unsubscribes when
        // the activity is destroyed, so the callbacks do not reach views that are gone.
        BaseApi.getRetrofit(HelpService.class)
                .questionList(Hawk.get("id", ""), "" + qType,25, currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<QuestionList>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (showLoading) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(QuestionList questionList) {
                        super.onSuccess(questionList);
                        // The list is cleared only on success, so a failed refresh keeps the old
                        // items.
                        if (isRefresh) {
                            qList.clear();
                        }
                        if (questionList != null) {
                            // Example: with totalPages 3 and currentPage 4, nothing is appended
                            // and the "no more questions" toast shows. With totalPages 0 there is
                            // no toast, and an empty list falls through to the empty-state
                            // message.
                            if (currentPage <= questionList.getTotalPages()) {
                                if (questionList.getData() != null) {
                                    qList.addAll(questionList.getData());
                                }

                            } else {
                                if (questionList.getTotalPages() > 0)
                                    ToastStr("暂无更多问题");

                            }

                        }
                        qAdapter.notifyDataSetChanged();

                        // The state follows the whole list, not this page. A load-more that adds
                        // nothing still shows content when earlier items exist.
                        if (qList.size() > 0) {
                            loadLayout.showContent();

                        } else {
                            loadLayout.showState("暂无此类问题");
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The server message replaces the content view, even when items were
                        // already loaded.
                        loadLayout.showState("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The pull indicators are stopped once the request ends.
                        handleRefreshLoad();
                    }
                });
    }

    public void handleRefreshLoad() {

        // Each indicator is reset only if it is active, so a load-more does not touch the refresh
        // state and the reverse.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
