/*
 * Full-screen pager over the "ImgList" URLs, opened at the "Position" extra. Each page is a fresh
 * ImageView that is added in instantiateItem and removed in destroyItem. Tapping any page closes
 * the screen. The "n/total" label is set once at start and then by the page-change listener.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.GasApp.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: the pictures of "ImgList" opened at "Position"; a tap closes it. An entry that is not
 * a URL (UserInfoActivity passes a resource number when there is no avatar) shows the default avatar.
 */
public class ImgPreviewActivity extends BaseActivity {
    private List<String> imgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        // Unchecked cast: the extra must be a serializable List of String. A missing extra becomes
        // an empty list, which gives zero pages.
        imgList = (List<String>) getIntent().getSerializableExtra("ImgList");
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        TextView indexTv = (TextView) findViewById(R.id.preview_index);
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The view itself is the page key returned by instantiateItem, so identity
                // comparison matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(ImgPreviewActivity.this);
                String url = imgList.get(position);
                // Only entries starting with "http" go through Glide, with the default avatar
                // shown on load error. A null or any other entry shows the default avatar
                // directly.
                if (url != null && url.startsWith("http")) {
                    Glide.with(ImgPreviewActivity.this).load(url).error(R.drawable.round_griaffe_true).into(img);
                } else {
                    img.setImageResource(R.drawable.round_griaffe_true);
                }
                img.setOnClickListener(v -> finish());
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the label adds one. Example: the third of five pages
                // shows "3/5".
                indexTv.setText((position + 1) + "/" + imgList.size());
            }
        });
        int position = getIntent().getIntExtra("Position", 0);
        // An out-of-range start falls back to the first page. Example: Position 4 with 3 images
        // opens page 0, labelled "1/3".
        if (position < 0 || position >= imgList.size()) {
            position = 0;
        }
        pager.setCurrentItem(position);
        // The label is set here directly rather than left to the listener. An empty list leaves it
        // blank.
        indexTv.setText(imgList.isEmpty() ? "" : (position + 1) + "/" + imgList.size());
    }
}
