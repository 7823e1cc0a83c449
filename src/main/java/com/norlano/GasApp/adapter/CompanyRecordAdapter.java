/*
 * Binds ComsumeItem records to item_cmp_record rows with station logo, VIP badge, name, amount and
 * a month-day date. Unpaid orders (order status 0) show a countdown computed from the parsed
 * consume time, coutTime and the caller-supplied serverTime, plus a pay button that calls
 * getPayAgain on the hosting CompanyRecordActivity. Paid orders that have no review get a button
 * that passes station id, order id, station name, amount and oil type as strings to
 * CommentActivity through openActivity. The countdowns move only when the caller updates
 * serverTime or coutTime and the rows are redrawn.
 */
package com.norlano.GasApp.adapter;

import android.os.Bundle;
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

import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.company.CompanyRecordActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.ComsumeItem;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CompanyRecordAdapter extends BaseAdapter
{
    /**
     * Held by reference, not copied; rows reflect the caller's list only after the adapter is told
     * the data changed.
     */
    private List<ComsumeItem> itemsList;
    /**
     * holder, item, arry, comsumeTime and coutStr are overwritten on every getView call and are
     * only meaningful while one row is being bound.
     */
    private CompanyComsumeHolder holder;
    /**
     * Parses consume times in the device's default time zone; any string that does not fit the
     * pattern makes the countdown start from zero.
     */
    private SimpleDateFormat dateFormat;
    private BaseActivity activity;
    private ComsumeItem item;
    private String[] arry;
    /**
     * Milliseconds comparable with Date.getTime(); getView never reads the device clock, so this
     * value alone decides how much time remains.
     */
    private long serverTime;
    private long comsumeTime;
    private String coutStr;
    /**
     * Minutes an unpaid order remains payable after its consume time.
     */
    private int coutTime;
    
    /**
     * Sets the overdue minutes.
     */
    public void setCoutTime(int c)
    {
        // Stores the value only; rows already on screen keep their text until they are redrawn.
        this.coutTime = c;
    }
    
    public void setServerTime(long c)
    {
        this.serverTime = c;
    }
    
    public int getOverdueTime()
    {
        return this.coutTime;
    }
    
    public long getServerTime()
    {
        return this.serverTime;
    }
    
    /**
     * Updates both countdown inputs at once, so the next redraw uses a matching pair.
     */
    public void setCoutTime(int c,long time)
    {
        this.coutTime = c;
        this.serverTime = time;
    }
    
    public CompanyRecordAdapter(BaseActivity activity,int coutTime,long time,List<ComsumeItem> list)
    {
        this.activity = activity;
        this.coutTime = coutTime;
        this.serverTime = time;
        this.itemsList = list;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    @Override
    public int getCount()
    {
        // A null list yields zero rows rather than an exception.
        return itemsList != null ? itemsList.size() : 0;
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
    public View getView(final int position, View contentView, final ViewGroup parent)
    {
        // A new row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from the tag.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cmp_record, parent, false);
            holder = new CompanyComsumeHolder(contentView);
            contentView.setTag(holder);
        }
        else
        {
            holder = (CompanyComsumeHolder)contentView.getTag();
        }
        
        item = itemsList.get(position);
        
        // The logo path is appended to a fixed host, with the station logo drawable as placeholder
        // and error image.
        Glide.with(parent.getContext()).load("https://stations.example" + item.getLogoUrl()).error(R.drawable.stationlogo)
            .placeholder(R.drawable.stationlogo).into(holder.logo);
        if (item.getVipStatus() == 1)
        {
            holder.vip.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.vip.setVisibility(View.GONE);
        }
        holder.name.setText("" + item.getStationName());
        holder.comsume.setText("消费：" + item.getConsumeMoney() + "元");
        try
        {
            // Shows month-day from the date part. A null time or too few dash-separated parts
            // throws, and the raw string is shown instead.
            arry = item.getConsumeTime().split(" ")[0].split("-");
            holder.date.setText(arry[1] + "-" + arry[2]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            holder.date.setText("" + item.getConsumeTime());
        }
        
        if (item.getOrderStatus() == 0)
        {
            holder.countlayout.setVisibility(View.VISIBLE);
            try
            {
                // A failed parse leaves comsumeTime at 0, so the remaining time is negative and
                // the order shows as cancelled.
                comsumeTime = dateFormat.parse(item.getConsumeTime()).getTime();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                comsumeTime = 0;
            }
            // remaining payment time: order time plus the overdue minutes, measured against the server clock
            coutStr = getTimeFromInt(comsumeTime + (coutTime * 60000) - serverTime);
            holder.time.setText(coutStr);
            
            holder.cmtv.setVisibility(View.GONE);
            // Relies on the exact expired-order text from getTimeFromInt, so the two strings must
            // stay the same. For example, coutTime 15 and a server time five minutes after the
            // consume time give 900,000 − 300,000 = 600,000 ms, which shows 剩余10分0秒 and the pay
            // button.
            if ("订单已取消".equals(coutStr))
            {
                holder.comment.setVisibility(View.GONE);
            }
            else
            {
                holder.comment.setText("待付款");
                holder.comment.setVisibility(View.VISIBLE);
                // The cast requires the adapter to be built with a CompanyRecordActivity; the
                // listener replaces any left on the recycled button.
                holder.comment.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((CompanyRecordActivity)activity).getPayAgain(position);
                    }
                });
            }
        }
        else
        {
            holder.countlayout.setVisibility(View.GONE);
            
            // Paid orders: isComment 1 shows the reviewed label; any other value shows the review
            // button.
            if (item.getIsComment() == 1)
            {
                holder.cmtv.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
            }
            else
            {
                holder.comment.setText("评价");
                holder.comment.setVisibility(View.VISIBLE);
                holder.cmtv.setVisibility(View.GONE);
                holder.comment.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Every value is read from the list at click time, and amount and oil type
                        // are turned into strings with string concatenation.
                        Bundle bundle = new Bundle();
                        bundle.putString("stationId", itemsList.get(position).getStationId());
                        bundle.putString("orderId", itemsList.get(position).getConsumeId());
                        bundle.putString("stationName", itemsList.get(position).getStationName());
                        bundle.putString("money", itemsList.get(position).getConsumeMoney() + "");
                        bundle.putString("oiltype", itemsList.get(position).getOilType() + "");
                        activity.openActivity(CommentActivity.class, bundle);
                    }
                });
            }
        }
        
        return contentView;
    }
    
    /**
     * Converts a positive millisecond span to a remaining-time text, leaving out leading day or
     * hour units that are zero; zero or negative returns the cancelled text. For example,
     * 3,725,000 ms gives 1 hour, 2 minutes, 5 seconds, which shows 剩余1小时2分5秒.
     */
    public String getTimeFromInt(long time)
    {
        String str = "";
        
        if (time <= 0)
        {
            str = "订单已取消";
            return str;
        }
        
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        
        int day = (int)(time / nd);
        int hour = (int)(time % nd / nh);
        int minute = (int)(time % nd % nh / nm);
        int second = (int)(time % nd % nh % nm / ns);
        
        if (day > 0)
        {
            str = "剩余" + day + "天" + hour + "小时" + minute + "分" + second + "秒";
        }
        else if (hour > 0)
        {
            str = "剩余" + hour + "小时" + minute + "分" + second + "秒";
        }
        else
        {
            str = "剩余" + minute + "分" + second + "秒";
        }
        
        return str;
    }
    
    /**
     * ButterKnife.bind assigns these package-private fields by view id when the row is inflated.
     */
    class CompanyComsumeHolder
    {
        @Bind(R.id.item_cmpre_logo)
        ImageView logo;
        @Bind(R.id.item_cmpre_vip) 
        ImageView vip;
        @Bind(R.id.item_cmpre_name) 
        TextView name;
        @Bind(R.id.item_cmpre_comsume)
        TextView comsume;
        @Bind(R.id.item_cmpre_date) 
        TextView date;
        @Bind(R.id.item_cmpre_cmtv) 
        TextView cmtv;
        @Bind(R.id.item_occount_layout) 
        LinearLayout countlayout;
        @Bind(R.id.item_occount_time)
        TextView time;
        @Bind(R.id.item_cmpre_comment) 
        Button comment;
        
        public CompanyComsumeHolder(View v)
        {
            ButterKnife.bind(this, v);
        }
    }
}
