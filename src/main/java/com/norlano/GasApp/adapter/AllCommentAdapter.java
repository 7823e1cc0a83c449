/*
 * Shows station comments, one row each: avatar, nickname, text, date and star score, plus at most
 * one reply block. getView inflates a row only when no recycled view is given, and keeps its
 * ViewHolder in the view tag. The reply block picks the official reply first and the station's
 * reply second. Either reply gets a label prefix whose first four characters are painted in the
 * app's yellow.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.Comment;
import com.norlano.GasApp.utils.PublicUtil;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AllCommentAdapter extends BaseAdapter{
    /**
     * The context given to the constructor is used both for the inflater and for resolving the
     * reply color.
     */
    Context mContext;
    List<Comment> list;
    LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;
    public AllCommentAdapter(Context context, List<Comment> list) {
        this.mContext = context;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // One row per comment; the list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_gasstation_comment, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.tv_name.setText(list.get(position).getNickName());
        viewHolder.tv_comment.setText(list.get(position).getContent());
        // Only the part of createTime before the first space is shown, so a "date time" value
        // shows just the date.
        viewHolder.tv_time.setText(list.get(position).getCreateTime().split(" ")[0]);
        viewHolder.rb_score.setRating(list.get(position).getScore());
        Glide.with(parent.getContext()).load("https://api.example" + list.get(position).getHeadURL()).bitmapTransform(new CropCircleTransformation(parent.getContext())).
                error(R.drawable.round_griaffe_true).placeholder(R.drawable.round_griaffe_true).into(viewHolder.item_allcomment_head);

        /**** 判断 1 显示回复    2显示哪个回复     3显示回复内容  *****/
        SpannableStringBuilder style_yonghu = null;
        // The color is resolved on every row through the context's resources.
        int upim_yellow = mContext.getResources().getColor(R.color.upin_yellow);
        // When both replies are empty the block is hidden. When both are present only the official
        // one is shown.
        if (!PublicUtil.isNotEmpty(list.get(position).getOfficialReplyContent())
                && (!PublicUtil.isNotEmpty(list.get(position).getReplyContent()))) {
            viewHolder.comment_reply.setVisibility(View.GONE);
        } else if (PublicUtil.isNotEmpty(list.get(position).getOfficialReplyContent())) {
            style_yonghu = new SpannableStringBuilder("官方回复：" + list.get(position).getOfficialReplyContent());
            // Span 0 to 4 covers the four label characters and leaves the colon and the reply text
            // in the default color.
            style_yonghu.setSpan(new ForegroundColorSpan(upim_yellow), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
            viewHolder.comment_reply_text.setText(style_yonghu);
            // Set to VISIBLE explicitly because a recycled row may have been hidden by an earlier
            // comment that had no reply.
            viewHolder.comment_reply.setVisibility(View.VISIBLE);

        } else if (PublicUtil.isNotEmpty(list.get(position).getReplyContent())) {
            // Reached only when the official reply is empty and the station reply isn't.
            style_yonghu = new SpannableStringBuilder("油站回复：" + list.get(position).getReplyContent());
            style_yonghu.setSpan(new ForegroundColorSpan(upim_yellow), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色

            viewHolder.comment_reply_text.setText(style_yonghu);
            viewHolder.comment_reply.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * ButterKnife binds these fields from the row's IDs. comment_reply is the container that is
     * shown or hidden, and comment_reply_text holds the label plus the reply.
     */
    class ViewHolder {
        @Bind(R.id.gasstation_comment_head)
        ImageView item_allcomment_head;
        @Bind(R.id.gasstation_comment_username)
        TextView tv_name;
        @Bind(R.id.gasstation_comment_text)
        TextView tv_comment;
        @Bind(R.id.gasstation_comment_time)
        TextView tv_time;
        @Bind(R.id.gasstation_comment_ratingbar)
        RatingBar rb_score;
        @Bind(R.id.comment_reply)
        LinearLayout comment_reply;  //商家回复component
        @Bind(R.id.comment_reply_text)
        TextView comment_reply_text;  //商家回复component

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
