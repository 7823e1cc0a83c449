/*
 * Lets the user pick an industry from a list handed in by the caller, marks the caller's current
 * choice as checked, and sends the tapped entry to the server as the user's "job" field. onCreate
 * reads the intent extras and builds the list. A tap calls updateUserInfo, which posts one
 * key/value pair for the id stored in Hawk. The screen closes only when the server returns a
 * non-null User, which then replaces the shared StaticUser.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.adapter.JobTypeAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.JobType;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置行业类型
 */
public class SetJobTypeActivity extends BaseActivity {
    private List<JobType> jobTypeList;
    /**
     * Index of the entry to pre-check; it defaults to 0 when the intent carries no "checkPos".
     */
    private int checkPos;
    private JobTypeAdapter jtAdapter;

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.jobtyle_lv)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_jobtype);
        ButterKnife.bind(this);

        setTitleBar();


        jobTypeList = (List<JobType>) getIntent().getSerializableExtra("jobTypeList");
        checkPos = getIntent().getIntExtra("checkPos", 0);
        // The bounds check skips marking when the index falls outside the list: with a list of 5,
        // a checkPos of 5 or -1 leaves every entry unchecked.
        if (jobTypeList != null && checkPos < jobTypeList.size() && checkPos > -1)
            jobTypeList.get(checkPos).setChecked(true);

        jtAdapter = new JobTypeAdapter(jobTypeList);
        listView.setAdapter(jtAdapter);

        // The server receives the entry's val as text, not its row position; tapping row 2 whose
        // val is 7 sends job=7.
        listView.setOnItemClickListener((parent, view, position, id) -> updateUserInfo("job", "" + jobTypeList.get(position).getVal()));
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("行业");
    }

    /**
     * Builds a one-entry map, so the same request shape serves any single profile field.
     */
    public void updateUserInfo(String key, String value) {
        Map<String, String> param = new HashMap<>();
        param.put(key, value);
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so the
        // callbacks below do not run against a destroyed screen.
        BaseApi.getRetrofit(UserService.class).updateUserInfo(Hawk.get("id", ""), param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<User>())
                .subscribe(new RxSubscribe<User>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交修改信息");
                    }

                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        // A null User counts as a failed submit, and the screen stays open so the
                        // user can tap again.
                        if (user != null) {
                            ToastStr("修改成功");
                            StaticUser.setStaticUser(user);
                            finish();
                        } else ToastStr("提交失败");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened in onStart.
                        dismissLoadingDialog();
                    }
                });
    }
}
