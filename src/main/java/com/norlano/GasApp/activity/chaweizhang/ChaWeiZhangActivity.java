/*
 * Lets the user pick one of their cars and confirm a traffic-violation query for it. On creation
 * it fetches the user's car list, sorts it newest first by update time, and fills the plate, VIN
 * and engine-number fields from the first entry. It also shows a cost hint built from the returned
 * integral value. Tapping the plate opens CarNumWeizhangActivity with request code 2, and
 * onActivityResult copies the chosen UserCar back into the same three fields. The query button
 * checks those fields before it shows a confirmation dialog whose positive button calls doCWZTask.
 */
package com.norlano.GasApp.activity.chaweizhang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.MyCarNum;
import com.norlano.GasApp.bean.UserCar;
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

import java.util.Collections;
import java.util.List;

/**
 * 查违章
 */

public class ChaWeiZhangActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;


    @Bind(R.id.chaweizhang_setcarnum)
    TextView chaweizhang_setcarnum;

    @Bind(R.id.chaweizhang_chejiahao_et)
    EditText chaweizhang_chejiahao_et;

    @Bind(R.id.chaweizhang_fadongjihao_et)
    EditText chaweizhang_fadongjihao_et;

    @Bind(R.id.chaweizhang_integral)
    TextView chaweizhang_integral;
    /**
     * Integral string from the last car-list response. "0" clears the hint, and any other
     * non-empty value is shown in it.
     */
    String str_integral;

    /**
     * Kept as a field so the button lambdas, which are built before create() returns, can dismiss
     * this same dialog.
     */
    BaseDialog mDialog;

    /**
     * Car list from the last successful fetch, sorted by update time in descending order.
     */
    List<UserCar>list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaweizhang);
        ButterKnife.bind(this);
        setTitleBar();
        getMyCarNumList();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("查违章");
    }

    @OnClick(R.id.chaweizhang_addgas)
    public void clickAddgas(View v) {
        //跳回主界面加油去
        AppStackUtils.getInstance().KillOtherActivity(MainActivity.class);
    }

    //去加油评论
    @OnClick(R.id.chaweizhang_commentadd)
    public void clickComment(View v) {
        //跳转到加油订单列表界面
        openActivity(ConsumeOrderActivity.class);
    }

    /**
     * Request code 2 is the only code onActivityResult acts on.
     */
    @OnClick(R.id.chaweizhang_carnum)
    public void clickCarnum(View v) {
        //选择车牌号
        openActivity(CarNumWeizhangActivity.class, 2);
    }

    /**
     * Result code -2, and any code other than RESULT_OK, leave the fields untouched. Unlike the
     * initial load, the returned plate, engine number and VIN are set as given, without
     * upper-casing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 2)
            return;
        if (resultCode == -2)
            return;
        if (resultCode == RESULT_OK) {
            // The picker must return the car under the "result" extra as a Serializable UserCar.
            // If that extra is absent the value is null and the update is skipped.
            UserCar result_obj = (UserCar) data.getSerializableExtra("result");
            if (result_obj != null) {
                chaweizhang_setcarnum.setText(result_obj.getCarnum());
                chaweizhang_fadongjihao_et.setText(result_obj.getCarEin());
                chaweizhang_chejiahao_et.setText(result_obj.getCarVin());
            }
        }
    }

    @OnClick(R.id.chaweizhang_commitquery)
    public void click(View v){
        // Checks run in order: plate, then VIN, then engine number. The first check that fails
        // shows its toast and stops, so the dialog appears only when all three are filled. The
        // plate check compares against the placeholder text the TextView holds until a car is set.
        if("请添加车牌".equals(chaweizhang_setcarnum.getText().toString())){
            ToastStr("未添加车牌号");
        }else{
            if(PublicUtil.isNotEmpty(chaweizhang_chejiahao_et.getText().toString())){
                //车架号不为空
                if(PublicUtil.isNotEmpty(chaweizhang_fadongjihao_et.getText().toString())){
                    // The positive button runs doCWZTask before dismissing. The negative button
                    // only dismisses.
                    mDialog=new BaseDialog.Builder(this).setTitle("提示")
                            .setMessage("使用违章查询功能将消耗150U瓶")
                            .setNegativeButton("放弃", (dialog, which) -> mDialog.dismiss())
                            .setPositiveButton("确认查询", (dialog, which) -> {
                                doCWZTask();
                                mDialog.dismiss();
                            }).create();
                    mDialog.show();
                }else{
                    ToastStr("未输入发动机号");
                }
            }else{
                ToastStr("未输入车架号");
            }
        }
    }

    public void getMyCarNumList() {
        // Sends the user id stored in Hawk under "id", or an empty string if none is stored.
        BaseApi.getRetrofit(UserService.class)
                .getCarNumList(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<MyCarNum>())
                .subscribe(new RxSubscribe<MyCarNum>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求车牌号");
                    }

                    @Override
                    public void onSuccess(MyCarNum myCarNum) {
                        super.onSuccess(myCarNum);
                        if (null != myCarNum) {
                            str_integral=myCarNum.getIntegral();
                            // A null or empty integral leaves the hint as it was. For example,
                            // "150" shows a hint naming 150 as the price, and "0" blanks it.
                            if(!TextUtils.isEmpty(str_integral)){
                                if(str_integral.equals("0")){
                                    chaweizhang_integral.setText("");
                                }else{
                                    chaweizhang_integral.setText("温馨提示：此查询需支付"+str_integral+"个U瓶");
                                }
                            }

                            list = myCarNum.getDataList();

                            // 按更新时间倒序，最新的车牌排在最前
                            if (null != list)
                                Collections.sort(list, (arg0, arg1) -> arg1.getUpdateTime().compareTo(arg0.getUpdateTime()));

                            // The plate is always upper-cased. VIN and engine number are set only
                            // when non-null; otherwise those fields keep their current text. For
                            // example, a newest car with VIN "abc123" and a null engine number
                            // fills in "ABC123" and leaves the engine field unchanged.
                            if (null != list && list.size() > 0) {
                                chaweizhang_setcarnum.setText(list.get(0).getCarnum().toUpperCase());
                                if(list.get(0).getCarVin()!=null)
                                chaweizhang_chejiahao_et.setText(list.get(0).getCarVin().toUpperCase());
                                if(list.get(0).getCarEin()!=null)
                                chaweizhang_fadongjihao_et.setText(list.get(0).getCarEin().toUpperCase());
                            }
                        }else{
                            ToastStr("获取车牌号为空");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Appending "" turns a null message into the text "null".
                        ToastStr(message+"");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    public void doCWZTask(){
        ToastStr("暂时无法查询");
    }
}
