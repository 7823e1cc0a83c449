/*
 * Shows the Goods items of an order, one row each, with photo, name, sale price, struck-through
 * original price and quantity. Rows are inflated once and reused through a holder stored in the
 * view tag.
 */
package com.norlano.GasApp.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.utils.PublicUtil;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class NoilOrderAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor; a null list gives zero rows.
     */
    private List<Goods> goodsList;
    private NoilOrderHolder holder;
    private Goods goods;

    public NoilOrderAdapter(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, because getView reads goodsList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noil_order,parent,false);
            holder = new NoilOrderHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (NoilOrderHolder) convertView.getTag();
        }

        goods = goodsList.get(position);

        // The photo path is appended to a fixed image host, and goods_default_icon is shown if
        // loading fails.
        Glide.with(parent.getContext())

                .load("https://images.example" + goods.getPhoto())
                .error(R.drawable.goods_default_icon)//加载失败显示图片
                .error(R.drawable.goods_default_icon)
                .into(holder.img);
        holder.title.setText(""+goods.getName());
        holder.sprice.setText("￥"+ PublicUtil.getTwoPoint(goods.getSaleMoney()));
        // The original price is drawn struck through so it reads as the price before the discount
        // shown in sprice.
        holder.oprice.getPaint().setAntiAlias(true);
        holder.oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oprice.setText("￥"+PublicUtil.getTwoPoint(goods.getMoney()));
        // Quantity is shown with an "x" prefix, so a purchase count of 3 reads "x3".
        holder.count.setText("x"+goods.getPurchaseCount());

        return convertView;
    }



    class NoilOrderHolder{
        @Bind(R.id.item_noil_img)
        ImageView img;
        @Bind(R.id.item_noil_title)
        TextView title;
        @Bind(R.id.item_noil_sprice)
        TextView sprice;
        @Bind(R.id.item_noil_oprice)
        TextView oprice;
        @Bind(R.id.item_noil_count)
        TextView count;

        public NoilOrderHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
