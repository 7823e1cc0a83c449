/*
 * Lists the user's bank cards. Each row shows the card's icon fetched from a fixed host prefix,
 * the issuer with a credit or debit label, and the tail of the stored card number. Recycled rows
 * reuse a BankCardViewHolder kept in the view tag.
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

import com.norlano.GasApp.bean.BankCard;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private List<BankCard> cardList;
    private BankCardViewHolder holder;

    public BankCardAdapter(List<BankCard> cardList) {
        this.cardList = cardList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return cardList != null ? cardList.size() : 0;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card, parent, false);
            holder = new BankCardViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (BankCardViewHolder) convertView.getTag();

        // bank_card_default shows while the icon loads and when it fails to load.
        Glide.with(parent.getContext()).load("https://api.example" + cardList.get(position).getCardIco()).placeholder(R.drawable.bank_card_default).
                error(R.drawable.bank_card_default).into(holder.logo);

        // Only the type code "0001" gets the credit label. Every other code, null included, gets
        // the debit label.
        if ("0001".equals(cardList.get(position).getCardType())) {
            holder.name.setText(cardList.get(position).getIssuer() + "  信用卡");
        } else {
            holder.name.setText(cardList.get(position).getIssuer() + "  储蓄卡");
        }

        try {
            // Drops the first six characters, so "ABCDEF7890" shows "7890". A value shorter than
            // six throws, and the catch shows the whole value instead.
            holder.cardNum.setText("尾号  " + cardList.get(position).getStorablePan().substring(6, cardList.get(position).getStorablePan().length()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.cardNum.setText("尾号  " + cardList.get(position).getStorablePan());
        }

        return convertView;
    }

    class BankCardViewHolder {

        @Bind(R.id.ibank_logo)
        ImageView logo;
        @Bind(R.id.ibank_name)
        TextView name;
        @Bind(R.id.ibank_num)
        TextView cardNum;

        public BankCardViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

    }

}
