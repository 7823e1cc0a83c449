/*
 * Draws refund progress as one row per step, taking each step's text from String.valueOf of the
 * list item and colouring its text and dot either highlighted or grey. The split between reached
 * and unreached steps comes from reachedCount, which getView recomputes for every row from the
 * list and the schedule fixed at construction.
 */
package com.norlano.GasApp.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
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
 * 退款进度：每行一个退款步骤（refundStatus 的一项，显示其文字）。schedule 是已到达的步骤数
 * （"2" = 前两步已完成）；不是数字时，文字与 schedule 相同的那一步及之前的步骤算已到达。
 * 已到达的步骤高亮，其余为灰色。
 */
public class RefundFlowAdapter extends BaseAdapter {

    private List<?> list;
    private String schedule;

    public RefundFlowAdapter(List<?> list, String schedule) {
        this.list = list;
        this.schedule = schedule;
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

    /** Number of steps reached, from schedule as a count or as the text of the current step. */
    private int reachedCount() {
        if (schedule == null) {
            return 0;
        }
        try {
            // Example: " 2 " trims to 2, so rows 0 and 1 are highlighted; a negative count
            // highlights none, and one larger than the list highlights all.
            return Integer.parseInt(schedule.trim());
        } catch (NumberFormatException e) {
            for (int i = 0; i < getCount(); i++) {
                // Example: for steps 申请, 审核, 退款 and schedule 审核, the loop stops at i = 1 and
                // returns 2; if step texts repeat, the first equal one wins.
                if (schedule.equals(String.valueOf(list.get(i)))) {
                    return i + 1;
                }
            }
            // A step text that matches no item highlights nothing.
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundFlowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund_flow, parent, false);
            holder = new RefundFlowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RefundFlowHolder) convertView.getTag();
        }
        holder.text.setText(String.valueOf(list.get(position)));
        int color = position < reachedCount()
                ? ContextCompat.getColor(parent.getContext(), R.color.upin_yellow) : Color.GRAY;
        holder.text.setTextColor(color);
        // The dot takes the same colour, so text and marker always agree.
        holder.dot.setBackgroundColor(color);
        return convertView;
    }

    class RefundFlowHolder {
        @Bind(R.id.item_rflow_dot)
        View dot;
        @Bind(R.id.item_rflow_text)
        TextView text;

        RefundFlowHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
