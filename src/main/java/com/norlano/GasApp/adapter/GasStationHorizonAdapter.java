/*
 * Feeds a RecyclerView with oil price rows laid out side by side, three to the strip's share of
 * the screen width. The constructor fixes the list, the context and the width share.
 * onCreateViewHolder inflates a row and its holder binds the views. onBindViewHolder then sizes
 * the row and fills the oil type and three price labels from the OilPrice at that position.
 * oilPrice and str_oiltype are scratch fields that every bind overwrites.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.OilPrice;
import com.norlano.GasApp.utils.DisplayUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 横向油枪列表
 * */
public class GasStationHorizonAdapter extends RecyclerView.Adapter<GasStationHorizonAdapter.ViewHolder>{

	private List<OilPrice> list = null;
	private OilPrice oilPrice;
	private String str_oiltype = "";
	/**
	 * Set to 3 on each bind; the row width is divided by it.
	 */
	private int diviceCount;// 分成三份显示
	private Context context;
	/**
	 * Fraction of the screen width the whole strip may use; 1 means full width.
	 */
	private double widthPercent;// 宽度占屏幕的百分比值

	public GasStationHorizonAdapter(List<OilPrice> list, Context context, double widthPercent) {
		this.list = list;
		this.context = context;
		this.widthPercent = widthPercent;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false, because RecyclerView attaches the row itself.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gasstationhorizonlistview, parent, false);

        return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// 改变Gasgun宽度
		diviceCount = 3;
		// Row width is the screen width times widthPercent over three, truncated to int. A 1080 px
		// screen with widthPercent 0.9 gives 324 px per row, and 1.0 gives 360 px.
		viewHolder.item_gasstationhorizonlistview_ll.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (DisplayUtils.getScreenWidth(context) * widthPercent / diviceCount), LinearLayout.LayoutParams.WRAP_CONTENT));
		// widthPercent is fixed per adapter, so either every row gets this padding or none does,
		// and recycled holders stay consistent.
		if (widthPercent == 1) {
			viewHolder.item_gasstationhorizonlistview_content.setPadding(15, 0, 15, 0);
		}

		oilPrice = list.get(position);

		// 油枪类型
		str_oiltype = PublicUtil.getOilType(oilPrice.getOilType());
		// A null or empty oil type name is shown as an empty label.
		if (PublicUtil.isEmpty(str_oiltype)) {
			str_oiltype = "";
		}
		viewHolder.item_gasstationhorizonlistview_oiltype.setText(str_oiltype);

		// 国家价
		if (PublicUtil.isNotEmpty(oilPrice.getCountryPrice())) {
			viewHolder.item_gasstationhorizonlistview_country_price.setText("国家价：" + oilPrice.getCountryPrice());
		} else {
			viewHolder.item_gasstationhorizonlistview_country_price.setText("国家价：暂无");
		}

		// 油机价
		if (PublicUtil.isNotEmpty(oilPrice.getPrice())) {
			viewHolder.item_gasstationhorizonlistview_price.setText("油机价：" + oilPrice.getPrice());
		} else {
			viewHolder.item_gasstationhorizonlistview_price.setText("油机价：暂无");
		}

		// 优品价
		if (PublicUtil.isNotEmpty(oilPrice.getYoupinPrice())) {
			viewHolder.item_gasstationhorizonlistview_youpin_price.setText("优品价：" + oilPrice.getYoupinPrice());
		} else {
			viewHolder.item_gasstationhorizonlistview_youpin_price.setText("优品价：暂无");
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows rather than an exception.
		return list != null ? list.size() : 0;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.item_gasstationhorizonlistview_oiltype)
		TextView item_gasstationhorizonlistview_oiltype;

		@Bind(R.id.item_gasstationhorizonlistview_ll)
		LinearLayout item_gasstationhorizonlistview_ll;

		@Bind(R.id.item_gasstationhorizonlistview_has)
		LinearLayout item_gasstationhorizonlistview_has;

		@Bind(R.id.item_gasstationhorizonlistview_content)
		LinearLayout item_gasstationhorizonlistview_content;

		@Bind(R.id.item_gasstationhorizonlistview_country_price)
		TextView item_gasstationhorizonlistview_country_price;

		@Bind(R.id.item_gasstationhorizonlistview_price)
		TextView item_gasstationhorizonlistview_price;

		@Bind(R.id.item_gasstationhorizonlistview_youpin_price)
		TextView item_gasstationhorizonlistview_youpin_price;

		public ViewHolder(View v) {
            super(v);
            // Fills the @Bind fields from this row view; it must run before onBindViewHolder
            // touches them.
            ButterKnife.bind(this,v);

        }
	}

}
