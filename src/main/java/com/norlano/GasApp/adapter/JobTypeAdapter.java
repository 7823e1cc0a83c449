/*
 * Shows job types as rows with a name and a check image, picking the selected or unselected
 * drawable from each item's isChecked flag. Rows are recycled through a JobTypeHolder kept in the
 * view tag, and the caller's list is held by reference, so changing a flag and redrawing updates
 * the tick.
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

import com.norlano.GasApp.bean.JobType;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 行业选择列表：名称，当前行业打勾
 */
public class JobTypeAdapter extends BaseAdapter {

    private List<JobType> list;

    public JobTypeAdapter(List<JobType> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than a crash.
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
        JobTypeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jobtype, parent, false);
            holder = new JobTypeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JobTypeHolder) convertView.getTag();
        }
        JobType jobType = list.get(position);
        holder.name.setText("" + jobType.getName());
        // Both branches set an image, so a recycled row never keeps the tick of the item it showed
        // before.
        holder.check.setImageResource(jobType.isChecked() ? R.drawable.pay_type_select : R.drawable.pay_type_unslect);
        return convertView;
    }

    class JobTypeHolder {
        @Bind(R.id.item_jobtype_name)
        TextView name;
        @Bind(R.id.item_jobtype_check)
        ImageView check;

        JobTypeHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
