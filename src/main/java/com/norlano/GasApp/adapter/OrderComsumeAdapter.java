/*
 * Builds one row per UserConsume for an order list, reusing an item_addgas_order view through a
 * tagged holder. getView derives each row from three independent checks. The first is VIP status,
 * or else pay type, which picks the badge. The second is order status: status 0 shows a payment
 * countdown from the consume time, overdueTime and serverTime, and any other status shows a
 * formatted time with a fuel-waiting label or a comment button. The third, the gas-commodity flag,
 * adds a tappable extra section. getView reads the two timing fields each time it runs, so a new
 * countdown appears only after setCoutTime or setServerTime is followed by a list refresh. The pay
 * button casts the activity to AddGasOrderActivity, so that action works only when the adapter
 * belongs to that activity.
 */
package com.norlano.GasApp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.AddGasOrderActivity;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.NoilOrderActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UserConsume;
import com.norlano.GasApp.utils.DateUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderComsumeAdapter extends BaseAdapter {

    private BaseActivity activity;
    /**
     * Minutes an unpaid order stays payable; getView multiplies it by 60000 to add it to the
     * parsed consume time.
     */
    private int overdueTime;
    /**
     * Compared directly with SimpleDateFormat.parse(...).getTime(), so it must be epoch
     * milliseconds.
     */
    private long serverTime;
    private List<UserConsume> consumeList;
    /**
     * Scratch fields rewritten on every getView call; the click lambdas never read them and use
     * position and consumeList instead, because a lambda runs after later rows have overwritten
     * these fields.
     */
    private OrderComsumeHolder holder;
    private UserConsume item;
    /**
     * Parses the consume-time strings; a string in another pattern throws and drops into the
     * fallbacks in getView.
     */
    private SimpleDateFormat dateFormat;
    private long comsumeTime;
    private String coutStr;

    public OrderComsumeAdapter(BaseActivity activity, int overdueTime, long serverTime, List<UserConsume> consumeList) {
        this.activity = activity;
        this.overdueTime = overdueTime;
        this.serverTime = serverTime;
        this.consumeList = consumeList;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Sets the overdue minutes.
     */
    public void setCoutTime(int time) {
        this.overdueTime = time;
    }

    public void setServerTime(long time) {

        this.serverTime = time;
    }

    public int getOverdueTime() {
        return overdueTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Sets both countdown inputs at once; the shown rows change only after the list is redrawn.
     */
    public void setCoutTime(int overdueTime, long serverTime) {
        this.overdueTime = overdueTime;
        this.serverTime = serverTime;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return (consumeList != null) ? consumeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed here; the click handlers look up consumeList by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates and binds once per new view; a recycled view brings its holder back from the
        // tag, so every branch below must set visibility explicitly or stale state from another
        // row stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addgas_order, parent, false);
            holder = new OrderComsumeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderComsumeHolder) convertView.getTag();
        }

        item = consumeList.get(position);

        // Any non-empty VIP status gets the yellow VIP badge, and the car number block appears
        // only when a car number exists; non-VIP rows always hide it.
        if (PublicUtil.isNotEmpty(item.getVipStatus())) {
            holder.payType.setVisibility(View.VISIBLE);
            holder.payType.setBackgroundResource(R.drawable.order_yellow_bg);
            holder.payTypeTv.setText("VIP");
            if (PublicUtil.isNotEmpty(item.getCarNum())) {
                holder.cardType.setVisibility(View.VISIBLE);
                holder.cardTypeNum.setText(""+item.getCarNum());
            } else {
                holder.cardType.setVisibility(View.GONE);
            }
        } else {
            holder.cardType.setVisibility(View.GONE);

            // pay type 9 is a card payment
            if (item.getPayType() == 9) {
                holder.payType.setVisibility(View.VISIBLE);
                holder.payType.setBackgroundResource(R.drawable.order_blue_bg);
                holder.payTypeTv.setText("刷卡");
            } else {
                holder.payType.setVisibility(View.GONE);
            }
        }


        holder.orderId.setText("订单号 " + item.getOrderId());
        holder.stationName.setText("" + item.getStationName());
        holder.totalMoney.setText("￥" + PublicUtil.getTwoPoint(item.getConsumeMoney()));
        holder.payMoney.setText("￥" + PublicUtil.getTwoPoint(item.getPayMoney()));

        // Status 0 is the unpaid case. The remainder is consume time plus overdueTime × 60000
        // minus serverTime. Example: consumed at 10:00:00, 15 minutes allowed, server at 10:05:30
        // gives 570000 ms, shown as "09分30秒".
        if (item.getOrderStatus() == 0) {
            holder.countlayout.setVisibility(View.VISIBLE);
            holder.orderTime.setVisibility(View.GONE);
            // remaining time to pay = order time + overdue minutes - server time
            try {
                // An unparsable time becomes 0, which makes the remainder negative for any real
                // server time, so the row shows the cancelled text.
                comsumeTime = dateFormat.parse(item.getConsumeTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                comsumeTime = 0;
            }
            // overdueTime * 1000 * 60 is int arithmetic done before widening to long, so it stays
            // correct only up to about 35791 minutes.
            coutStr = getTimeFromInt(comsumeTime + overdueTime * 1000 * 60 - serverTime);
            holder.time.setText("" + coutStr);
            // Matches the exact text getTimeFromInt returns for a non-positive remainder; an
            // expired order therefore loses its pay button.
            if ("订单已取消".equals("" + coutStr)) {
                holder.commentLayout.setVisibility(View.GONE);
            } else {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.comment.setText("待付款");
                // The static buyWay is set before getPayAgain so the payment flow sees the
                // money-purchase mode for this position.
                holder.comment.setOnClickListener(v -> {
                        StaticUser.buyWay = "UseMoneyBuy";
                        ((AddGasOrderActivity) activity).getPayAgain(position);
                });
            }
        } else {
            // Paid VIP orders not yet fueled show the order time and a fuel-waiting label.
            if ("0".equals(item.getVipStatus())) {
                holder.orderTime.setVisibility(View.VISIBLE);
                holder.countlayout.setVisibility(View.GONE);
                try {
                    holder.orderTime.setText(DateUtils.dateToString(dateFormat.parse(item.getConsumeTime()), "yyyy-MM-dd HH:mm"));
                } catch (Exception e) {
                    holder.orderTime.setText("" + item.getConsumeTime());
                }
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.comment.setText("待加油(VIP)");
                // The empty listener replaces any comment or pay listener a recycled view still
                // carries.
                holder.comment.setOnClickListener(v -> {});
            } else if ("1".equals(item.getVipStatus())) {
                // VIP order already fueled: show the VIP consume time
                holder.orderTime.setVisibility(View.VISIBLE);
                holder.countlayout.setVisibility(View.GONE);
                try {
                    // If the VIP consume time fails to parse, the raw ordinary consume time is
                    // shown instead.
                    holder.orderTime.setText(DateUtils.dateToString(dateFormat.parse(item.getVipConsumeTime()), "yyyy-MM-dd HH:mm"));
                } catch (Exception e) {
                    holder.orderTime.setText("" + item.getConsumeTime());
                }
                // An already commented order (isComment 1) hides the button; any other value
                // offers the comment action.
                if (item.getIsComment() == 1) {
                    holder.commentLayout.setVisibility(View.GONE);
                } else {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.comment.setText("评价");
                    holder.comment.setOnClickListener(v -> {
                        // The order id is stored under "payOrderId" in Hawk before CommentActivity
                        // opens; no extra is put on an intent.
                        Hawk.put("payOrderId", "" + consumeList.get(position).getId());
                        activity.openActivity(CommentActivity.class);
                    });
                }
            } else {
                // Every other VIP status, including null or empty, shows the ordinary consume time
                // with the same comment logic as the branch above.
                holder.orderTime.setVisibility(View.VISIBLE);
                holder.countlayout.setVisibility(View.GONE);
                try {
                    holder.orderTime.setText(DateUtils.dateToString(dateFormat.parse(item.getConsumeTime()), "yyyy-MM-dd HH:mm"));
                } catch (Exception e) {
                    holder.orderTime.setText("" + item.getConsumeTime());
                }
                if (item.getIsComment() == 1) {
                    holder.commentLayout.setVisibility(View.GONE);
                } else {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.comment.setText("评价");
                    holder.comment.setOnClickListener(v -> {
                        Hawk.put("payOrderId", "" + consumeList.get(position).getId());
                        activity.openActivity(CommentActivity.class);
                    });
                }
            }
        }

        // Only rows with isGasCommodity 1 show the extra money and count; tapping opens
        // NoilOrderActivity with the consume id, station id and station name.
        if (item.getIsGasCommodity() == 1) {
            holder.nillayout.setVisibility(View.VISIBLE);
            holder.nilmoney.setText("￥" + PublicUtil.getTwoPoint(item.getCostMoney()));
            holder.nilcount.setText("" + item.getPurchaseCount());
            holder.nillayout.setOnClickListener(v -> {
                    Intent i = new Intent(parent.getContext(), NoilOrderActivity.class);
                    i.putExtra("consumeId", consumeList.get(position).getId());
                    i.putExtra("stationId", consumeList.get(position).getStationId());
                    i.putExtra("stationName", consumeList.get(position).getStationName());
                    activity.startActivity(i);
            });
        } else {
            holder.nillayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Formats a remaining-time span. A value of zero or less returns the cancelled text. Otherwise
     * days are unpadded and shown only when above zero, and hours are two digits and shown only
     * when above zero. Minutes and seconds always appear as two digits. Example: 90061000 ms is 1
     * day, 1 h, 1 m, 1 s, giving "1天01小时01分01秒". Leftover milliseconds are dropped.
     */
    public String getTimeFromInt(long millisecond) {
        if (millisecond <= 0)
            return "订单已取消";
        else {
            StringBuilder sb = new StringBuilder();
            long day = 24 * 60 * 60 * 1000;
            long hour = 60 * 60 * 1000;
            long minute = 60 * 1000;
            long second = 1000;
            int d = (int) (millisecond / (day));
            int h = (int) (millisecond % day / hour);
            int m = (int) (millisecond % day % hour / minute);
            int s = (int) (millisecond % day % hour % minute / second);
            if (d > 0) {
                sb.append(d + "天");
            }
            if (h > 0) {
                if (h < 10) {
                    sb.append("0" + h + "小时");
                } else {
                    sb.append(h + "小时");
                }
            }
            if (m < 10) {
                sb.append("0" + m + "分");
            } else {
                sb.append(m + "分");
            }
            if (s < 10) {
                sb.append("0" + s + "秒");
            } else {
                sb.append(s + "秒");
            }
            return sb.toString();
        }
    }

    /**
     * Views bound by ButterKnife from the row layout; one holder lives in each inflated view's
     * tag.
     */
    class OrderComsumeHolder {
        @Bind(R.id.item_occount_orderId)
        TextView orderId;
        @Bind(R.id.item_occount_ordertime)
        TextView orderTime;
        @Bind(R.id.item_occount_staname)
        TextView stationName;
        @Bind(R.id.item_occount_time)
        TextView time;
        @Bind(R.id.item_occount_totalm)
        TextView totalMoney;
        @Bind(R.id.item_occount_paym)
        TextView payMoney;
        @Bind(R.id.item_occount_comment)
        TextView comment;
        @Bind(R.id.item_occount_commentlayout)
        LinearLayout commentLayout;
        @Bind(R.id.item_occount_layout)
        LinearLayout countlayout;
        @Bind(R.id.item_occount_noil)
        TextView nilmoney;
        @Bind(R.id.item_occount_count)
        TextView nilcount;
        @Bind(R.id.item_occount_nillayout)
        LinearLayout nillayout;
        @Bind(R.id.viechle_pay_type)
        FrameLayout payType;
        @Bind(R.id.viechle_pay_typetv)
        TextView payTypeTv;
        @Bind(R.id.viechle_card_type)
        FrameLayout cardType;
        @Bind(R.id.viechle_card_typenum)
        TextView cardTypeNum;
        public OrderComsumeHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
