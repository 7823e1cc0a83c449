/*
 * Shows ConsumeOrder records in item_consume_order rows with order id, station name, total and
 * paid amounts, and the consume time cut to minutes. Amounts go through PublicUtil.getTwoPoint.
 * Orders with comment status other than 1 show a review control. Clicking it stores the order's
 * consume id in Hawk under "payOrderId" and then opens CommentActivity with no extras, so the id
 * travels through Hawk storage rather than the intent.
 */
package com.norlano.GasApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.ConsumeOrder;
import com.norlano.GasApp.utils.DateUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsumeOrderAdapter extends BaseAdapter
{
    /**
     * Held by reference; a null list gives an empty adapter.
     */
    private List<ConsumeOrder> consumeList;
    /**
     * holder and item are overwritten on every getView call and are only valid while one row is
     * being bound.
     */
    private OrderComsumeHolder holder;
    private SimpleDateFormat dateFormat;
    private BaseActivity activity;
    private ConsumeOrder item;
    
    public ConsumeOrderAdapter(BaseActivity activity,List<ConsumeOrder> list)
    {
        this.activity = activity;
        this.consumeList = list;
        // Must match the incoming consume-time strings; anything else makes the row show the raw
        // text.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    @Override
    public int getCount()
    {
        return consumeList != null ? consumeList.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(final int position, View contentView, ViewGroup parent)
    {
        // Inflates and tags a holder for new rows; recycled rows reuse the holder from their tag.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consume_order, parent, false);
            holder = new OrderComsumeHolder(contentView);
            contentView.setTag(holder);
        }
        else
        {
            holder = (OrderComsumeHolder)contentView.getTag();
        }
        
        item = consumeList.get(position);
        holder.orderId.setText("订单号 " + item.getOrderId());
        holder.stationName.setText(""+item.getStationName());
        holder.totalMoney.setText("￥" + PublicUtil.getTwoPoint(item.getConsumeMoney()));
        holder.payMoney.setText("￥" + PublicUtil.getTwoPoint(item.getRealPay()));
        // Made visible on every bind because this row view may be recycled.
        holder.orderTime.setVisibility(View.VISIBLE);
        try
        {
            // Reformats "yyyy-MM-dd HH:mm:ss" to minute precision. A null or mismatched time is
            // shown as is, with null showing as the text "null".
            Date date = dateFormat.parse(item.getConsumeTime());
            holder.orderTime.setText(DateUtils.dateToString(date, "yyyy-MM-dd HH:mm"));
        }
        catch (Exception e)
        {
            holder.orderTime.setText(""+item.getConsumeTime());
        }
        // A comment status of 1 hides the review control; any other value shows it.
        if (1 == item.getCommentStatus())
        {
            holder.commentLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.commentLayout.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind. The list is read at click time, so the stored
            // id belongs to whatever item is at this position then.
            holder.comment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Written before openActivity, so the value is in Hawk by the time the comment
                    // screen starts.
                    Hawk.put("payOrderId", consumeList.get(position).getConsumeId());
                    activity.openActivity(CommentActivity.class);
                }
            });
        }
        
        return contentView;
    }
    
    /**
     * ButterKnife.bind fills these package-private fields through
     * ConsumeOrderAdapter$OrderComsumeHolder$$ViewBinder.
     */
    class OrderComsumeHolder
    {
        @Bind(R.id.item_occount_orderId)
        TextView orderId;
        @Bind(R.id.item_occount_ordertime)
        TextView orderTime;
        @Bind(R.id.item_occount_staname)
        TextView stationName;
        @Bind(R.id.item_occount_totalm)
        TextView totalMoney;
        @Bind(R.id.item_occount_paym)
        TextView payMoney;
        @Bind(R.id.item_occount_commentlayout)
        LinearLayout commentLayout;
        @Bind(R.id.item_occount_comment)
        TextView comment;
        
        public OrderComsumeHolder(View v)
        {
            ButterKnife.bind(this, v);
        }
    }
}
