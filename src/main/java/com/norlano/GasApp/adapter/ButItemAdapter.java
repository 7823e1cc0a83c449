/*
 * Fills a list of ButItem rows with the raw butTime, a number made from its time part, and the
 * nickname. The holder, current item and split result are fields overwritten on every getView
 * call. They therefore only describe the row being filled.
 */
package com.norlano.GasApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.ButItem;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class ButItemAdapter extends BaseAdapter {

    public List<ButItem> itemList;

    public ButItemViewHolder holder;

    private ButItem item;
    /**
     * Reset on each row; holds butTime split on spaces.
     */
    public String[] strArr;


    public ButItemAdapter(List<ButItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calculate_layout, parent, false);
            holder = new ButItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ButItemViewHolder) convertView.getTag();
        }
        item = itemList.get(position);
        holder.time.setText("" + item.getButTime());
        try {
            // The number is set only when butTime splits into exactly two parts with a non-empty
            // second part. For example, a second part of "12:34:56.789" becomes "123456789".
            // replaceAll takes a regex, so the dot is escaped to remove only literal dots.
            strArr = item.getButTime().split(" ");
            if (strArr != null && strArr.length == 2 && PublicUtil.isNotEmpty(strArr[1])) {
                holder.num.setText(strArr[1].replaceAll(":", "").replaceAll("\\.", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.name.setText("" + item.getNickName());
        return convertView;
    }

    class ButItemViewHolder {

        @Bind(R.id.calcu_item_time)
        TextView time;
        @Bind(R.id.calcu_item_num)
        TextView num;
        @Bind(R.id.calcu_item_name)
        TextView name;

        public ButItemViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

}
