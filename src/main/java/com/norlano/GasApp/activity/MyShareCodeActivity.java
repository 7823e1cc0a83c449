/*
 * Shows the user's invitation code with a tip text split on "-" into a heading, a short clickable
 * preview and a full list, and shares an invitation link through WeChat, or to QQ and Qzone
 * through the QQ helpers. onCreate binds the views, reads the cached image list from Hawk and
 * picks a type-10 description as the tip source. initContent then fills content and allTips, which
 * the click handler later shows in a dialog. wechatShare builds a web page message carrying the
 * invitation code and sends it to a chat or to the timeline. onActivityResult passes QQ results on
 * to qqShareListener.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AddgasImage;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.dialog.CustomTipsDialog;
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

import java.util.ArrayList;
import java.util.List;

public class MyShareCodeActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.share_code_content)
    TextView share_content;//分享内容，可点击
    @Bind(R.id.share_code_tips)
    TextView share_tips;//首行文字
    @Bind(R.id.share_code)
    TextView share_code;//邀请码

    /**
     * Holds the preview text with its last four characters, the appended "详细信息", in the primary
     * color.
     */
    private SpannableStringBuilder builder;
    private IWXAPI wxApi;
    private CustomTipsDialog tipsDialog;
    private List<AddgasImage> imageList;
    private String[] shareArray;
    /**
     * content and allTips are built with += in initContent, so calling initContent a second time
     * on the same instance would append every line again.
     */
    private String content = "";
    private String allTips = "";
    /**
     * Source text for the tips; it stays null when no cached entry matches, and initContent then
     * falls back to its built-in text.
     */
    private String tempStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysharecode);
        ButterKnife.bind(this);
        setTitleBar();
        imageList = Hawk.get("imageList");//从本地获取图片广告文字
        if (StaticUser.staticUser != null) {
            // The "" prefix makes this a string concatenation, so a null invitation code shows as
            // the text "null".
            share_code.setText("" + StaticUser.staticUser.getInvitationCode());
        }

        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                // There is no break, so when several type-10 entries have a description, the last
                // one in the list wins.
                if (imageList.get(i).getType() == 10 && PublicUtil.isNotEmpty(imageList.get(i).getDescription())) {
                    tempStr = imageList.get(i).getDescription();
                }
            }
        }

        initContent();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("分享有礼");
    }

    public void initContent() {
        if (PublicUtil.isEmpty(tempStr)) {
            tempStr = "分享邀请码，都将获得10元优惠券哦~" +
                    "-新用户输入您的邀请码，即可获得10元优惠券" +
                    "-好友(新用户)完成首次加油后，您也会获得10元优惠券" +
                    "-邀请好友越多获取优惠越多";
        }
        // With the default text this gives four pieces: the heading "分享邀请码，都将获得10元优惠券哦~" and three
        // bullet lines.
        shareArray = tempStr.split("-");
        if (shareArray != null) {
            if (shareArray.length > 0) {
                share_tips.setText(shareArray[0]);
            }
            if (shareArray.length > 1) {
                for (int i = 1; i < shareArray.length; i++) {
                    // Only pieces 1 to 3 go into the on-screen preview, while every piece after
                    // the heading goes into the dialog text. For example, six pieces give a
                    // three-line preview and a five-line dialog.
                    if (i < 4) {
                        content += shareArray[i] + "\n";
                    }
                    allTips += shareArray[i] + "\n";
                }
                // The trailing "\n" is cut off and "详细信息" is appended, so the span from length-4
                // to length covers exactly that link text. When the tip has no "-", this block
                // never runs and share_content keeps its layout text.
                if (content.length() > 2) {
                    content = content.substring(0, content.length() - 1);
                    content = content + "详细信息";
                    builder = new SpannableStringBuilder(content);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                            content.length() - 4, content.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    share_content.setText(builder);
                }
            }
        }
    }

    @OnClick({R.id.upin_share_wechart, R.id.upin_share_wecmoment, R.id.share_code_content, R.id.share_accept})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.upin_share_wechart://微信好友
                wechatShare(0);
                break;
            case R.id.upin_share_wecmoment://朋友圈
                wechatShare(1);
                break;
            case R.id.share_code_content://查看详细
                // A new dialog is built on each click. The text view is looked up only after
                // setDialogView has set layout_custext_tips, so the lookup runs inside that
                // layout.
                tipsDialog = new CustomTipsDialog(this);
                tipsDialog.show();
                tipsDialog.setDialogView(R.layout.layout_custext_tips);
                tipsDialog.setTipsGetListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//关闭监听
                        tipsDialog.dismiss();
                    }
                });
                TextView textView = (TextView) tipsDialog.getAddView().findViewById(R.id.layout_custips_tv);
                textView.setText("" + allTips);
                break;
            case R.id.share_accept://去接受好友
                openActivity(AcceptFriendsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 微信分享
     *
     * @param flag (0:分享到微信好友，1：分享到微信朋友圈)
     */
    private void wechatShare(int flag) {
        // The API object is created and registered again on every share, and nothing is sent when
        // the WeChat client is missing.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastStr("未安装微信客户端，请先下载安装");
        } else {
            // Falls back to "xxxxxx" when there is no user or the code is empty; the same value
            // goes into both the link and the description.
            String tangId = "xxxxxx";
            if (StaticUser.staticUser != null && PublicUtil.isNotEmpty(StaticUser.staticUser.getInvitationCode())) {
                tangId = StaticUser.staticUser.getInvitationCode();
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://wx.example/action/appUser_shareApp?invitedCode=" + tangId;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "每一公里，油其关心";
            msg.description = "下载示例加油APP，注册即得50元优惠券；输入优惠码：" + tangId + "再得10元加油券！";
            try {
                // If the thumbnail fails, the user only sees a toast and the message is still sent
                // without thumbData.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
                msg.thumbData = Util.bmpToByteArray(bmp, true);
            } catch (Exception e) {
                e.printStackTrace();
                ToastStr("处理分享图片失败");
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Flag 0 sends to a single chat; any other value sends to the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * Gives "webpage" followed by the current milliseconds, or only the milliseconds when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Uses the same title, summary and invitation link as wechatShare, with the image given as a
     * one-item URL list; the result arrives at qqShareListener.
     */
    private void shareToQzone() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        String tangId="xxxxxx";
        if (StaticUser.staticUser!=null&& PublicUtil.isNotEmpty(StaticUser.staticUser.getInvitationCode())){
            tangId=StaticUser.staticUser.getInvitationCode();
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "每一公里，油其关心");
        params.putString("summary", "下载示例加油APP，注册即得50元优惠券；输入优惠码：" + tangId + "再得10元加油券！");
        params.putString("targetUrl", "https://wx.example/action/appUser_shareApp?invitedCode=" + tangId);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://pay.example/images/icon.png");
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", "示例加油");
        params.putInt("cflag", 1);
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * Same content as shareToQzone, but imageUrl is passed as a single string instead of a list.
     */
    public void shareToQQ() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        String tangId="xxxxxx";
        if (StaticUser.staticUser!=null&& PublicUtil.isNotEmpty(StaticUser.staticUser.getInvitationCode())){
            tangId=StaticUser.staticUser.getInvitationCode();
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", "https://wx.example/action/appUser_shareApp?invitedCode=" + tangId);
        params.putString("title", "每一公里，油其关心");
        params.putString("imageUrl", "http://pay.example/images/icon.png");
        params.putString("appName", "示例加油");
        params.putString("summary", "下载示例加油APP，注册即得50元优惠券；输入优惠码：" + tangId + "再得10元加油券！");
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    /**
     * Turns the QQ share callbacks into toasts; the error toast includes the SDK's message.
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

    /**
     * Recreated by each QQ share method before use.
     */
    protected Tencent mTencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 10103 are handed to Tencent with qqShareListener; other
        // codes are ignored here.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

}
