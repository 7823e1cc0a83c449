/*
 * Shows the signed-in user's profile screen: avatar, nickname, savings, points, a
 * driver-certification badge and a menu list whose entries open other activities. initAfter binds
 * the views, sizes the header for the status bar, builds the menu and starts two server requests.
 * The user-info request replaces the shared StaticUser.staticUser and redraws through initView.
 * The certification request caches a CarAuth in Hawk and redraws through setAuthView. Both
 * requests run again when the fragment is shown after being hidden, and user info also reloads
 * when an activity started with request code 100 returns.
 */
package com.norlano.GasApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.AddGasOrderActivity;
import com.norlano.GasApp.activity.HelpCenterActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.MessageActivity;
import com.norlano.GasApp.activity.SettingActivity;
import com.norlano.GasApp.activity.UserInfoActivity;
import com.norlano.GasApp.activity.company.MyCompanyAcctountActivity;
import com.norlano.GasApp.activity.driverauth.DriverAuthTypeActivity;
import com.norlano.GasApp.activity.wallet.MyWalletActivity;
import com.norlano.GasApp.adapter.DrawerAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.api.reset.AuthService;
import com.norlano.GasApp.base.BaseFragment;
import com.norlano.GasApp.bean.CarAuth;
import com.norlano.GasApp.bean.DrawerItem;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UserCenter;
import com.norlano.GasApp.event.CarAuthEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.UnscrollListView;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SelfFragment extends BaseFragment {

    /**
     * Menu entries in display order; initView finds the messages entry by its position in this
     * list, so the order matters.
     */
    private List<DrawerItem> drawerList;
    /**
     * Scratch reference reused while building drawerList; it ends up pointing at the last entry
     * added.
     */
    private DrawerItem item;
    private DrawerAdapter dAdapter;
    @Bind(R.id.frgmyupim_layout)
    LinearLayout frgmyupim_layout;
    @Bind(R.id.drawer_lv)
    UnscrollListView drawerLv;
    @Bind(R.id.drawer_username)
    TextView userName;
    @Bind(R.id.drawer_certification)
    TextView userCertification;
    @Bind(R.id.drawer_cmpsymbol)
    ImageView drawerSymbol;
    @Bind(R.id.drawer_userimg)
    ImageView userImg;
    @Bind(R.id.drawer_savemoney)
    TextView saveMoney;
    @Bind(R.id.drawer_upin)
    TextView upinCount;

    public static SelfFragment newInstance() {
        SelfFragment fragment = new SelfFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_self;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Binding must come first, because every view field used below stays null until
        // ButterKnife fills it from the content view.
        ButterKnife.bind(this, getContentView());
        // The header grows by the host activity's status-bar height and gets the same top padding,
        // so its content stays below the status bar. For example, a 200px header with a 60px
        // status bar becomes 260px tall with 60px of padding. The casts require the host to be
        // MainActivity.
        LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams) frgmyupim_layout.getLayoutParams();
        int height = layoutP.height;
        // 与上方导航栏组合，以实现沉侵式状态栏
        layoutP.height = height + ((MainActivity) getActivity()).statusHeight;
        frgmyupim_layout.setLayoutParams(layoutP);
        frgmyupim_layout.setPadding(0, ((MainActivity) getActivity()).statusHeight, 0, 0);
        initList();
        getUserInfo();
        getCarAuth();
    }

    private void initList() {
        drawerList = new ArrayList<>();
        item = new DrawerItem(R.drawable.drawer_pocket, "优品钱包", "券、优惠码、卡", 0, true, true);
        drawerList.add(item);
        item = new DrawerItem(R.drawable.drawer_booklist, "我的订单", "消费记录", 0, false, true);
        drawerList.add(item);
        // Non-zero account types get an extra company entry, which moves the messages entry from
        // index 2 to index 3 and the list from five to six entries; initView relies on both
        // layouts.
        if (StaticUser.staticUser.getAccountType() != 0) {
            item = new DrawerItem(R.drawable.icon_qiyezhanghu, "我的企业", "", 0, true, true);
            drawerList.add(item);
            item = new DrawerItem(R.drawable.drawer_unreadmsg, "消息盒子", "", 0, false, false);
            drawerList.add(item);
        } else {
            item = new DrawerItem(R.drawable.drawer_unreadmsg, "消息盒子", "", 0, true, false);
            drawerList.add(item);
        }
        item = new DrawerItem(R.drawable.drawer_customer, "客服中心", "", 0, true, true);
        drawerList.add(item);
        item = new DrawerItem(R.drawable.drawer_setting, "设置", "", 0, false, false);
        drawerList.add(item);
        dAdapter = new DrawerAdapter(this, drawerList);
        drawerLv.setAdapter(dAdapter);
        // Taps are dispatched by title text, not position, so a title changed above must also
        // change in this switch; otherwise the tap does nothing, since there is no default.
        drawerLv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            switch (drawerList.get(position).getTitle()) {
                case "优品钱包": // 我的钱包
                    openActivity(MyWalletActivity.class);
                    break;
                case "我的订单": // 我的订单
                    openActivity(AddGasOrderActivity.class);
                    break;
                case "我的企业": // 我的企业
                    openActivity(MyCompanyAcctountActivity.class);
                    break;
                case "消息盒子": // 消息盒子
                    // Saving the current server message count marks all messages as seen, and
                    // initView subtracts this stored value to get the unread badge. Request code
                    // 100 makes onActivityResult reload user info on return.
                    Hawk.put("messageCount", StaticUser.staticUser.getMessageCount());
                    openActivity(MessageActivity.class, 100);
                    break;
                case "客服中心": // 客服中心
                    openActivity(HelpCenterActivity.class);
                    break;
                case "设置": // 设置中心
                    openActivity(SettingActivity.class);
                    break;
            }
        });
        // These run only after the list and adapter exist, so the first render already updates the
        // messages entry; setAuthView paints the badge from any CarAuth cached earlier.
        initView();
        setAuthView();
    }

    @OnClick({R.id.drawer_useraccount, R.id.drawer_certification})
    public void doOnClick(View v) {
        // The account area uses request code 100, so returning from the profile screen triggers a
        // user-info reload.
        switch (v.getId()) {
            case R.id.drawer_useraccount: // 用户个人信息
                openActivity(UserInfoActivity.class, 100);
                break;
            case R.id.drawer_certification: // 车主认证
                openActivity(DriverAuthTypeActivity.class);
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is visible again after a hide/show switch, so both the profile and the
        // certification are fetched fresh.
        if (!hidden) {
            getUserInfo();
            getCarAuth();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored; any return from a request-100 launch, from the profile
        // or messages screen, refetches user info.
        if (requestCode == 100) {
            getUserInfo();
        }
    }

    @Subscribe
    public void doCarAuthEvent(CarAuthEvent event) {
        getCarAuth();
    }

    // 获取认证信息
    public void getCarAuth() {
        // The request is keyed by the user id stored in Hawk, or an empty id when none is stored.
        // bindUntilEvent(DESTROY) stops results from arriving after the fragment is destroyed.
        BaseApi.getRetrofit(AuthService.class)
                .certificationAuthType(Hawk.get("id", ""))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<CarAuth>())
                .subscribe(new RxSubscribe<CarAuth>(getApplicationContext()) {

                    @Override
                    public void onSuccess(CarAuth carAuth) {
                        super.onSuccess(carAuth);
                        // Only a non-empty result overwrites the cached CarAuth, so an empty reply
                        // leaves the earlier certification in place.
                        if (PublicUtil.isNotEmpty(carAuth)) {
                            Hawk.put("carAuth", carAuth);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Redrawing in onFinish rather than onSuccess paints from the cache
                        // whether or not new data was stored.
                        setAuthView();
                    }
                });
    }

    public void getUserInfo() {
        // Uses the same id lookup and lifetime binding as getCarAuth.
        BaseApi.getRetrofit(UserService.class)
                .findUserBaseInfo(Hawk.get("id", ""))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UserCenter>())
                .subscribe(new RxSubscribe<UserCenter>(getApplicationContext()) {

                    @Override
                    public void onSuccess(UserCenter userCenter) {
                        super.onSuccess(userCenter);
                        if (userCenter != null && userCenter.getUser() != null) {
                            // initView reads this replaced global user, so this swap is what
                            // refreshes every label.
                            StaticUser.staticUser = userCenter.getUser();
                            initView();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On failure the screen is redrawn from the user already held, if any,
                        // because initView itself does not check for null.
                        if (StaticUser.staticUser != null)
                            initView();
                    }
                });
    }

    /**
     * Reads StaticUser.staticUser without a null check, so callers need a user in place. The
     * unread count is the server message count minus the count stored when the messages screen was
     * last opened. For example, 12 on the server and 9 stored gives a badge of 3, while 0 or a
     * negative result shows the plain icon with no badge.
     */
    private void initView() {
        if (StaticUser.staticUser.getAccountType() != 0) {
            // The size checks guard the fixed index of the messages entry: index 3 in the
            // six-entry list and index 2 in the five-entry one.
            if (drawerList != null && drawerList.size() > 4) {
                int lmsgCount = StaticUser.staticUser.getMessageCount() - Hawk.get("messageCount", 0);
                if (lmsgCount > 0) {
                    drawerList.get(3).setImgId(R.drawable.drawer_unreadmsg);
                    drawerList.get(3).setMsgCount(lmsgCount);
                } else {
                    drawerList.get(3).setImgId(R.drawable.drawer_msg);
                    drawerList.get(3).setMsgCount(0);
                }
            }
        } else {
            if (drawerList != null && drawerList.size() > 3) {
                int lmsgCount = StaticUser.staticUser.getMessageCount() - Hawk.get("messageCount", 0);
                if (lmsgCount > 0) {
                    drawerList.get(2).setImgId(R.drawable.drawer_unreadmsg);
                    drawerList.get(2).setMsgCount(lmsgCount);
                } else {
                    drawerList.get(2).setImgId(R.drawable.drawer_msg);
                    drawerList.get(2).setMsgCount(0);
                }
            }
        }
        // dAdapter is null if this runs before initList; in that case only the header views below
        // are updated.
        if (dAdapter != null) {
            dAdapter.notifyDataSetChanged();
        }

        // The user's avatar path is appended to a fixed image host and cropped to a circle; the
        // same drawable shows while loading and on error.
        Glide.with(getApplicationContext())
                .load("https://images.example" + StaticUser.staticUser.getHeadURL())
                .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                .error(R.drawable.round_griaffe_true)
                .placeholder(R.drawable.round_griaffe_true)
                .into(userImg);
        // An empty nickname leaves whatever text the view already shows.
        if (PublicUtil.isNotEmpty(StaticUser.staticUser.getNickname())) {
            userName.setText("" + StaticUser.staticUser.getNickname());
        }
        if (StaticUser.staticUser.getAccountType() != 0) {
            drawerSymbol.setVisibility(View.VISIBLE);
        } else {
            drawerSymbol.setVisibility(View.GONE);
        }
        // Savings are formatted by PublicUtil.getTwoPoint and given a currency suffix, and points
        // get a count suffix.
        saveMoney.setText(PublicUtil.getTwoPoint(StaticUser.staticUser.getSaveMoney()) + "元");
        upinCount.setText(StaticUser.staticUser.getIntegral() + "个");
    }

    public void setAuthView() {
        // 认证信息
        CarAuth carAuth = Hawk.get("carAuth");
        if (PublicUtil.isNotEmpty(carAuth)) {
            // Certificated 1 means verified: types 1 and 2 get their own labels, any other type
            // falls to the third label, and all of them use the gold background. Any other status,
            // or no cached CarAuth, shows the unverified prompt on the blue background.
            if (carAuth.getCertificated() == 1) {
                if (carAuth.getCertificatedType() == 1) {
                    userCertification.setText("已认证为快车/专车司机");
                } else if (carAuth.getCertificatedType() == 2) {
                    userCertification.setText("已认证为小货车/面包车司机");
                } else {
                    userCertification.setText("已认证为柴油车司机");
                }
                userCertification.setBackgroundResource(R.drawable.certification_gold);
            } else {
                userCertification.setText("私家车主 去认证>");
                userCertification.setBackgroundResource(R.drawable.certification_blue);
            }
        } else {
            userCertification.setText("私家车主 去认证>");
            userCertification.setBackgroundResource(R.drawable.certification_blue);
        }
    }
}
