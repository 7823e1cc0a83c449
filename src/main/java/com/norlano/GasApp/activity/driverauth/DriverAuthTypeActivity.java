/*
 * Lets a driver pick one of four driver types and go on to the matching verification page. The
 * selected type lives in driverType and is shown by recoloring one text and swapping one icon per
 * row through setSelectType. On create, and after each server read in getCarAuth, setAuthType
 * reselects the type taken from the CarAuth cached in Hawk under "carAuth". getCarAuth runs in
 * every onResume, so the cache and the selection refresh whenever the screen returns to the
 * foreground. The next-step click reads the same cached record to block a second submission while
 * one is pending.
 */
package com.norlano.GasApp.activity.driverauth;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.reset.AuthService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.CarAuth;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * 车主认证类型
 */
public class DriverAuthTypeActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.dtype_private_tv)
    TextView dtypePrivateTv;
    @Bind(R.id.dtype_private_img)
    ImageView dtypePrivateImg;
    @Bind(R.id.dtype_special_tv)
    TextView dtypeSpecialTv;
    @Bind(R.id.dtype_special_img)
    ImageView dtypeSpecialImg;
    @Bind(R.id.dtype_car_tv)
    TextView dtypeCarTv;
    @Bind(R.id.dtype_car_img)
    ImageView dtypeCarImg;
    @Bind(R.id.dtype_truck_tv)
    TextView dtypeTruckTv;
    @Bind(R.id.dtype_truck_img)
    ImageView dtypeTruckImg;
    //当前选择的车主类型
    //0:私家车;1:快车/专车;2:小货车/面包车;3:柴油车
    private int driverType = 0;
    /**
     * Rebuilt on each next-step click, so no extras carry over from an earlier choice.
     */
    private Bundle mBundle;

    /**
     * ButterKnife.bind must come after setContentView and before setTitleBar and setAuthType,
     * because both of those use the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_auth_type);
        ButterKnife.bind(this);
        setTitleBar();
        setAuthType();
    }

    public void setTitleBar() {
        //设置标题
        selfTitleBar.doLeftBack((View v) -> AppStackUtils.getInstance().killActivity(DriverAuthTypeActivity.this));
        selfTitleBar.setLeftTvText("选择类型");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCarAuth();
    }

    //读取认证类型
    public void getCarAuth() {
        // Asks the server for this user's verification state, keyed by the id stored in Hawk; the
        // subscription is dropped when the activity is destroyed.
        BaseApi.getRetrofit(AuthService.class)
                .certificationAuthType(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<CarAuth>(getApplicationContext()) {
                    // An empty reply leaves the previously cached record in place rather than
                    // overwriting it.
                    @Override
                    public void onSuccess(CarAuth carAuth) {
                        super.onSuccess(carAuth);
                        if (PublicUtil.isNotEmpty(carAuth)) {
                            Hawk.put("carAuth", carAuth);
                        }
                    }

                    // Reapplies the selection whenever the request finishes, using whatever record
                    // is now cached.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        setAuthType();
                    }
                });
    }

    //设置类型
    public void setAuthType() {
        // With nothing cached, a new CarAuth is used instead, and its certificated value decides
        // the branch below.
        CarAuth carAuth = Hawk.get("carAuth", new CarAuth());
        //是否认证过类型
        if (carAuth.getCertificated() == 1) {
            // Shows the type the server records as already verified; for example, a verified type
            // 2 highlights the small-truck row.
            setSelectType(carAuth.getCertificatedType());
        } else {
            setSelectType(0);
        }
    }

    /**
     * The four rows map to types 0 to 3 in the order given in driverType's comment, and the
     * next-step button acts on the current driverType.
     */
    @OnClick({R.id.dtype_private_layout,
            R.id.dtype_special_layout,
            R.id.dtype_car_layout,
            R.id.dtype_truck_layout,
            R.id.dtype_next_step})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.dtype_private_layout:
                setSelectType(0);
                break;
            case R.id.dtype_special_layout:
                setSelectType(1);
                break;
            case R.id.dtype_car_layout:
                setSelectType(2);
                break;
            case R.id.dtype_truck_layout:
                setSelectType(3);
                break;
            case R.id.dtype_next_step:
                //私家车以外的类型才能认证
                if (driverType > 0) {
                    CarAuth carAuth = Hawk.get("carAuth", new CarAuth());
                    //是否在认证中
                    if (carAuth.getCertificating() == 1) {
                        // A pending request of type 1 or 2 gets its own message; every other
                        // pending type, 3 included, gets the diesel message.
                        if (carAuth.getCertificatingType() == 1) {
                            ToastStr("已经提交了快车/专车司机的认证类型，请耐心等待审核");
                        } else if (carAuth.getCertificatingType() == 2) {
                            ToastStr("已经提交了小货车/面包车司机的认证类型，请耐心等待审核");
                        } else {
                            ToastStr("已经提交了柴油车司机的认证类型，请耐心等待审核");
                        }
                    } else {
                        // The chosen type travels as "certificationType", which
                        // NormalDriverAuthActivity reads back and requires to be above 0.
                        mBundle = new Bundle();
                        mBundle.putInt("certificationType", driverType);
                        //专车
                        if (driverType == 1) {
                            openActivity(SpecialDriverAuthActivity.class, mBundle);
                        }//小货车和柴油车
                        else if (driverType > 1) {
                            // Types 2 and 3 share one licence-upload page; for example, driverType
                            // 3 opens NormalDriverAuthActivity with certificationType 3.
                            openActivity(NormalDriverAuthActivity.class, mBundle);
                        }
                    }
                } else {
                    ToastStr("私家车类型无需认证");
                }
                break;
        }
    }

    //选择
    public void setSelectType(int type) {
        // A call with the current type does nothing, so calling with 0 while driverType is still
        // 0, as on a first create with no verified type, leaves every row as the layout draws it.
        // Otherwise the old row is grayed and unselected before the new row is darkened and
        // selected. A type outside 0 to 3 matches no case in the second switch yet is still
        // stored, which leaves no row highlighted.
        if (type != driverType) {
            //旧类型取消选择
            switch (driverType) {
                case 0:
                    dtypePrivateTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_gray));
                    dtypePrivateImg.setImageResource(R.drawable.driver_type_unselect);
                    break;
                case 1:
                    dtypeSpecialTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_gray));
                    dtypeSpecialImg.setImageResource(R.drawable.driver_type_unselect);
                    break;
                case 2:
                    dtypeCarTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_gray));
                    dtypeCarImg.setImageResource(R.drawable.driver_type_unselect);
                    break;
                case 3:
                    dtypeTruckTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_gray));
                    dtypeTruckImg.setImageResource(R.drawable.driver_type_unselect);
                    break;
            }
            //设置新类型
            switch (type) {
                case 0:
                    dtypePrivateTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_dark));
                    dtypePrivateImg.setImageResource(R.drawable.driver_type_select);
                    break;
                case 1:
                    dtypeSpecialTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_dark));
                    dtypeSpecialImg.setImageResource(R.drawable.driver_type_select);
                    break;
                case 2:
                    dtypeCarTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_dark));
                    dtypeCarImg.setImageResource(R.drawable.driver_type_select);
                    break;
                case 3:
                    dtypeTruckTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.upoil_PrimaryColor_dark));
                    dtypeTruckImg.setImageResource(R.drawable.driver_type_select);
                    break;
            }
            // Stored last because the first switch needs the old value to find the row to clear.
            driverType = type;
        }
    }
}
