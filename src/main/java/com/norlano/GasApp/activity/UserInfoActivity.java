/*
 * Shows and edits the signed-in user's profile: name, avatar, sex, age range, job, signature,
 * default fuel grade, car number and invoice title. The screen is drawn first from
 * StaticUser.staticUser, and drawn again once the server returns the age and job choice lists, so
 * their codes can be shown as names. Sex, age and fuel grade are picked in bottom sheets and sent
 * one field at a time through updateUserInfo. updateUserInfo stores the returned user in
 * StaticUser, and onResume redraws from it. A new avatar passes from the image selector through
 * onActivityResult to a background compression task, then to a multipart upload.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.upmarket.UpmarketAddressActivity;
import com.norlano.GasApp.adapter.BVAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AgeType;
import com.norlano.GasApp.bean.JobType;
import com.norlano.GasApp.bean.OilType;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.bean.UserCenter;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.FileUtils;
import com.norlano.GasApp.utils.PictureUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.imageselector.GetImageSelectorConfig;
import com.norlano.GasApp.view.imageselector.ImageConfig;
import com.norlano.GasApp.view.imageselector.ImageSelector;
import com.norlano.GasApp.view.wheelview.ScreenInfo;
import com.norlano.GasApp.view.wheelview.WheelOptions;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.selinfo_head)
    ImageView head_portrait;
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_job)
    TextView tvJob;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.selftinfo_carnum)
    TextView selftinfo_carnum;
    @Bind(R.id.tv_oilType)
    TextView tvOil;
    @Bind(R.id.selftinfo_invoice)
    TextView selftinfo_invoice;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;          // 加载框

    /**
     * A new sheet is built on every tap; these fields keep only the latest one so its buttons and
     * list callbacks can close it.
     */
    private BottomView bvSex;
    private BottomView bvAge;
    private BottomView bvOil;
    /**
     * Holds the age names, index for index with ageTypeList, so a wheel position can look up its
     * AgeType. It stays null until the profile request returns a non-null age list, and the age
     * picker checks for that.
     */
    private ArrayList<String> ageList;
    private List<String> sexList;
    private List<String> oilList;
    private List<AgeType> ageTypeList;
    private List<JobType> jobTypeList;
    /**
     * Index in jobTypeList of the user's current job, set by setDefaultAccount; it stays -1 when
     * no entry matches. It is passed to the job screen so that screen can mark the current choice.
     */
    private int checkPos = -1;

    /**
     * Shared by the job, car number and invoice cases, each of which builds a new Intent here
     * before opening it.
     */
    private Intent intent;

    private User user;
    private String ageType;
    private String jobType;
    /**
     * Created each time the age sheet opens; the sheet's confirm button reads its selected index
     * when clicked.
     */
    private WheelOptions wheelOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfinfo);
        ButterKnife.bind(this);
        sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        // Fuel grades come from local Hawk storage, not the server; an empty list leaves the fuel
        // picker with no entries.
        List<OilType> oilTypeList = Hawk.get("oilTypeList", new ArrayList<>());

        oilList = new ArrayList<>();
        for (int i = 0; i < oilTypeList.size(); i++) {
            oilList.add(oilTypeList.get(i).getName());
        }

        // The cached user is drawn before the network call so the screen isn't blank;
        // getUserBaseInfo draws it again once the age and job lists arrive.
        setTitleBar();
        setDefaultAccount();
        getUserBaseInfo();
        // The retry button on the loading layout repeats the whole profile request.
        loadLayout.setOnRetryClickListener(v -> getUserBaseInfo());
    }

    /**
     * 设置标题栏
     */
    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("个人设置");
    }

    /**
     * 获取用户基本信息完成账户信息
     */
    public void getUserBaseInfo() {
        // The stored user id defaults to an empty string when none is saved. The subscription ends
        // when the activity is destroyed, and the server envelope is unwrapped by
        // ServerResponseFunc before the callbacks run.
        BaseApi.getRetrofit(UserService.class).findUserBaseInfo(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<UserCenter>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(UserCenter userCenter) {
                        super.onSuccess(userCenter);
                        if (userCenter != null) {
                            loadLayout.showContent();
                            user = userCenter.getUser();
                            // The age and job lists only come with the user detail; without it
                            // they keep any earlier value and the age and job pickers report they
                            // can't load.
                            if (userCenter.getUserDetail() != null) {
                                ageTypeList = userCenter.getUserDetail().getAgeTypeList();

                                if (ageTypeList != null) {
                                    ageList = new ArrayList<>();
                                    for (int i = 0; i < ageTypeList.size(); i++) {
                                        ageList.add("" + ageTypeList.get(i).getName());
                                    }
                                }

                                jobTypeList = userCenter.getUserDetail().getJobTypeList();

                            }
                            // Redraws all fields now that age and job codes can be turned into
                            // names.
                            setDefaultAccount();
                        } else {
                            loadLayout.showState("暂无用户数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Server or network errors replace the content with the message, and the
                        // retry button stays available.
                        loadLayout.showState("" + message);
                    }
                });
    }

    @OnClick({R.id.selinfo_head_layout, R.id.selinfo_head, R.id.rl_nickname, R.id.rl_sex, R.id.rl_age,
            R.id.rl_job, R.id.rl_note, R.id.rl_oilType, R.id.rl_carnum, R.id.rl_invoice, R.id.rl_address})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.selinfo_head_layout:
                // The selection result arrives in onActivityResult, which compresses and uploads
                // the image.
                ImageSelector.open(UserInfoActivity.this, GetImageSelectorConfig.getSingleCrop(getApplicationContext()));
                break;
            case R.id.selinfo_head:
                // The preview opens at position 0 with a one-item list: the full avatar address
                // when a head URL is stored, otherwise a fixed fallback entry.
                if (StaticUser.staticUser != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("Position", 0);
                    List<String> imgList = new ArrayList<>();
                    if (PublicUtil.isNotEmpty(StaticUser.staticUser.getHeadURL()))
                        imgList.add("https://img.example" + StaticUser.staticUser.getHeadURL());
                    else
                        imgList.add("2130837969");
                    mBundle.putSerializable("ImgList", (Serializable) imgList);
                    openActivity(ImgPreviewActivity.class, mBundle);
                }
                break;
            case R.id.rl_nickname:    // 设置昵称
                openActivity(SetNickNameActivity.class);
                break;
            case R.id.rl_sex: // 设置性别
                sexBottomView();
                break;
            case R.id.rl_age:  //设置年龄
                ageBottomView();
                break;
            case R.id.rl_job:  // 设置工作
                // The job list only exists after a successful profile request with user detail, so
                // the job screen can't open before then.
                if (jobTypeList != null) {
                    intent = new Intent(getApplicationContext(), SetJobTypeActivity.class);
                    intent.putExtra("jobTypeList", (Serializable) jobTypeList);
                    intent.putExtra("checkPos", checkPos);
                    openActivity(intent);
                } else {
                    ToastStr("无法获取工作类型");
                }
                break;
            case R.id.rl_note:  // 设置签名
                openActivity(SetSignatureActivity.class);
                break;
            case R.id.rl_oilType:
                oilBottomView();
                break;
            case R.id.rl_carnum:   // 车牌号
                intent = new Intent(getApplicationContext(), MyCarNumActivity.class);
                if (user != null) {
                    intent.putExtra("CarNum", "" + user.getCarnum());
                } else {
                    intent.putExtra("CarNum", "");
                }
                openActivity(intent);
                break;
            case R.id.rl_invoice:   // 开票信息
                intent = new Intent(UserInfoActivity.this, MyInvoiceActivity.class);
                // An empty title is sent when there is no user or the title is empty, so the
                // invoice screen always gets a non-null extra.
                if (user != null && PublicUtil.isNotEmpty(user.getInvoiceTitle())) {
                    intent.putExtra("Invoice", user.getInvoiceTitle());
                } else {
                    intent.putExtra("Invoice", "");
                }
                openActivity(intent);
                break;
            case R.id.rl_address:    // 设置地址
                Bundle bundle = new Bundle();
                // Tells the address screen that it was opened from the profile screen.
                bundle.putString("FromWhere", "selfInfo");
                openActivity(UpmarketAddressActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles results from the image selector that were confirmed and carry data; other
        // request codes go only to the superclass.
        if (requestCode == ImageConfig.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
            if (pathList != null && pathList.size() > 0) {
                // Each non-empty path starts its own compression task, and each task uploads its
                // result on its own.
                for (String fullPath : pathList) {
                    if (PublicUtil.isNotEmpty(fullPath)) {
                        System.gc();            // 回收图片资源
                        new ComPressPic().execute(fullPath);
                    }
                }
            }
        }
    }

    /**
     * 上传服务器
     */
    public void uploadPortrait(String filePath) {
        File file = new File(filePath);//filePath 图片地址
        // The media type comes from the file through FileUtils, and the file is sent as the form
        // part named "image".
        RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtils.getMediaType(file)), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", "" + file.getName(), requestBody);
        BaseApi.getRetrofit(UserService.class).uploadAvastar(Hawk.get("id", ""), body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(UserInfoActivity.this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("上传头像中");
                    }

                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        // A non-empty reply is taken as the new relative head path; an empty reply
                        // counts as a failed upload.
                        if (PublicUtil.isNotEmpty(string)) {
                            // Falls back to the shared static user when the profile request has
                            // not filled user yet; with neither, only the shown head changes.
                            if (user == null)
                                user = StaticUser.staticUser;

                            if (user != null)
                                user.setHeadURL("" + string);
                            // The image is loaded from the server using the returned path, cropped
                            // to a circle, with the default round drawable shown while it loads or
                            // if it fails.
                            Glide.with(getApplicationContext()).load("https://img.example" + string)
                                    .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                                    .error(R.drawable.round_griaffe_true)
                                    .placeholder(R.drawable.round_griaffe_true)
                                    .into(head_portrait);
                        } else {
                            ToastStr("上传失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    // The loading dialog closes here, so it closes after either success or
                    // failure.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * The age picker is a one-column wheel filled from ageList and set to the first entry each
     * time it opens. Confirming shows the chosen name and sends that type's val as "ageType". The
     * confirm button reads the wheelOptions field only when clicked, so it sees the wheel created
     * further down.
     */
    private void ageBottomView() {
        if (ageList != null) {
            bvAge = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.pop_wheel_layout);
            bvAge.setAnimation(R.style.BottomToTopAnim);
            bvAge.showBottomView(true, 1.0);
            TextView btnCancle = (TextView) bvAge.getView().findViewById(R.id.pop_wheel_cancle);
            btnCancle.setOnClickListener(v -> bvAge.dismissBottomView());
            TextView btnSure = (TextView) bvAge.getView().findViewById(R.id.pop_wheel_sure);
            btnSure.setOnClickListener(v -> {
                // The wheel index points into ageTypeList directly, which works because ageList
                // was built from it in the same order.
                tvAge.setText("" + ageTypeList.get(wheelOptions.getCurrentItems()[0]).getName());
                updateUserInfo("ageType", "" + ageTypeList.get(wheelOptions.getCurrentItems()[0]).getVal());
                bvAge.dismissBottomView();
            });
            View view = bvAge.getView().findViewById(R.id.wheel_include);
            ScreenInfo screenInfo = new ScreenInfo(this);
            wheelOptions = new WheelOptions(view);
            wheelOptions.screenheight = screenInfo.getHeight();
            wheelOptions.setPicker(ageList);
            wheelOptions.setCurrentItems(0, 0, 0);
        } else {
            ToastStr("无法获取年龄类型");
        }
    }

    private void sexBottomView() {
        bvSex = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        bvSex.setAnimation(R.style.BottomToTopAnim);
        bvSex.showBottomView(true);
        TextView t = (TextView) bvSex.getView().findViewById(R.id.bv_title);
        t.setText("请选择性别");
        ListView lv_menu_list = (ListView) bvSex.getView().findViewById(R.id.lv_list);
        BVAdapter adapter = new BVAdapter(this, sexList);

        lv_menu_list.setAdapter(adapter);
        lv_menu_list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            tvSex.setText("" + sexList.get(position));
            bvSex.dismissBottomView();
            // The gender code comes from the text just shown: "男" sends "0" and the other entry
            // sends "1", which matches how setDefaultAccount reads the code back.
            updateUserInfo("gender", "男".equals(tvSex.getText().toString()) ? 0 + "" : 1 + "");
        });
    }

    private void oilBottomView() {
        bvOil = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        bvOil.setAnimation(R.style.BottomToTopAnim);
        bvOil.showBottomView(true);
        TextView t = (TextView) bvOil.getView().findViewById(R.id.bv_title);
        t.setText("请选择默认油号");
        ListView lv_menu_list = (ListView) bvOil.getView().findViewById(R.id.lv_list);
        BVAdapter adapter = new BVAdapter(this, oilList);

        lv_menu_list.setAdapter(adapter);
        // The fuel code is the list index plus 2. For example, picking the third entry (index 2)
        // sends "4", and setDefaultAccount later shows oilList.get(4 - 2). The loop takes the
        // first entry equal to the shown text, and if none matches, 2 is sent.
        lv_menu_list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            tvOil.setText(oilList.get(position));
            bvOil.dismissBottomView();
            int oilTypeInt = 2;
            for (int i = 0; i < oilList.size(); i++) {
                if (oilList.get(i).equals(tvOil.getText())) {
                    oilTypeInt = i + 2;
                    break;
                }
            }
            updateUserInfo("oilType", "" + oilTypeInt);
        });
    }

    /**
     * 编辑用户信息
     */
    public void updateUserInfo(String key, String value) {
        // Each call sends exactly one field as a single-entry map, keyed by the server field name
        // the picker passes in.
        Map<String, String> param = new HashMap<>();
        param.put(key, value);
        BaseApi.getRetrofit(UserService.class).updateUserInfo(Hawk.get("id", ""), param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<User>(UserInfoActivity.this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交修改信息");
                    }

                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        // The returned user, shadowing the field here, becomes the shared
                        // StaticUser, which setDefaultAccount reads when the screen redraws on the
                        // next onResume.
                        if (user != null) {
                            ToastStr("修改成功");
                            StaticUser.setStaticUser(user);
                        } else {
                            ToastStr("提交失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 设置默认账户
     */
    public void setDefaultAccount() {
        // Reads the shared user again on every call, replacing the field, so each draw shows
        // whatever StaticUser holds at that moment; with no shared user nothing is drawn.
        user = StaticUser.staticUser;
        if (user != null) {
            Glide.with(getApplicationContext()).load("https://img.example" + user.getHeadURL())
                    .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                    .error(R.drawable.round_griaffe_true)
                    .placeholder(R.drawable.round_griaffe_true)
                    .into(head_portrait);

            tvNickname.setText("" + user.getNickname());

            // A missing gender is written back as "0" on the shared user object and shown as "男";
            // any value other than "0" shows "女".
            if (user.getGender() != null) {
                if (user.getGender().equals("0")) tvSex.setText("男");
                else tvSex.setText("女");
            } else {
                user.setGender("0");
                tvSex.setText("男");
            }

            tvNote.setText(user.getSignature());

            if (PublicUtil.isNotEmpty(user.getOiltype())) {
                // A stored grade below 2, beyond the list, or not a number throws here and is only
                // logged, which leaves the fuel text as it was.
                try {
                    tvOil.setText(oilList.get(Integer.parseInt(user.getOiltype()) - 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (user.getCarnum() != null) {
                selftinfo_carnum.setText(user.getCarnum());
            }
            if (PublicUtil.isNotEmpty(user.getInvoiceTitle()))
                selftinfo_invoice.setText(user.getInvoiceTitle());

            // Matches the user's age code against each type's val as a string and keeps the name
            // of the last match. Before the age list arrives, this step is skipped.
            if (ageTypeList != null && ageTypeList.size() > 0) {
                for (int i = 0; i < ageTypeList.size(); i++) {
                    if (ageTypeList.get(i).getVal().equals("" + user.getAgeType())) {
                        ageType = ageTypeList.get(i).getName();
                    }
                }
            }

            // "待完善" is shown when nothing has set the name yet.
            if (PublicUtil.isEmpty(ageType)) ageType = "待完善";
            tvAge.setText(ageType);

            // Works like the age lookup, and also records the matching index in checkPos for the
            // job screen.
            if (jobTypeList != null && jobTypeList.size() > 0) {
                for (int i = 0; i < jobTypeList.size(); i++) {
                    if (jobTypeList.get(i).getVal().equals("" + user.getJob())) {
                        jobType = jobTypeList.get(i).getName();
                        checkPos = i;
                    }
                }
            }
            if (PublicUtil.isEmpty(jobType)) jobType = "待完善";
            tvJob.setText(jobType);
        }
    }

    /**
     * Redraws from StaticUser each time the screen returns, so changes saved by the pickers or the
     * edit screens show here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setDefaultAccount();
    }


    /**
     * 异步压缩图片
     */
    class ComPressPic extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("压缩图片中");
        }

        /**
         * Only the first path is used; any exception is logged and gives null, which onPostExecute
         * treats as a failure.
         */
        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {
                s = PictureUtil.pathCompress(params[0]);
            } catch (Exception e) {
                LogUtils.e("压缩图片失败", e);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String string) {
            // Runs on the main thread: it closes the compression dialog before the upload opens
            // its own.
            super.onPostExecute(string);
            dismissLoadingDialog();
            if (PublicUtil.isNotEmpty(string)) {
                uploadPortrait(string);
            } else {
                ToastStr("压缩图片失败");
            }
        }
    }

}
