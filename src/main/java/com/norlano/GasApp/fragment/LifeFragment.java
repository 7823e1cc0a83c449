/*
 * Shows a tab made of a header with driving-restriction and weather details above a web page that
 * can call back into the app. initAfter binds the views and runs doInitView, which pads the header
 * for the status bar, starts the news request, and configures and loads the WebView with this
 * object exposed to page scripts as androidFunc. The page calls toModuleInfo or toNewsInfo with
 * JSON strings that choose which screen to open, while the network reply fills the header through
 * setTitle. onResume and onDestroy keep the WebView's timers and lifetime in step with the
 * fragment.
 */
package com.norlano.GasApp.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.norlano.GasApp.activity.AlwaysGoActivity;
import com.norlano.GasApp.activity.LifeWebActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.OilConsumptionActivity;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.api.BaseAppService;
import com.norlano.GasApp.base.BaseFragment;
import com.norlano.GasApp.bean.LifeModule;
import com.norlano.GasApp.bean.LifeNews;
import com.norlano.GasApp.bean.UpimLife;
import com.norlano.GasApp.bean.Weather;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.FrameWebView;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.FragmentEvent;

public class LifeFragment extends BaseFragment {

    @Bind(R.id.lifeWeb)
    FrameWebView frameWebView;

    @Bind(R.id.frglife_layout)
    FrameLayout frglife_layout;
    @Bind(R.id.flife_weather_img)
    ImageView flifeWeatherImg;
    @Bind(R.id.flife_weather_tv)
    TextView flifeWeatherTv;
    @Bind(R.id.flife_weather_layout)
    LinearLayout flifeWeatherLayout;
    @Bind(R.id.flife_weather_xx)
    TextView flifeWeatherXx;
    @Bind(R.id.flife_tail_city)
    TextView flifeTailCity;
    @Bind(R.id.flife_tail_week)
    TextView flifeTailWeek;
    @Bind(R.id.flife_tail_num)
    TextView flifeTailNum;
    @Bind(R.id.flife_tail_layout)
    LinearLayout flifeTailLayout;

    public static LifeFragment newInstance() {
        return new LifeFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_life;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Binding must come first, because doInitView immediately reads frglife_layout and
        // frameWebView.
        ButterKnife.bind(this, getContentView());
        doInitView();
    }

    public void doInitView() {
        //frglife_layout
        LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams) frglife_layout.getLayoutParams();
        // The host must be MainActivity and the header's parent a LinearLayout, or these casts
        // throw. Height and top padding both grow by the status-bar height, so the background
        // reaches under the status bar while the content keeps its size: a 48 px header with a 24
        // px status bar becomes 72 px with 24 px of padding.
        layoutP.height += ((MainActivity) getActivity()).statusHeight;

        frglife_layout.setLayoutParams(layoutP);
        frglife_layout.setPadding(0, ((MainActivity) getActivity()).statusHeight, 0, 0);

