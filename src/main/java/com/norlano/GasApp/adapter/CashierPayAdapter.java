/*
 * Lists payment methods, each with an icon, title and description, plus a radio-style mark on one
 * chosen row. check holds the chosen position and is read in getView for every row. After
 * setCheck, the mark therefore moves only when rows are redrawn. The last row hides its divider.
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

import com.norlano.GasApp.bean.PayType;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class CashierPayAdapter extends BaseAdapter {

    private List<PayType> typeList;
    private CashierPayViewHolder viewHolder;
    /**
     * Position of the marked row. A value outside 0 to count-1, such as -1, marks no row.
     */
    private int check;


    public CashierPayAdapter(List<PayType> typeList, int check) {
        this.typeList = typeList;
        this.check = check;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    @Override
    public int getCount() {
        return typeList != null ? typeList.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, null);
            viewHolder = new CashierPayViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (CashierPayViewHolder) convertView.getTag();

        // getRes is used as a drawable resource ID.
        viewHolder.logo.setImageResource(typeList.get(position).getRes());
        viewHolder.name.setText("" + typeList.get(position).getTitle());
        viewHolder.tip.setText("" + typeList.get(position).getDesc());

        // Both branches set the icon, so a recycled row never keeps a stale mark.
        if (check == position)
            viewHolder.choose.setImageResource(R.drawable.pay_type_select);
        else viewHolder.choose.setImageResource(R.drawable.pay_type_unslect);

        // Only the final position hides the divider. Every other row sets it visible again, since
        // rows are recycled.
        if ((typeList.size() - 1) == position)
            viewHolder.divider.setVisibility(View.GONE);
        else viewHolder.divider.setVisibility(View.VISIBLE);

        return convertView;
    }

    class CashierPayViewHolder {

        @Bind(R.id.paytype_logo)
        ImageView logo;
        @Bind(R.id.paytype_name)
        TextView name;
        @Bind(R.id.paytype_tip)
        TextView tip;
        @Bind(R.id.paytype_choose)
        ImageView choose;
        @Bind(R.id.paytype_line)
        TextView divider;


        public CashierPayViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

}
