/*
 * Lists fuel records, one row each with the record time and the money, litres and mileage written
 * with Chinese labels and units. Rows are inflated with the context given to the constructor and
 * recycled through an OilChargeHolder kept in the row's tag.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.OilCharge;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 加油记录：时间、金额、油量和里程
 */
public class OilChargeAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    private List<OilCharge> list;

    public OilChargeAdapter(Context context, List<OilCharge> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        OilChargeHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself; the parent
            // is passed only so the layout's params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oil_charge, parent, false);
            holder = new OilChargeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OilChargeHolder) convertView.getTag();
        }
        OilCharge charge = list.get(position);
        holder.time.setText("" + charge.getRecordTime());
        // Example: money 200 and liter 30.5 give "加油金额：200元" and "加油量：30.5L"; a null value prints
        // as null.
        holder.money.setText("加油金额：" + charge.getMoney() + "元");
        holder.volume.setText("加油量：" + charge.getLiter() + "L");
        holder.mileage.setText("里程：" + charge.getMileage() + "km");
        return convertView;
    }

    class OilChargeHolder {
        @Bind(R.id.item_oilcharge_time)
        TextView time;
        @Bind(R.id.item_oilcharge_money)
        TextView money;
        @Bind(R.id.item_oilcharge_volume)
        TextView volume;
        @Bind(R.id.item_oilcharge_mileage)
        TextView mileage;

        OilChargeHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
