/*
 * Lists recommended GDStation results with name, location and distance, using the same simple
 * station layout as IcStationAdapter. Rows are inflated with the constructor's context and
 * recycled through a StationHolder kept in the view tag; each bind rewrites all three fields, so
 * recycled rows carry nothing over.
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

import com.norlano.GasApp.bean.GDStation;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 推荐油站列表：名称、地址和距离
 */
public class StationListAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list shows as an empty list.
     */
    private List<GDStation> list;
    private Context context;

    public StationListAdapter(List<GDStation> list, Context context) {
        this.list = list;
        this.context = context;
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
        StationHolder holder;
        // A fresh row is built only when the list view has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_station_simple, parent, false);
            holder = new StationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationHolder) convertView.getTag();
        }
        GDStation station = list.get(position);
        holder.name.setText("" + station.getName());
        holder.address.setText("" + station.getLocation());
        // The distance arrives in metres and is shown in km.
        holder.distance.setVisibility(View.VISIBLE);
        // Example: a distance of 2350 divides to 2.35 before PublicUtil.getTwoPoint formats it and
        // km is appended; dividing by 1000d keeps the fraction even if the distance is an integer
        // type.
        holder.distance.setText(PublicUtil.getTwoPoint(station.getDistance() / 1000d) + "km");
        return convertView;
    }

    class StationHolder {
        @Bind(R.id.item_station_name)
        TextView name;
        @Bind(R.id.item_station_address)
        TextView address;
        @Bind(R.id.item_station_distance)
        TextView distance;

        StationHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
