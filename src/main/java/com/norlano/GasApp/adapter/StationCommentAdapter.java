/*
 * Renders station comments, each row showing a nickname, text, time, a rating bar, a round avatar
 * and, when present, one reply. getView reads every field from the comment at that position and
 * resets every view, including reply visibility, because rows are recycled through a ViewHolder
 * stored in the view tag. Replies come from two sources, and an official reply wins over a station
 * reply when both have text.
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

import com.norlano.GasApp.bean.GasStationComment;
import com.norlano.GasApp.utils.PublicUtil;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class StationCommentAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only points at the row currently being bound.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater mLayoutInflater;
	private List<GasStationComment> list;
	private Context mContext;

	public StationCommentAdapter(Context context, List<GasStationComment> list) {
		this.mContext = context;
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_gasstation_comment, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An empty nickname is written as blank text so a recycled row does not keep the previous
		// name.
		if (PublicUtil.isNotEmpty(list.get(position).getNickName())) {
			viewHolder.tv_name.setText("" + list.get(position).getNickName());
		} else {
			viewHolder.tv_name.setText("");
		}
		viewHolder.tv_comment.setText("" + list.get(position).getContent());
		viewHolder.tv_time.setText("" + list.get(position).getCreateTime());
		// The oil rating is turned into text and then parsed, so its text form must be a valid
		// float or parseFloat throws NumberFormatException.
		viewHolder.rb_score.setRating(Float.parseFloat("" + list.get(position).getOilMean()));
		// The avatar path is appended to a fixed host and cropped to a circle, and a round default
		// image covers loading and failure.
		Glide.with(parent.getContext())
				.load("https://api.gasstation.example" + list.get(position).getHeadUrl())
				.bitmapTransform(new CropCircleTransformation(parent.getContext()))
				.error(R.drawable.round_griaffe_true)
				.placeholder(R.drawable.round_griaffe_true)
				.into(viewHolder.item_allcomment_head);

        int upim_yellow = mContext.getResources().getColor(R.color.upin_yellow);
        // Hidden when neither reply has text; the visibility must be set each time because rows
        // are recycled.
        if (list.get(position).getOfficialReplyContent() == null && list.get(position).getReplyContent() == null) {
            viewHolder.comment_reply.setVisibility(View.GONE);
        } else {
            // The official reply is checked first, so if both replies have text only the official
            // one is shown.
            if (list.get(position).getOfficialReplyContent() != null && !"".equals(list.get(position).getOfficialReplyContent())) {
                SpannableStringBuilder style_yonghu = new SpannableStringBuilder("官方回复：" + list.get(position).getOfficialReplyContent());
                // Colors characters 0 to 3 of the five-character prefix, leaving the trailing
                // colon in the normal color.
                style_yonghu.setSpan(new ForegroundColorSpan(upim_yellow), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.comment_reply_text.setText(style_yonghu);
                viewHolder.comment_reply.setVisibility(View.VISIBLE);
            } else if (list.get(position).getReplyContent() != null && !"".equals(list.get(position).getReplyContent())) {
                SpannableStringBuilder style_yonghu = new SpannableStringBuilder("油站回复：" + list.get(position).getReplyContent());
                style_yonghu.setSpan(new ForegroundColorSpan(upim_yellow), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.comment_reply_text.setText(style_yonghu);
                viewHolder.comment_reply.setVisibility(View.VISIBLE);
            } else {
                viewHolder.comment_reply.setVisibility(View.GONE);
            }
        }


        return convertView;
	}

	class ViewHolder {

		@Bind(R.id.gasstation_comment_username)
		TextView tv_name;
		@Bind(R.id.gasstation_comment_text)
		TextView tv_comment;
		@Bind(R.id.gasstation_comment_time)
		TextView tv_time;
		@Bind(R.id.gasstation_comment_head)
		ImageView item_allcomment_head;
		@Bind(R.id.gasstation_comment_ratingbar)
		RatingBar rb_score;
		@Bind(R.id.comment_reply)
		LinearLayout comment_reply;
		@Bind(R.id.comment_reply_text)
		TextView comment_reply_text;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
