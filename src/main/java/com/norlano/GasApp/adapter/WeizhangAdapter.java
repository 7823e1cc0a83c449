/*
 * Lists traffic violation records, one row each with date, area and act as plain text and the
 * points and fine with Chinese labels. Rows come from the constructor's context and are recycled
 * through a WeizhangHolder kept in the view tag; every bind sets all five fields.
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

import com.norlano.GasApp.bean.WeizhangRecord;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 违章记录：时间、地点、行为、扣分和罚款
 */
public class WeizhangAdapter extends BaseAdapter {

    private Context context;
    private List<WeizhangRecord> list;

    public WeizhangAdapter(Context context, List<WeizhangRecord> list) {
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
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeizhangHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout params while leaving it to
            // the list view to add the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weizhang, parent, false);
            holder = new WeizhangHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeizhangHolder) convertView.getTag();
        }
        WeizhangRecord record = list.get(position);
        // Empty-string concatenation prints a null field as null rather than throwing.
        holder.date.setText("" + record.getDate());
        holder.area.setText("" + record.getArea());
        holder.act.setText("" + record.getAct());
        // Example: degree 3 and count 200 show as "扣分:3分" and "罚款:200元".
        holder.degree.setText("扣分:" + record.getDegree() + "分");
        holder.count.setText("罚款:" + record.getCount() + "元");
        return convertView;
    }

    class WeizhangHolder {
        @Bind(R.id.item_weizhang_date)
        TextView date;
        @Bind(R.id.item_weizhang_area)
        TextView area;
        @Bind(R.id.item_weizhang_act)
        TextView act;
        @Bind(R.id.item_weizhang_degree)
        TextView degree;
        @Bind(R.id.item_weizhang_count)
        TextView count;

        WeizhangHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
