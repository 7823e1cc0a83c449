/*
 * Lets a driver choose one of three apps, upload a screenshot, and submit it for authentication.
 * The tab row and the three-page pager stay in step through setNewApp, which records the chosen
 * index in thirdParty. The upload button opens a single-image selector, but only when the intent
 * gave certificationType 1. Each picked path is compressed on a background task, and the result is
 * posted as a multipart upload together with the stored user id, certificationType and
 * thirdParty+1. On success the activity posts a CarAuthEvent and closes itself and
 * DriverAuthTypeActivity.
 */
package com.norlano.GasApp.activity.driverauth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.reset.AuthService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.event.CarAuthEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.FileUtils;
import com.norlano.GasApp.utils.PictureUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.imageselector.GetImageSelectorConfig;
import com.norlano.GasApp.view.imageselector.ImageConfig;
import com.norlano.GasApp.view.imageselector.ImageSelector;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SpecialDriverAuthActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.screen_pager)
    ViewPager screenPager;
    //滴滴
    @Bind(R.id.spauth_dd_img)
    ImageView spauthDdImg;
    @Bind(R.id.spauth_dd_tv)
    TextView spauthDdTv;
    //易到
    @Bind(R.id.spauth_yd_img)
    ImageView spauthYdImg;
    @Bind(R.id.spauth_yd_tv)
    TextView spauthYdTv;
    //神州
    @Bind(R.id.spauth_sz_img)
    ImageView spauthSzImg;
    @Bind(R.id.spauth_sz_tv)
    TextView spauthSzTv;

    @Bind(R.id.spauth_dd_tag)
    ImageView spauthDdTag;
    @Bind(R.id.spauth_yd_tag)
    ImageView spauthYdTag;
    @Bind(R.id.spauth_sz_tag)
    ImageView spauthSzTag;

    /**
     * Holds whichever page instantiateItem inflated most recently; each call overwrites it.
     */
    private View exampleView;
    private Bundle mBundle;

    /**
     * Stays at -1 when the intent has no "certificationType" extra; only the value 1 lets the
     * upload button open the selector.
     */
    private int certificationType = -1;
    /**
     * Index of the selected app, from 0 to 2; it starts at 0, the pager's first page. It is sent
     * to the server as thirdParty+1, so the server receives 1, 2 or 3.
     */
    private int thirdParty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_driver_auth);
        // Binding must come before setTitleBar and initView, because both of them use the bound
        // fields right away.
        ButterKnife.bind(this);
        setTitleBar();
        certificationType = getIntent().getIntExtra("certificationType",-1);
        initView();
    }
    public void setTitleBar() {
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStackUtils.getInstance().killActivity(SpecialDriverAuthActivity.this);
            }
        });
        selfTitleBar.setLeftTvText("上传截图");
    }

    public void initView() {
        // With three pages and a limit of 2, every page is within reach of any current page. Once
        // created, no page is ever dropped.
        screenPager.setOffscreenPageLimit(2);
        screenPager.setAdapter(new ScrollViewPager());
        screenPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the tab highlight here. After a tab click, setNewApp has already
                // stored the index, so the repeat call here changes nothing.
                setNewApp(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.spauth_dd_layout,R.id.spauth_yd_layout,R.id.spauth_sz_layout,R.id.screen_upload_btn})
    public void doOnClick(View view){
        switch (view.getId()){
            case R.id.spauth_dd_layout:
                // The highlight is updated before the pager moves, so the onPageSelected callback
                // sees thirdParty already equal to the new index.
                setNewApp(0);
                screenPager.setCurrentItem(0);
                break;
            case R.id.spauth_yd_layout:
                setNewApp(1);
                screenPager.setCurrentItem(1);
                break;
            case R.id.spauth_sz_layout:
                setNewApp(2);
                screenPager.setCurrentItem(2);
                break;
            case R.id.screen_upload_btn:
                // Any other value, including the -1 default, only shows the error toast.
                if(certificationType == 1){
                    // The chosen image comes back through onActivityResult, which accepts only
                    // ImageConfig.REQUEST_CODE.
                    ImageSelector.open(SpecialDriverAuthActivity.this, GetImageSelectorConfig.getSingleSelect(getApplicationContext()));// 启动图片选择器
                }else{
                    ToastStr("认证类型错误");
                }
                break;
        }
    }

    /**
     * Highlights the tab for newApp and restores the previous tab, doing nothing if newApp is
     * already selected. For example, with thirdParty 0 and newApp 2, the Sz icon loses its
     * padding, gets the select drawable, yellow text and a visible tag. The Dd icon is padded,
     * switched to unselect, turned gray and its tag hidden, and thirdParty becomes 2.
     */
    public void setNewApp(int newApp){
        if(newApp != thirdParty){
            // The padding is used only on the tab being cleared, to shrink its icon inside its
            // bounds.
            int padidngWidth = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
            //重置新的代驾APP
            switch (newApp){
                case 0:
                    spauthDdImg.setPadding(0,0,0,0);
                    spauthDdImg.setImageResource(R.drawable.auth_dd_select);
                    spauthDdTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.upin_yellow));
                    spauthDdTag.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    spauthYdImg.setPadding(0,0,0,0);
                    spauthYdImg.setImageResource(R.drawable.auth_yd_select);
                    spauthYdTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.upin_yellow));
                    spauthYdTag.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    spauthSzImg.setPadding(0,0,0,0);
                    spauthSzImg.setImageResource(R.drawable.auth_sz_select);
                    spauthSzTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.upin_yellow));
                    spauthSzTag.setVisibility(View.VISIBLE);
                    break;
            }

            //重置旧的代驾APP
            switch (thirdParty){
                case 0:
                    spauthDdImg.setPadding(padidngWidth,padidngWidth,padidngWidth,padidngWidth);
                    spauthDdImg.setImageResource(R.drawable.auth_dd_unselect);
                    spauthDdTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.upoil_PrimaryColor_gray));
                    spauthDdTag.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    spauthYdImg.setPadding(padidngWidth,padidngWidth,padidngWidth,padidngWidth);
                    spauthYdImg.setImageResource(R.drawable.auth_yd_unselect);
                    spauthYdTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.upoil_PrimaryColor_gray));
                    spauthYdTag.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    spauthSzImg.setPadding(padidngWidth,padidngWidth,padidngWidth,padidngWidth);
                    spauthSzImg.setImageResource(R.drawable.auth_sz_unselect);
                    spauthSzTv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.upoil_PrimaryColor_gray));
                    spauthSzTag.setVisibility(View.INVISIBLE);
                    break;
            }
            // The index is assigned last so that the second switch still sees the old value.
            thirdParty = newApp;
        }
    }

    /**
     * Builds all three pages from the same layout; they differ only in the instruction text.
     */
    class ScrollViewPager extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching to the container; it is added below.
            exampleView = getLayoutInflater().inflate(R.layout.layout_driver_screen, container, false);
            switch (position) {
                case 0:
                    ((TextView)exampleView.findViewById(R.id.auth_example_tv)).setText("如图所示，请打开滴滴/优步司机端\"个人资料\"页面进行截图");
                    break;
                case 1:
                    ((TextView)exampleView.findViewById(R.id.auth_example_tv)).setText("如图所示，请打开易到司机端\"个人资料\"页面进行截图");
                    break;
                case 2:
                    ((TextView)exampleView.findViewById(R.id.auth_example_tv)).setText("如图所示，请打开神州专车司机端\"个人资料\"页面进行截图");
                    break;
            }
            container.removeView(exampleView);
            container.addView(exampleView);
            // Returning the view itself is what lets isViewFromObject match page and key by
            // identity.
            return exampleView;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored if the request code differs, if the user cancelled, or if data is
        // missing.
        if (requestCode == ImageConfig.REQUEST_CODE&&resultCode == RESULT_OK&&data!=null) {
            List<String> pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
            if(pathList != null && pathList.size() >0){
                // Each non-empty path starts its own compression task, and each finished
                // compression starts its own upload.
                for(String fullpath : pathList){
                    if(PublicUtil.isNotEmpty(fullpath)){
                        System.gc();
                        new ComPressPic().execute(fullpath);//压缩图片
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     * @param path
     */
    public void doUploadPic(String path) {
        File file = new File(path);
        RequestBody photo = RequestBody.create(MediaType.parse(FileUtils.getMediaType(file)), file);
        // The part is sent under the form field "image" and keeps the file's own name.
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("image",""+file.getName(), photo);
        BaseApi.getRetrofit(AuthService.class)
                .uploadDriverAuth(Hawk.get("id", ""),certificationType,(thirdParty+1),photoPart)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(SpecialDriverAuthActivity.this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog opened here is closed in onFinish.
                        showLoadingDialog("提交认证资料");
                    }

                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        // The event is posted before both activities are closed, so listeners get
                        // it while the auth screens are still on the stack.
                        ToastStr("认证资料提交成功,我们将于3-5个工作日内完成审核");
                        BusProvider.getInstance().post(new CarAuthEvent());
                        AppStackUtils.getInstance().killActivity(SpecialDriverAuthActivity.class);
                        AppStackUtils.getInstance().killActivity(DriverAuthTypeActivity.class);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Concatenation turns a null msg into "null", which ToastStr does not show.
                        ToastStr(""+msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog whether the request succeeded or failed.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 异步压缩照片
     */
    class ComPressPic extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is closed in onPostExecute before the upload opens its own.
            showLoadingDialog("压缩图片中");
        }

        @Override
        protected String doInBackground(String... params) {
            // Empty is the failure value: a compression exception is logged and leaves this
            // unchanged, and onPostExecute then shows the failure toast.
            String bitpath = "";
            try {
                // Only the first argument is used; the caller passes one path per task.
                bitpath = PictureUtil.pathCompress(params[0]);
            } catch (Exception e) {
                LogUtils.e("压缩图片失败",e);
            }
            return bitpath;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            dismissLoadingDialog();
            if(PublicUtil.isNotEmpty(string)){
                doUploadPic(string); //上传压缩后的图片
            }else{
                ToastStr("压缩图片失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs PictureUtil's temporary-picture cleanup before the base class finishes destruction.
        PictureUtil.deleteTemPicture();
        super.onDestroy();
    }

}
