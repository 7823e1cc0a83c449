/*
 * Fills each row of an invited-friends list from a List<InvitedFriend>. Each row shows a round
 * avatar loaded by Glide, the nickname, a masked phone number, a spending state and how long ago
 * the friend was bound. getView reuses recycled rows through a holder kept in the view tag. The
 * holder field therefore only refers to the row currently being filled.
 */
package com.norlano.GasApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.InvitedFriend;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.text.SimpleDateFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 邀请好友
 */
public class AcceptFriendAdapter extends BaseAdapter {

    /**
     * Held as given. A null list gives zero rows through getCount.
     */
    private List<InvitedFriend> friendList;
    /**
     * One pattern instance is reused for every row. bindTime must match it, minutes included, or
     * the fallback in getView runs.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private AcceptFriendHolder holder;

    public AcceptFriendAdapter(List<InvitedFriend> friendList) {
        this.friendList = friendList;
    }

    @Override
    public int getCount() {
        return friendList != null ? friendList.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accept_friend, parent, false);
            holder = new AcceptFriendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AcceptFriendHolder) convertView.getTag();
        }
        // The avatar path is appended to a fixed host prefix. The same drawable shows while
        // loading and on failure, and CropCircleTransformation crops the bitmap to a circle.
        Glide.with(parent.getContext()).load("https://api.example" + friendList.get(position).getHeadURL()).bitmapTransform(new CropCircleTransformation(parent.getContext())).
                error(R.drawable.round_griaffe_true).placeholder(R.drawable.round_griaffe_true).into(holder.img);
        holder.name.setText("" + friendList.get(position).getNickname());
        // Values longer than 7 characters keep the first three and everything from index 7, so
        // "12345678901" shows as "123****8901". Shorter or empty values are shown as they are.
        if (PublicUtil.isNotEmpty(friendList.get(position).getPhone()) && friendList.get(position).getPhone().length() > 7) {

            holder.phone.setText(friendList.get(position).getPhone().substring(0, 3) + "****" +
                    friendList.get(position).getPhone().substring(7, friendList.get(position).getPhone().length()));
        } else
            holder.phone.setText(friendList.get(position).getPhone());

        // Only 0 shows the consumed label; any other value shows the not-consumed label.
        if (friendList.get(position).getIsFirstGas() == 0)
            holder.state.setText("已消费");
        else holder.state.setText("未消费");

        // Parsing throws when bindTime is null or doesn't match the pattern. The catch then shows
        // the text before the first space, or nothing if bindTime is empty.
        try {
            holder.time.setText(TimeUtils.getInterval(format.parse(friendList.get(position).getBindTime()).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            if (PublicUtil.isNotEmpty(friendList.get(position).getBindTime()))
                holder.time.setText(friendList.get(position).getBindTime().split(" ")[0]);
            else holder.time.setText("");

        }

        return convertView;
    }

    /**
     * ButterKnife looks up these views once per inflated row, so reused rows skip the lookup.
     */
    class AcceptFriendHolder {

        @Bind(R.id.acpt_img)
        ImageView img;
        @Bind(R.id.acpt_name)
        TextView name;
        @Bind(R.id.acpt_phone)
        TextView phone;
        @Bind(R.id.acpt_state)
        TextView state;
        @Bind(R.id.acpt_time)
        TextView time;

        public AcceptFriendHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

}
