/*
 * Shows selectable discount vouchers in a list. Each row takes its background from the item's
 * check flag and formats the value and the limit with PublicUtil.doubleUnitDot, as a price and as
 * a 满X减Y rule. It labels the scope by mode type, and its click view opens
 * DisCountStationListActivity for that voucher through BaseActivity.openActivity. Rows are
 * recycled through a ViewHolder in the view tag.
 */
package com.norlano.GasApp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.wallet.DisCountStationListActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.DiscountSelect;
import com.norlano.GasApp.utils.PublicUtil;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class DiscountSelectAdapter extends BaseAdapter {
	private List<DiscountSelect> list;
	private ViewHolder viewHolder;
	private BaseActivity activity;

	public DiscountSelectAdapter(BaseActivity activity,
			List<DiscountSelect> list) {
		super();
		this.activity = activity;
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
	public View getView(final int position, View converView, ViewGroup parent) {
		View view;
		if (converView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_discount_layout, parent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = converView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The selection state is read from the item on every bind, so a changed isCheck flag shows
		// the next time the row is bound.
		if (list.get(position).isCheck()) {
			viewHolder.bg.setImageResource(R.drawable.discount_select);
		} else {
			viewHolder.bg.setImageResource(R.drawable.discount_can_use);
		}

		viewHolder.worth.setText("￥"
				+ PublicUtil.doubleUnitDot(list.get(position).getWorth()));
		viewHolder.validity.setText("有效期至" + list.get(position).getValidity());
		// With a limit of 100 and a worth of 10, the rule reads 满, the formatted 100, 减, then the
		// formatted 10.
		viewHolder.rule.setText("满"
				+ PublicUtil.doubleUnitDot(list.get(position).getLimitMoney())
				+ "减"
				+ PublicUtil.doubleUnitDot(list.get(position).getWorth()));

		// Only mode type 2 names its stations; every other mode gets the general label.
		if (list.get(position).getModeType() == 2) {
			viewHolder.tag.setText(list.get(position).getStationNames()
					+ "等可用");
		} else {
			viewHolder.tag.setText("示例加油合作站通用券");
		}
		// The listener is set again on every bind, so a recycled row opens the voucher at its
		// current position, captured through the final parameter.
		viewHolder.click.setOnClickListener(v -> {
			Intent intent = new Intent(activity,
					DisCountStationListActivity.class);
			// The id is passed as a string under the key DisCountStationId.
			intent.putExtra("DisCountStationId", "" + list.get(position).getId());
			activity.openActivity(intent);
		});
		return view;
	}

	class ViewHolder {

		@Bind(R.id.item_discount_bg)
		ImageView bg;
		@Bind(R.id.item_discount_worth)
		TextView worth;
		@Bind(R.id.item_discount_validity)
		TextView validity;
		@Bind(R.id.item_discount_rule)
		TextView rule;
		@Bind(R.id.item_discount_tag)
		TextView tag;
		@Bind(R.id.item_discount_click)
		TextView click;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
