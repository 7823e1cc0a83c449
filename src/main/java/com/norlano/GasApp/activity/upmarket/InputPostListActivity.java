/*
 * Lets a user publish a post, called 晒单, with a title, text and up to three photos, for the
 * package whose id arrives in the launching Intent. Pressing the title bar's right button runs
 * postCheck, which validates the fields and then starts ComPressPic to compress every picked photo
 * off the main thread. When every photo has compressed, doUploadPic sends the files, and the
 * string the server returns is passed to postShare, which submits the post. On success it opens
 * the post list, posts a refresh event for the home-page entry and finishes. imgList is shared by
 * the adapter, the picker result handler and the compression task, and compressList carries the
 * compressed paths from compression to upload.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.adapter.PostListAdapter;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.api.UploadFileService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.event.UpimLuckRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.FileUtils;
import com.norlano.GasApp.utils.PictureUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.MyGridView;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.XEditText;
import com.norlano.GasApp.view.imageselector.GetImageSelectorConfig;
import com.norlano.GasApp.view.imageselector.ImageConfig;
import com.norlano.GasApp.view.imageselector.ImageSelector;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The page has no save-state handling, so picked photos and typed text live only in these fields
 * for the activity's lifetime.
 */
public class InputPostListActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.postlist_title)
    XEditText postTitle;
    @Bind(R.id.postlist_content)
    XEditText postContent;
    @Bind(R.id.postlist_grid)
    MyGridView postGrid;

    private PostListAdapter plAdapter;
    private String commodityPeriodId;//发布的哪个套餐id
    /**
     * Full paths of the picked photos, in display order; the same list is handed to the adapter,
     * so changing it and calling notifyDataSetChanged updates the grid.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Compressed copies of imgList, index for index, filled by ComPressPic and read by
     * doUploadPic.
     */
    private List<String> compressList = new ArrayList<>();
    private int position = -1;//首页跳转过来，对应的条目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_postlist);
        ButterKnife.bind(this);
        setTitleBar();
        commodityPeriodId = getIntent().getStringExtra("commodityPeriodId");
        // Stays -1 when the launcher sent no Position, and that value is forwarded unchanged in
        // the refresh event.
        position = getIntent().getIntExtra("Position", -1);
        plAdapter = new PostListAdapter(this, imgList, new PostListAdapter.ImgSelectTypeListener() {
            @Override
            public void onImgTypeSelect(int type, int position) {
                if (type == 0) {//选择照片
                    // A select tap only opens the picker when it hits the cell just past the last
                    // photo; for example, with two photos only position 2 opens it.
                    if (position == imgList.size()) {
                        // The picker's limit is three minus the photos already held, so with one
                        // photo picked the user may add at most two more.
                        ImageSelector.open(InputPostListActivity.this, GetImageSelectorConfig.getMultiSelect(getApplicationContext(), 3 - imgList.size()));
                    }
                } else {//移除对应的照片
                    // Removes by index, so position must be a valid photo index here.
                    imgList.remove(position);
                    plAdapter.notifyDataSetChanged();
                }
            }
        });
        postGrid.setAdapter(plAdapter);
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("晒单");
        selfTitleBar.setRightTvText("发表");
        selfTitleBar.doRightTvClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发表检测
                postCheck();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //三方图片选择借助
        if ((requestCode == ImageConfig.REQUEST_CODE) && (resultCode == RESULT_OK) && (data != null)) {
            List<String> pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
            if (pathList != null && pathList.size() > 0) {
                for (String fullPath : pathList) {
                    // Empty paths are skipped, so imgList never holds an empty entry, and the grid
                    // is refreshed after each added path.
                    if (PublicUtil.isNotEmpty(fullPath)) {
                        imgList.add(fullPath);
                        plAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 晒单提交之前的检测
     */
    public void postCheck() {
        if (TextUtils.isEmpty(postTitle.getText().toString())) {
            ToastStr("未填写晒单标题");
        } else {
            // The title passes with 1 to 25 characters; a 26-character title reaches the
            // 25-character toast.
            if (!(postTitle.getText().toString().length() > 25)) {
                if (!TextUtils.isEmpty(postContent.getText().toString())) {
                    // Content must be 30 to 120 characters inclusive; 29 gives the too-short
                    // toast, 120 passes and 121 gives the too-long toast.
                    if (postContent.getText().toString().length() >= 30) {
                        if (postContent.getText().toString().length() <= 120) {
                            // Checks run in a fixed order, so the user sees only the first failing
                            // rule, and compression starts only when all of them pass.
                            if (imgList.size() > 0) {
                                System.gc();
                                new ComPressPic().execute();
                            } else {
                                ToastStr("至少选择一张图片");
                            }
                        } else {
                            ToastStr("晒单内容多于120字");
                        }
                    } else {
                        ToastStr("晒单内容少于30字");
                    }
                } else {
                    ToastStr("未填写晒单内容");
                }
            } else {
                ToastStr("晒单标题请保持在25字以内");
            }
        }
    }

    /**
     * 上传图片
     */
    public void doUploadPic() {
        List<MultipartBody.Part> param = new ArrayList<>();
        // One multipart part per compressed file, all under the form name "files" and each keeping
        // its own file name.
        for (int i = 0; i < compressList.size(); i++) {
            File file = new File(compressList.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtils.getMediaType(file)), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("files", file.getName() + "", requestBody);
            param.add(body);
        }
        // The stored user id, or an empty string if none is stored, is sent with the parts, and
        // the subscription is bound to the activity's destroy event.
        BaseApi.getRetrofit(UploadFileService.class)
                .postLuck(Hawk.get("id", ""), param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("开始上传图片");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The returned string is used as-is as the image argument of postShare; an
                        // empty reply stops the flow before the post is sent.
                        if (PublicUtil.isNotEmpty(s)) {
                            postShare(s);//图片上传完毕后，发送晒单
                        } else {
                            ToastStr("返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The server message is shown as given; prefixing with an empty string
                        // turns a null message into the text "null" instead of passing null.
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
     * 开始提交晒单内容
     */
    public void postShare(String imgPath) {
        // Title and content are read again from the fields at this moment, so edits made during
        // compression or upload are what get sent.
        BaseApi.getRetrofit(UpimMaketService.class)
                .postShare(Hawk.get("id", ""), commodityPeriodId,
                        postTitle.getText().toString(), postContent.getText().toString(), imgPath)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("发布分享晒单");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The post list is opened before this page finishes, and the event carries
                        // true plus the home-page position so that entry can be refreshed.
                        openActivity(PostListActivity.class);
                        BusProvider.getInstance().post(new UpimLuckRefreshEvent(true, position));//改变首页
                        finish();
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
     * 图片压缩
     */
    class ComPressPic extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 清除上一次提交留下的压缩结果
            compressList.clear();
            showLoadingDialog("压缩图片中");
        }

        @Override
        protected String doInBackground(String... params) {
            // The try wraps the whole loop, so the first failing photo stops compression of the
            // rest and leaves compressList shorter than imgList.
            try {
                for (int i = 0; i < imgList.size(); i++) {
                    compressList.add(PictureUtil.pathCompress(imgList.get(i)));
                }
            } catch (Exception e) {
                LogUtils.e("压缩图片失败", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            dismissLoadingDialog();
            // Upload runs only when every photo compressed; for example, with three photos and a
            // failure on the second, sizes are 1 against 3, so the partial list is cleared and the
            // failure toast is shown.
            if (compressList.size() == imgList.size()) {
                doUploadPic();
            } else {
                compressList.clear();
                ToastStr("压缩图片失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Temporary picture files are deleted when the page is destroyed, before the base class
        // finishes its own teardown.
        PictureUtil.deleteTemPicture();
        super.onDestroy();
    }
}
