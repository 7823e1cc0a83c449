/*
 * Renders voucher cards: expiry date, value formatted by PublicUtil.getTwoPoint, an optional
 * minimum-spend line, and a usage-scope label with a matching card background. Status "1" or "2"
 * gives the off-date background with no scope text. Otherwise mode type 1 picks company-only or
 * general scope by company name, and any other mode picks by the comma-separated station names.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.norlano.GasApp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.VoucherDiscount;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {
	private List<VoucherDiscount> list;
	private ViewHolder viewHolder;

	public DiscountAdapter(List<VoucherDiscount> list) {
		super();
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
	public View getView(int position, View converView, ViewGroup viewGroup) {
		View view = null;
		if (converView == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_discount_list, viewGroup, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = converView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.validity.setText("有效期至 "
				+ list.get(position).getValidity());
		viewHolder.item_discount_value.setText(""
				+ PublicUtil.getTwoPoint(list.get(position).getWorth()));
		// The limit is compared exactly against zero; a non-zero limit is cast to int, so 50.8
		// shows as 满50元可用.
		if (0.00 != list.get(position).getLimitMoney()) {
			viewHolder.item_discount_limitmoney.setVisibility(View.VISIBLE);
			viewHolder.item_discount_limitmoney.setText("满"
					+ (int) list.get(position).getLimitMoney() + "元可用");
		} else {
			viewHolder.item_discount_limitmoney.setVisibility(View.GONE);
		}

		// The status must not be null here, since equals is called on it.
		if (list.get(position).getVoucherStatus().equals("2")
				|| list.get(position).getVoucherStatus().equals("1")) {
			// Recycled rows may carry scope text and the "more" view from an active voucher, so
			// both are cleared for this status.
			viewHolder.item_discount_usesite_more.setVisibility(View.GONE);
			viewHolder.item_discount_usesite.setText("");
			viewHolder.item_discount_bg
					.setBackgroundResource(R.drawable.bg_discount_card_offdate);
		} else {
			viewHolder.item_discount_usesite_more.setVisibility(View.VISIBLE);
			// Mode type 1 uses the company name for its scope, and an empty or null name falls
			// back to the general label.
			if (list.get(position).getModeType() == 1) {
				if (list.get(position).getCompanyName() != null
						&& list.get(position).getCompanyName().length() > 0) {
					viewHolder.item_discount_bg
							.setBackgroundResource(R.drawable.bg_discount_card_company);
					viewHolder.item_discount_usesite.setText(list.get(position)
							.getCompanyName() + "专用券");
				} else {
					viewHolder.item_discount_usesite.setText("示例加油合作油站通用券");
					viewHolder.item_discount_bg
							.setBackgroundResource(R.drawable.bg_discount_card_all);
				}

			} else {

				// When PublicUtil.isNotEmpty rejects the station names, the card falls back to the
				// general label and background.
				if (PublicUtil.isNotEmpty(list.get(position).getStationNames())) {

					// A comma after the first character means several stations, so only the first
					// name is shown: "A站,B站" becomes "A站等可用". A comma at index 0 fails the test
					// and takes the single-station branch.
					if (list.get(position).getStationNames().indexOf(",") > 0) {
						String str_stationname = list.get(position)
								.getStationNames().split(",")[0];
						viewHolder.item_discount_usesite.setText(str_stationname
								+ "等可用");
						viewHolder.item_discount_bg
								.setBackgroundResource(R.drawable.bg_discount_card_all);
					} else {
						viewHolder.item_discount_bg
								.setBackgroundResource(R.drawable.bg_discount_card_company);
						// A single station name is shown whole, followed by 专用券, on the
						// company-style background.
						viewHolder.item_discount_usesite.setText(list.get(
								position).getStationNames() + "专用券");
					}
				} else {
					viewHolder.item_discount_usesite.setText("示例加油合作油站通用券");
					viewHolder.item_discount_bg
							.setBackgroundResource(R.drawable.bg_discount_card_all);
				}

			}
		}

		return view;
	}

	/**
	 * Holds the six card views, bound by id through ButterKnife once per inflated row.
	 */
	class ViewHolder {

		@Bind(R.id.item_discount_bg)
		RelativeLayout item_discount_bg;
		@Bind(R.id.item_discount_value)
		TextView item_discount_value;
		@Bind(R.id.item_discount_validity)
		TextView validity;
		@Bind(R.id.item_discount_limitmoney)
		TextView item_discount_limitmoney;
		@Bind(R.id.item_discount_usesite)
		TextView item_discount_usesite;
		@Bind(R.id.item_discount_usesite_more)
		TextView item_discount_usesite_more;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
