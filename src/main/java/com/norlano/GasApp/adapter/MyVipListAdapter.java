/*
 * Backs a ListView of the user's membership orders, one row per MyVip. Each row shows station name
 * and logo, expiry time, oil type, amount, plate number, serial number and a change-station
 * button. The expiry is the consume time moved one day later and shown to the minute, and an
 * unparsable time leaves that label empty. The button opens RecommendStaListActivity through the
 * supplied BaseActivity, passing this row's ids.
 */
package com.norlano.GasApp.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.RecommendStaListActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.MyVip;
import com.norlano.GasApp.utils.PublicUtil;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的会员列表
 * */
public class MyVipListAdapter extends BaseAdapter{
	public List<MyVip> list;
	/**
	 * Reassigned on every getView call and only valid within that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Used to open the next screen from the change-station button.
	 */
	public BaseActivity activity;
	
	public MyVipListAdapter(List<MyVip> list, BaseActivity activity) {
		this.list = list;
		this.activity = activity;
	}

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viplist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A value of 1 hides the change-station button and any other value shows it, which also
        // resets recycled rows.
        if (list.get(position).getIsUpdateVip() == 1) {
            viewHolder.bt_changeStation.setVisibility(View.GONE);
        } else {
            viewHolder.bt_changeStation.setVisibility(View.VISIBLE);
        }

        // 加油站名称
        viewHolder.stationName.setText(list.get(position).getName());

        // 截至日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Stays null when parsing fails, and the label below turns that into an empty string.
        Date date = null;
        try {
            // The consume time must match yyyy-MM-dd HH:mm:ss; a mismatch throws ParseException,
            // which skips the one-day shift.
            date = sdf.parse(list.get(position).getConsumeTime());
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);

            // 比原先增长一天
            cl.add(Calendar.DATE, 1);
            // Adding one calendar day keeps the clock time, so a consume time of 08:30:45 reads as
            // 08:30 on the following day. The display format drops the seconds.
            date = cl.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A parsed date shows as the shifted time followed by 前有效.
        viewHolder.vipTime.setText(date != null ? sdFormat.format(date) + "前有效" : "");

        // 申购的油品
        viewHolder.oilType.setText(PublicUtil.getOilType(list.get(position).getVipOilType()) + "号油");

        // 消费金额
        viewHolder.consumeMoney.setText(list.get(position).getConsumeMoney() + "元");

        // 车牌号
        viewHolder.carNum.setText(list.get(position).getCarnum());

        // 流水号
        viewHolder.orderNum.setText(list.get(position).getOrderId());

        // 加油站的logo
        Glide.with(parent.getContext())
                .load("https://app-server.example" + list.get(position).getLogo())
                .error(R.drawable.stationlogo)
                .placeholder(R.drawable.stationlogo)
                .into(viewHolder.stationLogo);

        // 跳转到推荐加油站列表页面
        viewHolder.bt_changeStation.setOnClickListener(view -> {
            // Values are read from the list when the button is tapped, using the position captured
            // at bind; both ids are passed as strings, and from is fixed to myvip.
            Bundle bundle = new Bundle();
            bundle.putString("from", "myvip");
            bundle.putString("consumeId", "" + list.get(position).getId());
            bundle.putString("stationId", "" + list.get(position).getStationId());
            // openActivity is a BaseActivity method and receives the target class and this Bundle.
            activity.openActivity(RecommendStaListActivity.class, bundle);
        });
        return convertView;
    }

    /**
     * Each field is filled by ButterKnife.bind from the row view in the constructor.
     */
    class ViewHolder {
        @Bind(R.id.vip_list_image)
        ImageView stationLogo;
        @Bind(R.id.my_vip_list_name)
        TextView stationName;
        @Bind(R.id.vip_list_time)
        TextView vipTime;
        @Bind(R.id.my_vip_consumeMoney)
        TextView consumeMoney;
        @Bind(R.id.my_vip_carNum)
        TextView carNum;
        @Bind(R.id.my_vip_oilType)
        TextView oilType;
        @Bind(R.id.my_vip_orderNum)
        TextView orderNum;
        @Bind(R.id.bt_changeStation)
        Button bt_changeStation;

        public ViewHolder(View v) {
            ButterKnife.bind(this,v);
        }
    }
}
