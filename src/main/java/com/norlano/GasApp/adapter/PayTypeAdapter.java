/*
 * Lists payment choices from a BankCard list. Each entry's payType picks its row: 0 is an
 * already-bound card with a remote icon and masked number, and 1, 2 and 3 are fixed rows for a new
 * bank card, WeChat and Alipay. Every handled row draws a selected or unselected marker from
 * isPaySelect. getCount can collapse the list to its first entry, and a recycled view keeps its
 * old content when payType matches none of the four cases.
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

public class PayTypeAdapter extends BaseAdapter {

    private List<BankCard> cardList;
    private PayTypeViewHolder holder;
    public PayTypeAdapter(List<BankCard> cardList) {
        this.cardList = cardList;
    }

    @Override
    public int getCount() {
        // An empty or null list gives no rows. If the first entry is marked unExpand, only that
        // entry shows; otherwise all show. Example: four entries with the first unExpand gives 1
        // row.
        return (cardList != null && cardList.size() > 0) ? (cardList.get(0).isUnExpand() ? 1 : cardList.size()) : 0;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, parent, false);
            holder = new PayTypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }
        if (cardList.get(position).getPayType() == 0) {
            // The icon path is appended to the static host; the default card drawable covers both
            // loading and failure.
            Glide.with(parent.getContext()).load("https://static.fuelpay.example" + cardList.get(position).getCardIco())
                    .placeholder(R.drawable.bank_card_default)
                    .error(R.drawable.bank_card_default)
                    .into(holder.logo);
            // Card type "0001" is labeled credit and any other value debit. substring(6) drops the
            // first six characters of the stored number and shows the rest, so "123456****7890"
            // shows "****7890". A number shorter than six characters throws here.
            if ("0001".equals(cardList.get(position).getCardType())) {
                holder.name.setText(cardList.get(position).getIssuer() + "信用卡  尾号  " + cardList.get(position).getStorablePan().substring(6, cardList.get(position).getStorablePan().length()));
            } else {
                holder.name.setText(cardList.get(position).getIssuer() + "储蓄卡  尾号  " + cardList.get(position).getStorablePan().substring(6, cardList.get(position).getStorablePan().length()));
            }
            holder.tip.setText("已绑定银行卡，直接付款");
            if (cardList.get(position).isPaySelect()) {
                holder.choose.setImageResource(R.drawable.pay_type_select);
            } else {
                holder.choose.setImageResource(R.drawable.pay_type_unslect);
            }
        } else if (cardList.get(position).getPayType() == 1) {
            // Fixed rows use local drawables and text, with no network load.
            holder.logo.setImageResource(R.drawable.pay_type_card);
            holder.name.setText("银行卡支付");
            holder.tip.setText("支持储蓄卡信用卡，无需开通网银");
            if (cardList.get(position).isPaySelect()) {
                holder.choose.setImageResource(R.drawable.pay_type_select);
            } else {
                holder.choose.setImageResource(R.drawable.pay_type_unslect);
            }
        } else if (cardList.get(position).getPayType() == 2) {
            holder.logo.setImageResource(R.drawable.pay_type_wechart);
            holder.name.setText("微信支付");
            holder.tip.setText("推荐安装微信5.0及以上版本的使用");
            if (cardList.get(position).isPaySelect()) {
                holder.choose.setImageResource(R.drawable.pay_type_select);
            } else {
                holder.choose.setImageResource(R.drawable.pay_type_unslect);
            }
        } else if (cardList.get(position).getPayType() == 3) {
            holder.logo.setImageResource(R.drawable.pay_type_ali);
            holder.name.setText("支付宝支付");
            holder.tip.setText("推荐有支付宝账号的用户使用");
            if (cardList.get(position).isPaySelect()) {
                holder.choose.setImageResource(R.drawable.pay_type_select);
            } else {
                holder.choose.setImageResource(R.drawable.pay_type_unslect);
            }
        }
        return convertView;
    }


    /**
     * Views bound by ButterKnife; one holder is kept in each inflated view's tag.
     */
    class PayTypeViewHolder {
        @Bind(R.id.paytype_logo)
        ImageView logo;
        @Bind(R.id.paytype_name)
        TextView name;
        @Bind(R.id.paytype_tip)
        TextView tip;
        @Bind(R.id.paytype_choose)
        ImageView choose;

        public PayTypeViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
