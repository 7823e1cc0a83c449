/*
 * Lists the user's cars as plate rows. Each row shows a plate background colored by type, the
 * plate number in two formats, and a selection icon. getView reads each UserCar's type, number and
 * choose flag. The two format helpers split a plate after its first two characters, and recycled
 * rows reuse a ViewHolder stored in the view tag.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.UserCar;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 车牌号列表
 */
public class CarnumListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder holder;
    private List<UserCar> list;
    private UserCar car;
    private int operrateType;

    public CarnumListAdapter(Context context, List<UserCar> list, int operrateType) {
        this.mContext = context;
        this.list = list;
        this.operrateType = operrateType;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // One row per car; the list must not be null.
        return list.size();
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
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_carnumlist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        car = list.get(position);
        if (car.getType() == 2)  //2 黄牌  其他 蓝牌
            holder.cardType.setBackgroundResource(R.drawable.viechle_yellow_card);
        else holder.cardType.setBackgroundResource(R.drawable.viechle_blue_card);

        holder.plateNum.setText(getDottedCarNum(car.getCarnum()));
        holder.carNum.setText(getSpacedCarNum(car.getCarnum()));
        // The icon follows each car's own choose flag. Selection state therefore lives in the
        // UserCar objects, and this adapter doesn't limit how many are marked.
        if (car.isChoose())
            holder.choose.setImageResource(R.drawable.pay_type_select);
        else holder.choose.setImageResource(R.drawable.pay_type_unslect);
        return convertView;
    }


    class ViewHolder {

        @Bind(R.id.viechle_card_type)
        FrameLayout cardType;
        @Bind(R.id.viechle_card_typenum)
        TextView plateNum;
        @Bind(R.id.viechle_card_num)
        TextView carNum;
        @Bind(R.id.viechle_card_choose)
        ImageView choose;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }


    /**
     * Returns "" for null or empty input, and the input itself for 1 to 3 characters. Otherwise it
     * returns the first two characters, a middle dot and the rest, so "AB12345" becomes
     * "AB·12345". The result fills the plate badge.
     */
    public String getDottedCarNum(String num) {
        String carNum = "";
        if (PublicUtil.isNotEmpty(num)) {
            if (num.length() > 3)
                carNum = num.substring(0, 2) + "·" + num.substring(2, num.length());
            else carNum = num;
        }
        return carNum;
    }

    /**
     * Same split as getDottedCarNum with a space instead: "AB12345" becomes "AB 12345".
     */
    public String getSpacedCarNum(String num) {
        String carNum = "";
        if (PublicUtil.isNotEmpty(num)) {
            // With this threshold "ABC" stays unchanged, while "ABCD" becomes "AB CD".
            if (num.length() > 3)
                carNum = num.substring(0, 2) + " " + num.substring(2, num.length());
            else carNum = num;
        }
        return carNum;
    }

}
