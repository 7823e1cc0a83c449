/*
 * Loads the comment list of one station for the current user and shows it. An empty result or a
 * failure shows a message instead. The LoadingLayout's retry reruns the same request. Each
 * successful load installs a new AllCommentAdapter rather than updating an old one.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.norlano.GasApp.adapter.AllCommentAdapter;
import com.norlano.GasApp.api.StationService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Comment;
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
 * All comments of the station named by the "stationId" extra.
 */
public class AllCommentActivity extends BaseActivity {
    private LoadingLayout loadLayout;
    private ListView listView;
    /**
     * Read once in onCreate and reused by every retry. When the extra is absent it stays null and
     * is sent as such.
     */
    private String stationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcomment);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("全部评论");
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        listView = (ListView) findViewById(R.id.allcomment_list);
        stationId = getIntent().getStringExtra("stationId");
        loadLayout.setOnRetryClickListener(v -> getComments());
        getComments();
    }

    public void getComments() {
        // The request is tied to the activity's DESTROY event. The reply is unwrapped by
        // ServerResponseFunc to a List of Comment before the callbacks run.
        BaseApi.getRetrofit(StationService.class).findCommentList(Hawk.<String>get("id", ""), stationId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<List<Comment>>normalSchedulers())
                .map(new ServerResponseFunc<List<Comment>>())
                .subscribe(new RxSubscribe<List<Comment>>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(List<Comment> comments) {
                        super.onSuccess(comments);
                        // A null list and an empty list both show "暂无评论". Neither installs an
                        // adapter.
                        if (comments == null || comments.isEmpty()) {
                            loadLayout.showState("暂无评论");
                        } else {
                            // The adapter is set before the content state is shown, so the list is
                            // filled when it becomes visible.
                            listView.setAdapter(new AllCommentAdapter(getApplicationContext(), comments));
                            loadLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Failures show the server message (or "null" when it is null) in the same
                        // state view, next to the retry button.
                        loadLayout.showState("" + message);
                    }
                });
    }
}
