/*
 * Fills a grid of commodities, each cell showing a photo loaded by Glide, the commodity name and
 * the U瓶 it costs. Cells are recycled through a UMarketHolder in the view tag, and the parent's
 * context serves both for inflating and for image loading.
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

import com.norlano.GasApp.bean.Commodity;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * U瓶商城网格：商品图片、名称和所需U瓶
 */
public class UMarketAdapter extends BaseAdapter {

    /**
     * Held by reference; null gives an empty grid.
     */
    private List<Commodity> list;

    public UMarketAdapter(List<Commodity> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UMarketHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_umarket, parent, false);
            holder = new UMarketHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UMarketHolder) convertView.getTag();
        }
        // Glide replaces any request still running on a recycled ImageView and shows the
        // placeholder both while loading and when the load fails, so a reused cell never keeps
        // another commodity's picture.
        Commodity commodity = list.get(position);
        // The photo is a path on the market's image host, as in the market tab.
        Glide.with(parent.getContext()).load("https://mall.example" + commodity.getPhoto())
                .error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(holder.img);
        holder.name.setText("" + commodity.getCommodityName());
        // Unlike the name, the integral has no empty-string prefix; example: 50 shows as 50U瓶.
        holder.integral.setText(commodity.getIntegral() + "U瓶");
        return convertView;
    }

    class UMarketHolder {
        @Bind(R.id.item_umarket_img)
        ImageView img;
        @Bind(R.id.item_umarket_name)
        TextView name;
        @Bind(R.id.item_umarket_integral)
        TextView integral;

        UMarketHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
