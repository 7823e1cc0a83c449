/*
 * Adapts a list of strings, one row per string, each inflated from item_bottom_view with its text
 * in a single TextView. Rows are recycled through a holder kept in the view's tag, so ButterKnife
 * binds only when a row is first inflated.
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

import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 底部弹出选择列表（性别、油号）：每行一项文字
 */
public class BVAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public BVAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; ListView asks getView and getItem only for positions below
        // this count.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BVHolder holder;
        // A null convertView marks a new row; recycled rows already carry their holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom_view, parent, false);
            holder = new BVHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BVHolder) convertView.getTag();
        }
        // Concatenating with "" shows a null entry as "null" instead of throwing.
        holder.text.setText("" + list.get(position));
        return convertView;
    }

    class BVHolder {
        @Bind(R.id.item_bv_text)
        TextView text;

        BVHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
