/*
 * Shows the answer to one help-center question and lets the user mark it useful or share it.
 * onCreate reads the question id from the launching Intent, and getAnserInfo fetches the title and
 * HTML body for the stored user id and that question, then renders the body in the WebView. The
 * useful icon carries an Integer tag, 0 or 1, set once loading succeeds: tapping it while the tag
 * is 0 plays an animation, marks it solved and posts a like, and the look is reverted if that
 * request fails. The share button opens a bottom sheet that sends a web-page link for the same
 * question to WeChat, and the QQ helpers and the activity-result hook report through one shared
 * listener.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.HelpService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.QuestionAnswer;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.FrameWebView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.example.boshenggasstationapp.wxapi.Util;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;

public class QAnswerActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.qanswer_webview)
    FrameWebView webView;
    @Bind(R.id.qanswer_title)
    TextView title;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.qanswer_useful_img)
    ImageView usefulImg;
    @Bind(R.id.qanswer_useful_tv)
    TextView usefulTv;

    /**
     * Question id from the "QId" extra; it is joined into both server requests and every share
     * link, so a missing extra becomes the text "null".
     */
    private String qId;
    /**
     * Replaced on every doShare call; the sheet's click listeners dismiss whichever sheet is
     * current through this field.
     */
    private BottomView bvShare;
    private IWXAPI wxApi;

    protected Tencent mTencent;//qq实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        ButterKnife.bind(this);
        setTitleBar();
        qId = getIntent().getStringExtra("QId");
        getAnserInfo();
        // Retry reruns the same request, and its onStart puts the layout back into the loading
        // state.
        loadLayout.setOnRetryClickListener(v -> getAnserInfo());
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("帮助中心");
    }

    public void getAnserInfo() {
        // The request is bound to the DESTROY event so no callback touches views after the
        // activity is gone, and the response passes through ServerResponseFunc before reaching the
        // subscriber below.
        BaseApi.getRetrofit(HelpService.class)
                .findQuestionDetail(Hawk.get("id", ""), "" + qId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<QuestionAnswer>())
                .subscribe(new RxSubscribe<QuestionAnswer>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(QuestionAnswer answer) {
                        super.onSuccess(answer);

                        // A null answer shows the "暂无数据" state, while a non-null answer with null
                        // data still shows content but leaves the title and page empty.
                        if (answer != null) {
                            loadLayout.showContent();

                            if (answer.getData() != null) {
                                title.setText("" + answer.getData().getTitle());
                                setWebViewContent(answer.getData().getContent() + "");
                            }
                            // This sets the tag doOnClick checks: 1 means already liked and blocks
                            // further taps, and 0 allows exactly one like.
                            if (answer.isIsLike()) {
                                usefulImg.setImageResource(R.drawable.answer_useful_icon);
                                usefulTv.setText("已解决");
                                usefulTv.setTextColor(getResources().getColor(R.color.text_red));
                                usefulImg.setTag(1);
                            } else {
                                usefulImg.setTag(0);
                            }
                        } else {
                            loadLayout.showState("暂无数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The message is joined with an empty string, so a null message displays
                        // as "null" rather than throwing.
                        loadLayout.showState("" + message);
                    }
                });
    }


    /**
     * The settings are reapplied on each call before loading the server-supplied HTML string.
     */
    public void setWebViewContent(String html) {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setJavaScriptEnabled(true);                     // 允许使用javascript
        webView.setHorizontalScrollBarEnabled(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // With a null base URL the HTML is loaded as inline data, and the "utf-8" argument decodes
        // its Chinese text correctly.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }


    /**
     * Only onFailure is overridden because the click handler has already shown the solved state.
     * Success leaves that in place, and failure restores the "有用" look and tag 0 so the user can
     * tap again.
     */
    public void questionUseful() {
        BaseApi.getRetrofit(HelpService.class)
                .likeCountQuestion(Hawk.get("id", ""), "" + qId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        usefulImg.setImageResource(R.drawable.answer_unuseful_icon);
                        usefulTv.setText("有用");
                        usefulTv.setTextColor(getResources().getColor(R.color.upoil_PrimaryColor_gray));
                        usefulImg.setTag(0);

                    }
                });
    }

    @OnClick({R.id.qanswer_useful_img, R.id.qanswer_share})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.qanswer_useful_img://有用

                // The tag is compared with the boxed Integer 0, so an icon tagged 1 ignores taps.
                if (usefulImg.getTag().equals(0)) {
                    Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_useful);
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The solved look is applied only when the scale animation ends, after
                            // which the reduce_useful animation plays on the same icon.
                            usefulImg.setImageResource(R.drawable.answer_useful_icon);
                            usefulTv.setText("已解决");
                            usefulTv.setTextColor(getResources().getColor(R.color.text_red));
                            usefulImg.setTag(1);

                            Animation alphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reduce_useful);
                            usefulImg.startAnimation(alphaAnimation);

                        }
                    });
                    usefulImg.startAnimation(inAnimation);
                    // The like request starts at the same moment as the animation rather than
                    // waiting for it to finish.
                    questionUseful();
                }


                break;
            case R.id.qanswer_share:
                doShare();
                break;
        }
    }

    public void doShare() {

        // A fresh sheet is built on each tap of the share button instead of reusing an earlier
        // one.
        bvShare = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bv_share_layout);
        bvShare.setAnimation(R.style.BottomToTopAnim);
        bvShare.showBottomView(true, 1.0);
        //取消
        bvShare.getView().findViewById(R.id.upin_share_cancle).setOnClickListener(v -> bvShare.dismissBottomView());

        //微信好友
        bvShare.getView().findViewById(R.id.upin_share_wechart).setOnClickListener(v -> {
            bvShare.dismissBottomView();
            // Flag 0 targets a WeChat chat, and the question title shown on screen becomes the
            // message description.
            wechatShare(0, title.getText().toString() + "");
        });

        //微信朋友圈
        bvShare.getView().findViewById(R.id.upin_share_wecmoment).setOnClickListener(v -> {
            bvShare.dismissBottomView();
            wechatShare(1, title.getText().toString() + "");
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10103 is forwarded to the Tencent SDK, which then calls
        // qqShareListener with the outcome.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * 微信分享网页
     *
     * @param flag 0:分享到微信好友，1：分享到微信朋友圈
     */
    private void wechatShare(int flag, String description) {

        // The WeChat API object is created and registered again on every share, so wxApi always
        // holds the most recent one.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        String url = "https://share.fuelapp.example/action/";
        // Without the WeChat client installed, only a toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastStr("未安装微信客户端，请先下载安装");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The link carries the stored user id and qId as query parameters, matching the ones
            // used by getAnserInfo.
            webpage.webpageUrl = url + "help_findQuestionDetail?userId=" + Hawk.get("id", "") + "&questionId=" + qId;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "每一公里，油其关心";
            msg.description = description + "";

            // A thumbnail failure only shows a toast, and the request is still sent without
            // thumbData.
            try {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
            } catch (Exception e) {
                e.printStackTrace();
                ToastStr("处理分享图片失败");
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Any flag other than 0 goes to the timeline scene, not only 1.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * Appends the current millisecond clock to the type, so "webpage" at 12345 ms gives
     * "webpage12345". A null type yields the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //发送给qq空间
    private void shareToQzone(String summary) {
        // A new Tencent instance is created per call and kept in mTencent, and the result arrives
        // at qqShareListener through onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "每一公里，油其关心");
        params.putString("summary", summary + "");
        String url = "https://web.fuelapp.example/action/";
        params.putString("targetUrl", url + "help_findQuestionDetail?userId=" + Hawk.get("id", "") + "&questionId=" + qId);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add("http://web.fuelapp.example/images/icon.png");
        // Qzone takes the image as a list of URLs, while shareToQQ passes a single URL string.
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", "便捷油站");
        params.putInt("cflag", 1);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    //发送给qq好友
    public void shareToQQ(String summary) {
        // This builds the same link, title and app name as shareToQzone, but sends them to a QQ
        // chat.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        Bundle params = new Bundle();

        String url = "https://web.fuelapp.example/action/";
        params.putString("targetUrl", url + "help_findQuestionDetail?userId=" + Hawk.get("id", "") + "&questionId=" + qId);
        params.putString("title", "每一公里，油其关心");
        params.putString("imageUrl", "http://web.fuelapp.example/images/icon.png");
        params.putString("appName", "便捷油站");
        params.putString("summary", summary + "");
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    /**
     * Both QQ share methods and onActivityResult report to this listener, and each of its three
     * outcomes only shows a toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastStr("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastStr("分享错误 " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastStr("分享取消");
        }
    };
}
