/*
 * Shows a news article's web page inside the app and lets the user share its link to WeChat,
 * either to a chat or to the timeline. onCreate reads the LifeNews passed in the intent, wires the
 * title bar, configures and loads the WebView, and starts fetching a share thumbnail in the
 * background. The title bar's share icon opens a bottom sheet whose buttons call wechatShare,
 * which reads the news fields and the thumbnail stored by the Glide callback. QQ share results
 * come back through onActivityResult and are reported by toasts from qqShareListener.
 */
package com.norlano.GasApp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.LifeNews;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.FrameWebView;
import com.norlano.GasApp.view.TitleBarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.boshenggasstationapp.R;
import com.example.boshenggasstationapp.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class LifeWebActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.webView)
    FrameWebView frameWebView;
    private LifeNews news;
    private BottomView bvShare;
    private IWXAPI wxApi;
    private Bitmap sharebitmap;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        // The launching intent must carry a LifeNews under the key "News"; the title bar, page
        // load, thumbnail fetch and sharing all read this field.
        news = (LifeNews) getIntent().getExtras().get("News");

        // Must run after news is assigned, because the title bar text is taken from the article
        // title.
        setTitleBar();
        // WebView 通用设置
        frameWebView.getSettings().setDefaultTextEncodingName("utf-8");
        frameWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Every load goes to the network instead of reusing cached page content.
        frameWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        frameWebView.getSettings().setJavaScriptEnabled(true);
        frameWebView.setHorizontalScrollBarEnabled(false);
        frameWebView.getSettings().setSupportZoom(false);
        frameWebView.getSettings().setBuiltInZoomControls(false);
        // setMixedContentMode exists only from API 21; with NEVER_ALLOW, insecure subresources on
        // a secure page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Concatenating with an empty string turns a null link into the text "null" rather than
        // passing null to loadUrl.
        frameWebView.loadUrl("" + news.getLink());
        initView();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> finish());
        // Appending an empty string shows "null" instead of throwing when the title is null.
        selfTitleBar.setLeftTvText(news.getTitle() + "");
        selfTitleBar.setRightImg2Src(R.drawable.share);
        selfTitleBar.doRightImg2Click(v -> doShare());
    }

    /**
     * A new sheet is built on every tap; each share button dismisses it first, then shares with
     * flag 0 for a chat or 1 for the timeline.
     */
    public void doShare() {
        bvShare = new BottomView(this, R.style.BottomViewTheme_Defalut,
                R.layout.bv_share_layout);
        bvShare.setAnimation(R.style.BottomToTopAnim);
        bvShare.showBottomView(true, 1.0);
        bvShare.getView().findViewById(R.id.upin_share_cancle)
                .setOnClickListener(v -> bvShare
                        .dismissBottomView());
        bvShare.getView().findViewById(R.id.upin_share_wechart)
                .setOnClickListener(v -> {
                    bvShare.dismissBottomView();
                    wechatShare(0);
                });
        bvShare.getView().findViewById(R.id.upin_share_wecmoment)
                .setOnClickListener(v -> {
                    bvShare.dismissBottomView();
                    wechatShare(1);
                });
    }

    /**
     * Loads the picture path appended to the media host as a 96x96 center-cropped bitmap; because
     * delivery is asynchronous, a share made before it arrives uses the bundled logo instead.
     */
    private void initView() {
        Glide.with(getApplicationContext())
                .load("https://media.example" + news.getPicture())
                .asBitmap()
                .centerCrop()
                .override(96, 96)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        sharebitmap = resource;
                    }
                });
    }


    /**
     * 网站对象分享
     *
     * @param flag 0 分享给好友，其他值分享到朋友圈
     */
    private void wechatShare(int flag) {
        // The API object is created and registered on every share, with the same id string passed
        // to both calls.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        wxApi.registerApp("WECHAT_APP_ID");
        // 检测是否安装微信
        if (!wxApi.isWXAppInstalled()) {
            ToastStr("未安装微信客户端，请先下载安装");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = news.getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Flag 0 uses the title as the title and the content as the description; any other value
        // swaps the two.
        if (flag == 0) {
            msg.title = news.getTitle();
            msg.description = news.getContent();
        }
        else
        {
            msg.title = news.getContent();
            msg.description = news.getTitle();
        }
        try {
            Bitmap thumb = null;
            if (sharebitmap == null) {//如果缩略图未加载完成
                thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo_share);
            } else {
                thumb = sharebitmap;//将缩略图的bitmap赋值给thumb
            }
            // If this conversion throws, the catch block retries with the logo; if that also
            // fails, thumbData stays unset and the message is still sent.
            msg.thumbData = Util.bmpToByteArray(thumb, true);
        } catch (Exception e) {
            e.printStackTrace();
            try {//失败时改用默认图标
                Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo_share);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "webpage" followed by the current millisecond count; a null type would give the
        // count alone.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Same flag rule as above: 0 goes to a chat, anything else to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 10103 are handed to the Tencent SDK with qqShareListener;
        // all others reach just the superclass.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqShareListener);
        }
    }


    /**
     * Turns each QQ share outcome into a toast; on error the SDK's errorMessage is appended to the
     * text.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastStr("分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastStr("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastStr("分享错误 " + e.errorMessage);
        }
    };
}
