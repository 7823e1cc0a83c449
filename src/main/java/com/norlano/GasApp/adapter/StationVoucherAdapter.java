/*
 * Lists a station's vouchers, each row showing a name, discount text, a count and a picture, with
 * rows reused through a holder stored in the view tag.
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

import com.norlano.GasApp.bean.StationVoucher;
import com.norlano.GasApp.utils.PublicUtil;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class StationVoucherAdapter extends BaseAdapter {
	private List<StationVoucher> vList;
	private StationVoucherViewHolder viewHolder;
	private String str_vouchernum;

	public StationVoucherAdapter(List<StationVoucher> vList) {
		this.vList = vList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return (vList != null) ? vList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_voucher, parent, false);
			viewHolder = new StationVoucherViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StationVoucherViewHolder) convertView.getTag();
		}

		viewHolder.voucher_name.setText(vList.get(position).getName());
		// The type name and the unit both come from PublicUtil, keyed by the same oil type code.
		// The discount therefore reads as type, the fixed label, price and unit, joined with no
		// spaces.
		String oilType = PublicUtil.getOilType(vList.get(position).getOilType());
		String oilUnit = PublicUtil.getOilUnit(vList.get(position).getOilType());
		viewHolder.voucher_price.setText(oilType + "优惠" + vList.get(position).getPrice() + oilUnit);
		// Appending an empty string turns the count into text for setText.
		viewHolder.voucher_hassold.setText(vList.get(position).getNum() + "");

		// The photo path is appended to a fixed host, and the same default image covers loading
		// and failure.
		Glide.with(parent.getContext())
				.load("https://api.gasstation.example" + vList.get(position).getPhoto())
				.error(R.drawable.upim)
				.placeholder(R.drawable.upim)
				.into(viewHolder.voucher_img);

		return convertView;
	}

	/**
	 * Holds the four row views that ButterKnife binds when the row is first inflated.
	 */
	class StationVoucherViewHolder {

		@Bind(R.id.voucher_name)
		TextView voucher_name;
		@Bind(R.id.voucher_price)
		TextView voucher_price;
		@Bind(R.id.voucher_hassold)
		TextView voucher_hassold;
		@Bind(R.id.voucher_img)
		ImageView voucher_img;

		public StationVoucherViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}

}
