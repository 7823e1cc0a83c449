/*
 * Shows shared posts, one row per SharePost, reusing views through a tagged holder. Each row loads
 * a circle-cropped avatar from the static host and masks the phone with getPhone. It trims the
 * share time to its first part with getDate and fills the title, commodity name, period and
 * content. Up to three photos come from a bar-joined path string. getPhone and getDate return
 * their input unchanged when their pattern does not apply.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.SharePost;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PostAdapter extends BaseAdapter {

    private Context mContext;
    private PostHolder holder;
    private List<SharePost> spList;
    /**
     * Scratch field holding the post currently being bound; each getView call overwrites it.
     */
    private SharePost sPost;

    public PostAdapter(Context context, List<SharePost> spList) {
        this.mContext = context;
        this.spList = spList;
    }

    @Override
    public int getCount() {
        return (spList != null) ? spList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_post_layout, parent, false);
            holder = new PostHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PostHolder) convertView.getTag();
        }
        sPost = spList.get(position);
        // The avatar path is appended to the static host and cropped to a circle; one round
        // drawable serves as both placeholder and error image.
        Glide.with(parent.getContext()).load("https://static.fuelpay.example" + sPost.getHeadUrl())
                .bitmapTransform(new CropCircleTransformation(parent.getContext()))
                .error(R.drawable.round_griaffe_true)
                .placeholder(R.drawable.round_griaffe_true).into(holder.avastar);

        holder.phone.setText(getPhone(sPost.getPhone()));
        holder.date.setText(getDate(sPost.getShareTime()));
        holder.title.setText("" + sPost.getTitle());
        holder.name.setText("" + sPost.getCommodityName());
        holder.idNo.setText("商品期数：" + sPost.getCommodityPeriodNumber());
        holder.content.setText("" + sPost.getContent());

        try {
            // photo paths are joined with '|'
            String[] aImg = sPost.getPhoto().split("\\|");
            // split takes a regex, so the bar must stay escaped; an unescaped "|" would split
            // between every character. More than three entries show the first three.
            if (aImg.length == 1) {
                // A single path fills only the first image. An empty photo string also lands here,
                // because splitting "" yields one empty entry, so the bare host URL is requested
                // and the error placeholder shows.
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.GONE);
                holder.img3.setVisibility(View.GONE);
                Glide.with(parent.getContext()).load("https://static.fuelpay.example" + aImg[0])
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder).into(holder.img1);
            } else if (aImg.length == 2) {
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.GONE);
                Glide.with(parent.getContext()).load("https://static.fuelpay.example" + aImg[0])
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder).into(holder.img1);
                Glide.with(parent.getContext()).load("https://static.fuelpay.example" + aImg[1])
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder).into(holder.img2);
                // Clears any bitmap a recycled row left in the third slot, although the slot is
                // hidden in this case. A string made only of bars splits to zero entries, matches
                // no branch, and keeps the reused row's visibility.
                holder.img3.setImageBitmap(null);
            } else if (aImg.length >= 3) {
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                Glide.with(parent.getContext()).load("https://static.fuelpay.example" + aImg[0])
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder).into(holder.img1);
                Glide.with(parent.getContext()).load("https://static.fuelpay.example" + aImg[1])
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder).into(holder.img2);
                Glide.with(parent.getContext()).load("https://static.fuelpay.example" + aImg[2])
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder).into(holder.img3);
            }
        } catch (Exception e) {
            // A failure above, such as a null photo, is logged and the row shows no images.
            LogUtils.e("分裂数组失败");
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Masks characters 4 to 7 of numbers longer than seven characters, so "13812345678" becomes
     * "138****5678". Empty, null or short values are returned as they are.
     */
    public String getPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() > 7) {
                return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            }
        }
        return phone;
    }

    /**
     * Keeps only the text before the space when splitting on spaces gives exactly two parts, such
     * as the date of a "yyyy-MM-dd HH:mm:ss" value. Any other shape is returned unchanged.
     */
    public String getDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] adate = date.split(" ");
            if (adate.length == 2) {
                return adate[0];
            }
        }
        return date;
    }

    /**
     * Views bound by ButterKnife; one holder is kept in each inflated view's tag.
     */
    class PostHolder {

        @Bind(R.id.post_item_title)
        TextView title;
        @Bind(R.id.post_item_name)
        TextView name;
        @Bind(R.id.post_item_content)
        TextView content;
        @Bind(R.id.post_item_img1)
        ImageView img1;
        @Bind(R.id.post_item_img2)
        ImageView img2;
        @Bind(R.id.post_item_img3)
        ImageView img3;
        @Bind(R.id.post_item_avastar)
        ImageView avastar;
        @Bind(R.id.post_item_phone)
        TextView phone;
        @Bind(R.id.post_item_date)
        TextView date;
        @Bind(R.id.post_item_idno)
        TextView idNo;


        public PostHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
