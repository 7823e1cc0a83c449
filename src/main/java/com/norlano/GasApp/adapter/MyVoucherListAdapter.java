/*
 * Fills each row of a voucher list from a list of UserVoucher objects. Each row layout holds two
 * alternative panels, and getView shows one and hides the other based on the voucher's mode type,
 * so a recycled row never keeps the panel of its previous voucher visible. Both panels turn the
 * order status into either a remaining-amount block or a coloured state label, and both load the
 * voucher photo with Glide. The second panel also sums up the stations where the voucher can be
 * used, and opens VoucherStationListActivity for that voucher when its link is tapped.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.voucher.VoucherStationListActivity;
import com.norlano.GasApp.bean.UserVoucher;
import com.norlano.GasApp.utils.PublicUtil;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class MyVoucherListAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list reference, not a copy, and getView and each click
     * listener read it at the time they run; a null list is allowed and counts as zero rows.
     */
    public List<UserVoucher> list;

    /**
     * Used for colour resources and for starting the station list screen, while inflation and
     * Glide use the parent view's context.
     */
    public Context mContext;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    private ViewHolder viewHolder;

    public MyVoucherListAdapter(List<UserVoucher> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not reached with it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no view to recycle; its holder is stored in the
        // tag so a reused row skips the ButterKnife lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvoucher, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Mode type 1 selects the first panel; every other value falls through to the second
        // panel.
        if (list.get(position).getModeType()==1){
            viewHolder.myvoucher_old.setVisibility(View.VISIBLE);
            viewHolder.myvoucher_new.setVisibility(View.GONE);
            viewHolder.myvoucher_name.setText(list.get(position).getVoucherName());
            viewHolder.myvoucher_time.setText(list.get(position).getValidity());
            // Concatenating with an empty string turns the number into a String, so setText shows
            // the value itself.
            viewHolder.myvoucher_price.setText(""+list.get(position).getPayMoney());
            viewHolder.myvoucher_remainmoney.setText(""+list.get(position).getRemainMoney());
            // The oil type label is empty when the voucher has no oil type.
            if(PublicUtil.isNotEmpty(list.get(position).getOilType())){
                String oilType = PublicUtil.getOilType(list.get(position).getOilType());
                viewHolder.myvoucher_number.setText(oilType);
            }else {
                viewHolder.myvoucher_number.setText("");
            }
            // For status 10, an unchanged balance shows the state label, and a partly used one
            // shows the remaining block; for example, oil money 100 with remain 100 shows the
            // label, while remain 60 shows the block with 60.
            if (list.get(position).getOrderStatus()==10){
                if (list.get(position).getRemainMoney()==list.get(position).getOilMoney()){
                    viewHolder.myvoucher_remainlayout.setVisibility(View.GONE);
                    viewHolder.myvoucher_state.setVisibility(View.VISIBLE);
                    viewHolder.myvoucher_state.setText("待使用");
                    viewHolder.myvoucher_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }else {
                    viewHolder.myvoucher_remainlayout.setVisibility(View.VISIBLE);
                    viewHolder.myvoucher_remainmoney.setText(""+list.get(position).getRemainMoney());
                    viewHolder.myvoucher_state.setVisibility(View.GONE);
                }

            }else if (list.get(position).getOrderStatus()==100){
                viewHolder.myvoucher_remainlayout.setVisibility(View.GONE);
                viewHolder.myvoucher_state.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state.setText("已使用");
                viewHolder.myvoucher_state.setTextColor(mContext.getResources().getColor(R.color.upin_yellow));
            }else if (list.get(position).getOrderStatus()==200){
                viewHolder.myvoucher_remainlayout.setVisibility(View.GONE);
                viewHolder.myvoucher_state.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state.setText("已过期");
                viewHolder.myvoucher_state.setTextColor(mContext.getResources().getColor(R.color.upoil_PrimaryColor_gray));
            }else if (list.get(position).getOrderStatus()==300){
                viewHolder.myvoucher_remainlayout.setVisibility(View.GONE);
                viewHolder.myvoucher_state.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state.setText("退款中");
                viewHolder.myvoucher_state.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }else if (list.get(position).getOrderStatus()==400){
                viewHolder.myvoucher_remainlayout.setVisibility(View.GONE);
                viewHolder.myvoucher_state.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state.setText("已退款");
                viewHolder.myvoucher_state.setTextColor(mContext.getResources().getColor(R.color.upin_yellow));
            }
            // The photo path is appended to a fixed image host, and goods_default_icon is shown if
            // loading fails.
            Glide.with(parent.getContext())
                    .load("https://images.example" + list.get(position).getPhoto())
                    .error(R.drawable.goods_default_icon)//加载失败显示图片
                    .into(viewHolder.myvoucher_image);
        }else {
            viewHolder.myvoucher_new.setVisibility(View.VISIBLE);
            viewHolder.myvoucher_old.setVisibility(View.GONE);

            // The second panel uses its own set of views (the _new fields), so the first panel's
            // bindings above do not apply here.
            viewHolder.myvoucher_name_new.setText(list.get(position).getVoucherName());
            viewHolder.myvoucher_time_new.setText(list.get(position).getValidity());
            // The price line joins the oil type name, the price formatted by
            // PublicUtil.getTwoPoint and the oil unit; both texts are set to empty when there is
            // no oil type, so a recycled row does not keep old values.
            if(PublicUtil.isNotEmpty(list.get(position).getOilType())){
                String str_oilType = PublicUtil.getOilType(list.get(position).getOilType());
                String oilUnit = PublicUtil.getOilUnit(list.get(position).getOilType());
                viewHolder.myvoucher_price_new.setText(str_oilType+"优惠"+PublicUtil.getTwoPoint(list.get(position).getPrice())+oilUnit);
                viewHolder.myvoucher_price_detail.setText("详细优惠");
            }else {
                viewHolder.myvoucher_price_new.setText("");
                viewHolder.myvoucher_price_detail.setText("");
            }
            // Stays empty when there are no station names, which clears the text of a recycled
            // row.
            String str_canuse = "";
            if(PublicUtil.isNotEmpty(list.get(position).getStationNames())){
                int index = list.get(position).getStationNames().indexOf(",");
                // Only a comma after the first character counts as a list; for "A,B,C" the label
                // is "A" plus the several-stations suffix, while "A" or ",B" keeps the whole
                // string plus the single-station suffix.
                if(index>0){
                    String[] split = list.get(position).getStationNames().split(",");
                    str_canuse = split[0]+"等可用";
                }else {
                    str_canuse = list.get(position).getStationNames()+"专用券";
                }

            }
            viewHolder.myvoucher_canuse.setText(str_canuse);

            // The listener is replaced on each bind, so a recycled row opens the voucher at the
            // position passed to this call, looked up in list when the tap happens.
            viewHolder.myvoucher_keyong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VoucherStationListActivity.class);
                    intent.putExtra("voucherId",list.get(position).getVoucherId());
                    mContext.startActivity(intent);
                }
            });



            // Same status rules as the first panel, applied to the second panel's remaining block
            // and state label.
            if (list.get(position).getOrderStatus()==10){
                if (list.get(position).getRemainMoney()==list.get(position).getOilMoney()){
                    viewHolder.myvoucher_remainlayout_new.setVisibility(View.GONE);
                    viewHolder.myvoucher_state_new.setVisibility(View.VISIBLE);
                    viewHolder.myvoucher_state_new.setText("待使用");
                    viewHolder.myvoucher_state_new.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }else {
                    viewHolder.myvoucher_remainlayout_new.setVisibility(View.VISIBLE);
                    viewHolder.myvoucher_remainmoney_new.setText(""+list.get(position).getRemainMoney());
                    viewHolder.myvoucher_state_new.setVisibility(View.GONE);
                }

            }else if (list.get(position).getOrderStatus()==100){
                viewHolder.myvoucher_remainlayout_new.setVisibility(View.GONE);
                viewHolder.myvoucher_state_new.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state_new.setText("已使用");
                viewHolder.myvoucher_state_new.setTextColor(mContext.getResources().getColor(R.color.upin_yellow));
            }else if (list.get(position).getOrderStatus()==200){
                viewHolder.myvoucher_remainlayout_new.setVisibility(View.GONE);
                viewHolder.myvoucher_state_new.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state_new.setText("已过期");
                viewHolder.myvoucher_state_new.setTextColor(mContext.getResources().getColor(R.color.upoil_PrimaryColor_gray));
            }else if (list.get(position).getOrderStatus()==300){
                viewHolder.myvoucher_remainlayout_new.setVisibility(View.GONE);
                viewHolder.myvoucher_state_new.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state_new.setText("退款中");
                viewHolder.myvoucher_state_new.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }else if (list.get(position).getOrderStatus()==400){
                viewHolder.myvoucher_remainlayout_new.setVisibility(View.GONE);
                viewHolder.myvoucher_state_new.setVisibility(View.VISIBLE);
                viewHolder.myvoucher_state_new.setText("已退款");
                viewHolder.myvoucher_state_new.setTextColor(mContext.getResources().getColor(R.color.upin_yellow));
            }
            // Same photo URL and fallback as the first panel, loaded into the second panel's image
            // view.
            Glide.with(parent.getContext())
                    .load("https://images.example" + list.get(position).getPhoto())
                    .error(R.drawable.goods_default_icon)//加载失败显示图片
                    .into(viewHolder.myvoucher_image_new);

        }

        return convertView;
    }


    /**
     * ButterKnife fills these fields from the views in item_myvoucher that have the matching ids;
     * views for both panels are held, so either panel can be filled from one holder.
     */
    class ViewHolder {

        @Bind(R.id.myvoucher_old)
        LinearLayout myvoucher_old;
        @Bind(R.id.myvoucher_name)
        TextView myvoucher_name;
        @Bind(R.id.myvoucher_time)
        TextView myvoucher_time;
        @Bind(R.id.myvoucher_price)
        TextView myvoucher_price;
        @Bind(R.id.myvoucher_number)
        Button myvoucher_number;
        @Bind(R.id.myvoucher_remainmoney)
        TextView myvoucher_remainmoney;
        @Bind(R.id.myvoucher_state)
        TextView myvoucher_state;
        @Bind(R.id.myvoucher_remainlayout)
        LinearLayout myvoucher_remainlayout;
        @Bind(R.id.myvoucher_image)
        ImageView myvoucher_image;

        /**
         * Views of the second panel, which getView uses whenever the mode type is not 1.
         */
        @Bind(R.id.myvoucher_new)
        LinearLayout myvoucher_new;
        @Bind(R.id.myvoucher_name_new)
        TextView myvoucher_name_new;
        @Bind(R.id.myvoucher_time_new)
        TextView myvoucher_time_new;
        @Bind(R.id.myvoucher_price_new)
        TextView myvoucher_price_new;
        @Bind(R.id.myvoucher_price_detail)
        TextView myvoucher_price_detail;
        @Bind(R.id.myvoucher_canuse)
        TextView myvoucher_canuse;

        @Bind(R.id.myvoucher_keyong)
        TextView myvoucher_keyong;

        @Bind(R.id.myvoucher_remainmoney_new)
        TextView myvoucher_remainmoney_new;
        @Bind(R.id.myvoucher_state_new)
        TextView myvoucher_state_new;
        @Bind(R.id.myvoucher_remainlayout_new)
        LinearLayout myvoucher_remainlayout_new;
        @Bind(R.id.myvoucher_image_new)
        ImageView myvoucher_image_new;



        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
