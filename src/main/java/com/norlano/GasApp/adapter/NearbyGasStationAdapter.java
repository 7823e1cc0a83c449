/*
 * Binds GDStation entries to rows that show the name, the location and the distance in kilometres.
 * The station whose id equals the stationId passed to the constructor gets a different control
 * icon from all the others. Each row's holder is cached in the view tag and reused when the row is
 * recycled.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.GDStation;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 附近的加油站适配器
 */
public class NearbyGasStationAdapter extends BaseAdapter {

    private Context context;
    private List<GDStation> stationList;
    /**
     * Both holder and station are reassigned on each getView call and only describe the row being
     * bound.
     */
    private NearbyGasStationHolder holder;
    private GDStation station;

    /**
     * Id of the station to highlight; compared with each station's id in getView.
     */
    private String stationId;
    public NearbyGasStationAdapter(Context context, List<GDStation> stationList,String stationId) {
        this.context = context;
        this.stationList = stationList;
        this.stationId = stationId;
    }

    @Override
    public int getCount() {
        return stationList != null ? stationList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null: rows are bound directly from stationList in getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gasstation_alwaysgo,parent,false);
            holder = new NearbyGasStationHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (NearbyGasStationHolder) convertView.getTag();
        }
        station = stationList.get(position);

        holder.name.setText(""+station.getName());
        holder.address.setText(""+station.getLocation());
        LogUtils.e("k m:"+station.getDistance());
        // The distance is divided by 1000 before it is formatted with a km suffix; for example,
        // 1530 becomes 1.53 before PublicUtil.getTwoPoint formats it.
        holder.distance.setText(PublicUtil.getTwoPoint(station.getDistance()/1000d) + "km");

        // A null stationId never equals a station id, so then every row gets the red add icon.
        if (station.getId().equals(stationId)){
            holder.item_ago_ctrl.setBackgroundResource(R.drawable.alwaysgo_circle_green);
        }else {
            holder.item_ago_ctrl.setBackgroundResource(R.drawable.alwaysgo_circle_red_add);
        }

        return convertView;
    }



    class NearbyGasStationHolder{
        @Bind(R.id.item_ago_name)
        TextView name;
        @Bind(R.id.item_ago_address)
        TextView address;
        @Bind(R.id.item_ago_distance)
        TextView distance;
        @Bind(R.id.item_ago_add)
        LinearLayout addLayout;
        @Bind(R.id.item_ago_ctrl)
        ImageView item_ago_ctrl;

        public NearbyGasStationHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

}
