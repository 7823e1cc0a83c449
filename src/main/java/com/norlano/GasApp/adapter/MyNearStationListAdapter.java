/*
 * Backs a ListView of nearby gas stations. Every row shows name, address and rounded distance.
 * Cooperating stations add an order count, group-buy and offer badges and prices, and other
 * stations get a navigation button instead. getView reuses the holder kept in the row's tag and
 * sets visibilities in both branches, so recycled rows drop the previous station's state. Tapping
 * the navigation button builds one-point start and end lists from the user's stored position and
 * the station's coordinates, and starts SimpleNaviActivity with them in a Bundle.
 */
package com.norlano.GasApp.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.navi.model.NaviLatLng;
import com.norlano.GasApp.activity.SimpleNaviActivity;
import com.norlano.GasApp.bean.MyStationList;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyNearStationListAdapter extends BaseAdapter {
    /**
     * Reused on every navigation tap; each tap clears and refills it, so a launch carries a single
     * start point.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    public List<MyStationList> list;
    /**
     * Holds the holder of the row last passed through getView; every call reassigns it, so it only
     * has meaning within that call.
     */
    public ViewHolder viewHolder;
    public MyNearStationListAdapter(List<MyStationList> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is null or the position is out of range, unlike getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated and its holder stored as the tag; a recycled row returns the
        // holder stored when it was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearstationlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // 加油站名称
        viewHolder.stationName.setText("" + list.get(position).getName());
        // 加油站地址
        viewHolder.address.setText("" + list.get(position).getLocation());
        // 当前位置到加油站地距离
        double distance = list.get(position).getDistance() / 1000.0;
        // Distance arrives in metres and is shown in kilometres, rounded half-up to two places.
        // 1234 m gives 1.234, then 1.23; 1567 m gives 1.567, then 1.57.
        double roundedDistance = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        viewHolder.distance.setText(roundedDistance + "km");
        // isCooperate != 0代表合作的加油站
        if (0 != list.get(position).getIsCooperate()) {
            // 一定时间内的订单量
            if (list.get(position).getConsumeOrder() < 1000) {
                // Counts below 1000 are shown with 1000 added, so 25 orders read as 1025单. Counts
                // from 1000 up are shown as they are.
                viewHolder.nearstationlist_ordernum.setText("" +
                        (list.get(position).getConsumeOrder() + 1000) + "单");
            } else {
                viewHolder.nearstationlist_ordernum.setText("" +
                        (list.get(position).getConsumeOrder()) + "单");
            }
            // 订单量为0时隐藏，否则显示
            if (list.get(position).getConsumeOrder() == 0) {
                // A count of exactly zero would read 1000单 above, but the label is hidden in that
                // case.
                viewHolder.nearstationlist_ordernum.setVisibility(View.GONE);
            } else {
                viewHolder.nearstationlist_ordernum.setVisibility(View.VISIBLE);
            }

            // Cooperating stations show the price and hide the navigation button that a recycled
            // non-cooperating row may have made visible.
            viewHolder.nearstationlist_godst.setVisibility(View.GONE);
            viewHolder.nearstationlist_price.setVisibility(View.VISIBLE);

            // 团购
            if (list.get(position).isGroupbuy()) {
                // The badge and its container are toggled together.
                viewHolder.nearstationlist_tuan.setVisibility(View.VISIBLE);
                viewHolder.nearstationlist_tuan_ll.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nearstationlist_tuan.setVisibility(View.GONE);
                viewHolder.nearstationlist_tuan_ll.setVisibility(View.GONE);
            }

            // 优惠标题
            if (!PublicUtil.isEmpty(list.get(position).getPreferentialTitle())) {
                // The offer title and its container appear only when the title is not empty.
                viewHolder.nearstationlist_preferentialTitle.setVisibility(View.VISIBLE);
                viewHolder.nearstationlist_preferentialTitle.setText(list.get(position).getPreferentialTitle());
                viewHolder.nearstationlist_preferentialTitle_ll.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nearstationlist_preferentialTitle.setVisibility(View.GONE);
                viewHolder.nearstationlist_preferentialTitle_ll.setVisibility(View.GONE);
            }

            // The divider is hidden only when there is neither a group buy nor an offer title,
            // that is, when both areas above it are gone.
            if (!list.get(position).isGroupbuy() && PublicUtil.isEmpty(list.get(position).getPreferentialTitle())) {
                viewHolder.nearstationlist_divider.setVisibility(View.GONE);
            } else {
                viewHolder.nearstationlist_divider.setVisibility(View.VISIBLE);
            }

            // 优品价为0时
            if (list.get(position).getYoupinPrice() == 0) {
                // With a youpin price of zero, the drop label is hidden and the pump price is
                // shown, or 暂无价格 when the pump price is also zero.
                viewHolder.nearstationlist_minusprice.setVisibility(View.GONE);
                if (list.get(position).getPrice_() != 0.0) {
                    viewHolder.nearstationlist_price.setText(list.get(position).getPrice_() + "元/升");
                } else {
                    viewHolder.nearstationlist_price.setText("暂无价格");
                }
            } else {
                // 计算油机价与优品价的差值
                String priceDrop = PublicUtil.getTwoPoint(list.get(position).getPrice_() - list.get(position).getYoupinPrice());
                // The drop is the pump price minus the youpin price, as formatted by
                // PublicUtil.getTwoPoint. If that text is "0.00", no drop label appears; a text of
                // "0.30" would read 已降0.30元/升. Either way, the youpin price is the one displayed.
                if ("0.00".equals(priceDrop)) {
                    viewHolder.nearstationlist_minusprice.setVisibility(View.GONE);
                    viewHolder.nearstationlist_price.setText(list.get(position).getYoupinPrice() + "元/升");
                } else {
                    viewHolder.nearstationlist_minusprice.setVisibility(View.VISIBLE);
                    viewHolder.nearstationlist_minusprice.setText("已降" + priceDrop + "元/升");
                    viewHolder.nearstationlist_price.setText(list.get(position).getYoupinPrice() + "元/升");
                }
            }
        } else {
            // 非合作加油站，只显示导航按钮
            viewHolder.nearstationlist_ordernum.setVisibility(View.GONE);
            // These visibilities mirror the cooperating branch, so a recycled row loses its order
            // count, price, drop, divider, group-buy and offer areas.
            viewHolder.nearstationlist_godst.setVisibility(View.VISIBLE);
            viewHolder.nearstationlist_price.setVisibility(View.GONE);
            viewHolder.nearstationlist_price.setVisibility(View.GONE);
            viewHolder.nearstationlist_minusprice.setVisibility(View.GONE);

            viewHolder.nearstationlist_divider.setVisibility(View.GONE);
            viewHolder.nearstationlist_tuan_ll.setVisibility(View.GONE);
            viewHolder.nearstationlist_preferentialTitle_ll.setVisibility(View.GONE);

            // The listener is attached only in this branch; cooperating rows hide the button
            // instead of removing it. StaticUser.myLat and myLng are read at tap time, not at bind
            // time.
            viewHolder.nearstationlist_godst.setOnClickListener(v -> {
                // 起点经纬度
                NaviLatLng mNaviStart = new NaviLatLng(StaticUser.myLat, StaticUser.myLng);
                // 目标点经纬度
                String desLat = list.get(position).getLatitude();
                String desLng = list.get(position).getLongitude();
                // Coordinates are stored as strings; Double.parseDouble throws if either is null
                // or not a number.
                NaviLatLng mNaviEnd = new NaviLatLng(Double.parseDouble(desLat),Double.parseDouble(desLng));

                // Clearing before adding keeps exactly one point in each list, even after repeated
                // taps.
                mStartPoints.clear();
                mStartPoints.add(mNaviStart);
                mEndPoints.clear();
                mEndPoints.add(mNaviEnd);

                Bundle bundle = new Bundle();
                // Both lists go into the Bundle as parcelable lists under StartNvi and EndNvi;
                // putParcelableArrayList requires NaviLatLng to be Parcelable.
                bundle.putParcelableArrayList("StartNvi",mStartPoints);
                bundle.putParcelableArrayList("EndNvi",mEndPoints);

                // The parent's context starts the activity. The position was captured at bind
                // time, so a tap resolves whatever station sits at that index of the list when
                // tapped.
                Intent intent = new Intent(parent.getContext(),SimpleNaviActivity.class);
                intent.putExtras(bundle);

                parent.getContext().startActivity(intent);
            });
        }
        return convertView;
    }

    /**
     * Each field maps to a layout id; address is bound to nearstationlist_tuangouaddress.
     */
    class ViewHolder {
        @Bind(R.id.nearstation_list_name)
        TextView stationName;
        @Bind(R.id.nearstationlist_ordernum)
        TextView nearstationlist_ordernum;
        @Bind(R.id.nearstationlist_tuangouaddress)
        TextView address;
        @Bind(R.id.nearstationlist_distance)
        TextView distance;
        @Bind(R.id.nearstationlist_preferentialTitle)
        TextView nearstationlist_preferentialTitle;
        @Bind(R.id.nearstationlist_preferentialTitle_ll)
        LinearLayout nearstationlist_preferentialTitle_ll;
        @Bind(R.id.nearstationlist_minusprice)
        TextView nearstationlist_minusprice;
        @Bind(R.id.nearstationlist_price)
        TextView nearstationlist_price;
        @Bind(R.id.nearstationlist_divider)
        View nearstationlist_divider;
        @Bind(R.id.nearstationlist_tuan)
        TextView nearstationlist_tuan;
        @Bind(R.id.nearstationlist_godst)
        ImageView nearstationlist_godst;
        @Bind(R.id.nearstationlist_tuan_ll)
        LinearLayout nearstationlist_tuan_ll;

        public ViewHolder(View v) {
            // No superclass constructor is involved, since this holder is a plain object kept in
            // the row's tag.
            ButterKnife.bind(this,v);
        }
    }
}
