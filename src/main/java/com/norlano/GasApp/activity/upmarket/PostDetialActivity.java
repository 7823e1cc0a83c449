/*
 * Shows one shared post, fetched by the share id passed in the starting intent, and lets the user
 * report it. onCreate reads the id, then getPostDetial requests the detail; on success it stores
 * the detail in detial and fills the views through initView. The retry button of the loading
 * layout repeats that request. The click handler reads detial, so a click before the detail
 * arrives finds it null. Photo names arrive as one pipe-separated string, and each name is shown
 * or previewed after a fixed image host prefix.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.ImgPreviewActivity;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.PostDetial;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen bound to activity_postdetial; all view fields are injected by ButterKnife.bind in
 * onCreate, so they are null before that call.
 */
public class PostDetialActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.pdetail_title)
    TextView pdetail_title;
    @Bind(R.id.pdetail_username)
    TextView pdetail_username;
    @Bind(R.id.pdetail_date)
    TextView pdetail_date;
    @Bind(R.id.pdetail_rewards)
    TextView pdetail_rewards;
    @Bind(R.id.pdetail_idno)
    TextView pdetail_idno;
    @Bind(R.id.pdetail_joinpserson)
    TextView pdetail_joinpserson;
    @Bind(R.id.pdetail_winno)
    TextView pdetail_winno;
    @Bind(R.id.pdetail_time)
    TextView pdetail_time;
    @Bind(R.id.pdetail_content)
    TextView pdetail_content;
    @Bind(R.id.pdetail_img1)
    ImageView pdetail_img1;
    @Bind(R.id.pdetail_img2)
    ImageView pdetail_img2;
    @Bind(R.id.pdetail_img3)
    ImageView pdetail_img3;


    /**
     * Share id from the intent extra. It is sent as text with both the detail request and the
     * report request.
     */
    private String commodityPeriodShareId;
    /**
     * Last detail received. It is null until the first successful load and is kept when a later
     * load fails.
     */
    private PostDetial detial;


    /**
     * Full image URL list handed to the preview screen; it is rebuilt on each image click.
     */
    private List<String> imgList;
    /**
     * Arguments for the preview screen: the start index under Position and the URL list under
     * ImgList.
     */
    private Bundle mBundle;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdetial);
        ButterKnife.bind(this);
        setTitleBar();
        // The id is read before the first request so that both the load and a later retry carry
        // it.
        commodityPeriodShareId = getIntent().getStringExtra("commodityPeriodShareId");
        // The retry listener is set before loading, so a failed first load can be repeated from
        // the state view.
        loadLayout.setOnRetryClickListener(v -> getPostDetial());
        getPostDetial();
    }
    public void setTitleBar(){
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("晒单详情");
        selfTitleBar.setRightTvText("举报");
        selfTitleBar.doRightTvClick(v -> doReport());
    }
    public void doReport(){
        // Sends the user id stored in Hawk (empty if none) with the share id. The subscription is
        // dropped when the activity is destroyed, and the dialog opened in onStart is closed in
        // onFinish after either outcome.
        BaseApi.getRetrofit(UpimMaketService.class).postReport(
                Hawk.get("id",""),
                ""+commodityPeriodShareId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers()) //指定线程
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交举报信息");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("举报成功");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(""+message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
    public void getPostDetial(){
        // Uses the same user id and share id pairing as the report request, but shows progress
        // inside the loading layout rather than in a dialog.
        BaseApi.getRetrofit(UpimMaketService.class).shareDetail(
                Hawk.get("id",""),
                ""+commodityPeriodShareId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers()) //指定线程
                .map(new ServerResponseFunc<PostDetial>())
                .subscribe(new RxSubscribe<PostDetial>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(PostDetial postDetial) {
                        super.onSuccess(postDetial);
                        // A null body counts as no detail and shows the empty state instead of the
                        // content.
                        if (postDetial!=null){
                            loadLayout.showContent();
                            detial = postDetial;
                            initView();
                        }
                        else {
                            loadLayout.showState("暂无晒单详情");
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The server or network message replaces the whole content, so a failed
                        // reload hides details already shown.
                        loadLayout.showState(""+message);
                    }
                });
    }
    public void initView(){
        // Prefixing an empty string turns a null field into the text null rather than throwing.
        pdetail_title.setText(""+detial.getTitle());
        pdetail_username.setText(""+detial.getNickname());
        // Only the part before the space in the share time is shown; see getDate.
        pdetail_date.setText(getDate(detial.getShareTime()));
        pdetail_rewards.setText(""+detial.getCommodityName());
        pdetail_idno.setText(""+detial.getCommodityPeriodNumber());
        pdetail_joinpserson.setText(""+detial.getUserJoinTimes());
        pdetail_winno.setText(""+detial.getWinNumber());
        pdetail_time.setText(""+detial.getAnnouncedTime());
        pdetail_content.setText(""+detial.getContent());
        try {
            // The backslashes escape the pipe, which split would otherwise read as regex
            // alternation. A null photo field throws here, and the catch only logs it, so the text
            // fields set above stay and the image views keep their state.
            String[] aImg = detial.getPhoto().split("\\|");
            if (aImg!=null){
                // One to three names show that many images; with four or more the first three
                // show. Views are only ever made visible, never hidden again.
                if (aImg.length==1){
                    pdetail_img1.setVisibility(View.VISIBLE);
                    // Each name is appended to a fixed host prefix; dontAnimate makes Glide skip
                    // its fade-in.
                    Glide.with(getApplicationContext())
                            .load("https://img.gas-station.example"+aImg[0])
                            .dontAnimate()
                            .into(pdetail_img1);
                }
                else if (aImg.length==2){
                    pdetail_img1.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load("https://img.gas-station.example"+aImg[0])
                            .dontAnimate()
                            .into(pdetail_img1);
                    pdetail_img2.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load("https://img.gas-station.example"+aImg[1])
                            .dontAnimate()
                            .into(pdetail_img2);
                }
                else if (aImg.length>=3){
                    pdetail_img1.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load("https://img.gas-station.example"+aImg[0])
                            .dontAnimate()
                            .into(pdetail_img1);
                    pdetail_img2.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load("https://img.gas-station.example"+aImg[1])
                            .dontAnimate()
                            .into(pdetail_img2);
                    pdetail_img3.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load("https://img.gas-station.example"+aImg[2])
                            .dontAnimate()
                            .into(pdetail_img3);
                }

            }

        }catch (Exception e){
            LogUtils.e("分裂数组失败");
        }
    }
    /**
     * Keeps the part before the space only when the value has exactly one space; for example, "day
     * time" gives "day". Empty, null, spaceless or multi-space values are returned as given.
     */
    public String getDate(String data){
        String shareDate = data;
        if (!TextUtils.isEmpty(data)){
            String[] adate = data.split(" ");
            if (adate.length==2){
                shareDate = adate[0];
            }

        }
        return shareDate;
    }

    /**
     * One handler serves the reward name and the three images. The reward opens the commodity
     * screen only once the detail has loaded and carries a non-empty period id.
     */
    @OnClick({R.id.pdetail_rewards, R.id.pdetail_img1, R.id.pdetail_img2, R.id.pdetail_img3})
    public void toRewardsDetial(View view){
        switch (view.getId()){
            case R.id.pdetail_rewards:
                if (detial!=null){
                    if (!TextUtils.isEmpty(detial.getCommodityPeriodId())){
                        Intent intent = new Intent(getApplicationContext(),UpmarketCommodityActivity.class);
                        intent.putExtra("commodityPeriodId",""+detial.getCommodityPeriodId());
                        openActivity(intent);
                    }
                }
                break;
            case R.id.pdetail_img1:
                try {
                    // The photo string is split again on each click. A click before the detail
                    // loads throws on the null detial, and the catch only prints it.
                    String[] aImg = detial.getPhoto().split("\\|");
                    if (aImg!=null){
                        // The preview gets every name, not only the first three, and opens at the
                        // clicked index.
                        if (aImg.length>=1){
                            mBundle = new Bundle();
                            mBundle.putInt("Position", 0);
                            imgList = new ArrayList<String>();
                            for (String tmpImg : aImg ) {
                                imgList.add("https://img.gas-station.example"+tmpImg);
                            }
                            mBundle.putSerializable("ImgList",(Serializable) imgList);
                            openActivity(ImgPreviewActivity.class, mBundle);
                        }
                    }
                }catch (Exception e){
                   e.printStackTrace();
                }

                break;
            case R.id.pdetail_img2:
                try {
                    String[] aImg = detial.getPhoto().split("\\|");
                    if (aImg!=null){
                        // This case opens at index 1 and needs at least two names, so a tap on an
                        // image with nothing behind it does nothing.
                        if (aImg.length>=2){
                            mBundle = new Bundle();
                            mBundle.putInt("Position", 1);
                            imgList = new ArrayList<String>();
                            for (String tmpImg : aImg ) {
                                imgList.add("https://img.gas-station.example"+tmpImg);
                            }
                            mBundle.putSerializable("ImgList",(Serializable) imgList);
                            openActivity(ImgPreviewActivity.class, mBundle);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.pdetail_img3:
                try {
                    String[] aImg = detial.getPhoto().split("\\|");
                    if (aImg!=null){
                        // This case opens at index 2 and needs at least three names.
                        if (aImg.length>=3){
                            mBundle = new Bundle();
                            mBundle.putInt("Position", 2);
                            imgList = new ArrayList<String>();
                            for (String tmpImg : aImg ) {
                                imgList.add("https://img.gas-station.example"+tmpImg);
                            }
                            mBundle.putSerializable("ImgList",(Serializable) imgList);
                            openActivity(ImgPreviewActivity.class, mBundle);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