        getRecommedNews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Per-WebView third-party cookie control and mixed-content mode both exist only from
            // Lollipop on, hence the version checks.
            CookieManager.getInstance().setAcceptThirdPartyCookies(frameWebView, true);
        }
        frameWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置字符集
        frameWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置只能单列
        frameWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 网页缓存策略
        frameWebView.getSettings().setJavaScriptEnabled(true);// 是否支持js调用
        frameWebView.setHorizontalScrollBarEnabled(false);
        frameWebView.getSettings().setSupportZoom(false);
        frameWebView.getSettings().setBuiltInZoomControls(false);// 是否显示缩放图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        frameWebView.clearCache(false);// 清除缓存
        // Only methods marked @JavascriptInterface, here toModuleInfo and toNewsInfo, can be
        // called by page scripts through window.androidFunc.
        frameWebView.addJavascriptInterface(this, "androidFunc");
        frameWebView.loadUrl("https://api.app.fuel-station.example/hybrid/app/life");
    }

    /**
     * Page number for the news request; nothing in this class changes it, so every request asks
     * for page 1.
     */
    private int currentPage = 1;

    /**
     * 跳转到服务模块
     *
     * @param s
     */
    @JavascriptInterface
    public void toModuleInfo(String s) {
        // Target 1 opens AlwaysGoActivity, target 2 OilConsumptionActivity, and any other value
        // opens WebActivity on the module's link. Empty input or an empty parse result only shows
        // a toast.
        if (PublicUtil.isNotEmpty(s)) {
            LifeModule lifeModule = JSON.parseObject(s, LifeModule.class);
            if (PublicUtil.isNotEmpty(lifeModule)) {
                if (lifeModule.getTarget() == 1) {
                    openActivity(AlwaysGoActivity.class);
                } else if (lifeModule.getTarget() == 2) {
                    openActivity(OilConsumptionActivity.class);
                } else {
                    //跳转到链接
                    mBundle = new Bundle();
                    mBundle.putString("title", "" + lifeModule.getTitle());
                    // The stored user id is appended with the right separator: a link '/p?a=1'
                    // becomes '/p?a=1&userId=7', while '/p' becomes '/p?userId=7'.
                    if (lifeModule.getLink().contains("?")) {
                        mBundle.putString("url", lifeModule.getLink() + "&userId=" + Hawk.get("id", ""));
                    } else {
                        mBundle.putString("url", lifeModule.getLink() + "?userId=" + Hawk.get("id", ""));
                    }
                    openActivity(WebActivity.class, mBundle);
                }
            } else {
                ToastStr("模块数据为空");
            }
        } else {
            ToastStr("传递参数为空");
        }
    }

    /**
     * Shared by both page callbacks; each callback replaces it with a new Bundle before filling
     * it.
     */
    private Bundle mBundle;

    /**
     * 跳转到咨询页面
     *
     * @param s
     */
    @JavascriptInterface
    public void toNewsInfo(String s) {
        // The parsed LifeNews goes to LifeWebActivity as the serializable extra 'News'.
        if (PublicUtil.isNotEmpty(s)) {
            LifeNews lifeNews = JSON.parseObject(s, LifeNews.class);
            if (PublicUtil.isNotEmpty(lifeNews)) {
                mBundle = new Bundle();
                mBundle.putSerializable("News", lifeNews);
                openActivity(LifeWebActivity.class, mBundle);
            } else {
                ToastStr("咨询信息为空");
            }
        } else {
            ToastStr("传递参数为空");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (frameWebView != null) {
                // WebView timers are process-wide and onDestroy pauses them, so they are resumed
                // here; the null check covers a WebView already destroyed.
                frameWebView.resumeTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (frameWebView != null) {
                // Timers stop first, then the view is detached before destroy; nulling the field
                // makes onResume skip it afterwards.
                frameWebView.pauseTimers();
                ((ViewGroup) frameWebView.getParent()).removeView(frameWebView);
                frameWebView.destroy();
                frameWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取推荐资讯
     */
    public void getRecommedNews() {
        // Asks for 30 items using the stored user id and city name, with an empty string for each
        // when nothing is stored. bindUntilEvent(DESTROY) ends the subscription when the fragment
        // is destroyed, so onSuccess does not reach released views.
        BaseApi.getRetrofit(BaseAppService.class)
                .findNoticeDetailList(Hawk.get("id", ""), Hawk.get("CityName", ""), currentPage, 30)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<UpimLife>(getActivity()) {
                    @Override
                    public void onSuccess(UpimLife upimLife) {

                        super.onSuccess(upimLife);
                        if (upimLife != null) {
                            LifeFragment.this.setTitle(upimLife);
                        }
                    }
                });
    }

    /**
     * 设置限行尾号和天气信息
     *
     * @param upimLife
     */
    public void setTitle(UpimLife upimLife) {
        // The restriction row is shown only when tail-number data exists, isxianxing is 1 and the
        // number list is non-empty; every other case hides it.
        if (upimLife.getTailNumber() != null) {
            if (upimLife.getTailNumber().getIsxianxing() == 1) {
                if (upimLife.getTailNumber().getXxweihao() != null && upimLife.getTailNumber().getXxweihao().size() > 0) {
                    flifeTailLayout.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for (String s : upimLife.getTailNumber().getXxweihao()) {
                        sb.append(s + "/");
                    }
                    // The trailing separator is cut off: ['1','6'] builds '1/6/' and displays
                    // '1/6'.
                    flifeTailNum.setText(sb.substring(0, sb.toString().length() - 1));
                } else {
                    flifeTailLayout.setVisibility(View.GONE);
                }

                // City and weekday are set whenever isxianxing is 1, even if the row was just
                // hidden for an empty list.
                flifeTailCity.setText("" + upimLife.getTailNumber().getCityname());
                flifeTailWeek.setText(upimLife.getTailNumber().getWeek() + "限行");
            } else {
                flifeTailLayout.setVisibility(View.GONE);
            }

        } else {
            flifeTailLayout.setVisibility(View.GONE);
        }

        Weather weather = upimLife.getWeather();
        if (weather != null) {
            flifeWeatherLayout.setVisibility(View.VISIBLE);
            if (PublicUtil.isNotEmpty(weather.getXiche())) {
                flifeWeatherXx.setText(weather.getXiche() + "洗车");
            } else {
                flifeWeatherXx.setText("");
            }
            // The image code becomes a two-digit drawable name, so '3' gives tianqiimage03 and
            // '12' gives tianqiimage12. A code that is not an integer, including null, makes
            // parseInt throw; the exception is logged and the icon is left unchanged.
            try {
                //设置天气图标
                if (Integer.parseInt(weather.getImg() + "") > 9) {
                    flifeWeatherImg.setImageResource(getResources().getIdentifier("tianqiimage" + weather.getImg(), "drawable", getContext().getPackageName()));
                } else {
                    flifeWeatherImg.setImageResource(getResources().getIdentifier("tianqiimage0" + weather.getImg(), "drawable", getContext().getPackageName()));
                }
            } catch (Exception e) {
                LogUtils.e("隐射图片失败");
                e.printStackTrace();
            }
            // Info is set first and the temperature is appended after a space, so 'Sunny' and '25'
            // show as 'Sunny 25℃'. With empty info the temperature still follows the space.
            if (PublicUtil.isNotEmpty(weather.getInfo())) {
                flifeWeatherTv.setText("" + weather.getInfo());
            } else {
                flifeWeatherTv.setText("");
            }
            if (PublicUtil.isNotEmpty(weather.getTemperature())) {
                flifeWeatherTv.append(" " + weather.getTemperature() + "℃");
            }
        } else {
            flifeWeatherLayout.setVisibility(View.GONE);
        }
    }
}
