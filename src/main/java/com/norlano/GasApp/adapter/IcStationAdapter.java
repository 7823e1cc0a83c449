/*
 * Binds a list of IcStation records to rows of the shared simple station layout, showing each
 * station's name and location and hiding the distance field. The list is kept by reference, and
 * getView reuses recycled rows through a StationHolder stored in the row's tag, so a row view is
 * inflated and looked up only once. MyStationAdapter reuses all of this for favourite stations.
 */
package com.norlano.GasApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.IcStation;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 可使用IC卡的油站列表：名称和地址（收藏的油站同样显示）
 */
public class IcStationAdapter extends BaseAdapter {

    /**
     * The wildcard type lets subclasses pass a list of any IcStation subtype, such as a
     * List<MyStation>.
     */
    private List<? extends IcStation> list;

    public IcStationAdapter(List<? extends IcStation> list) {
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
        StationHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_simple, parent, false);
            holder = new StationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationHolder) convertView.getTag();
        }
        IcStation station = list.get(position);
        holder.name.setText("" + station.getName());
        holder.address.setText("" + station.getLocation());
        // Hidden on every bind, since StationListAdapter shows a distance in this same layout.
        holder.distance.setVisibility(View.GONE);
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
