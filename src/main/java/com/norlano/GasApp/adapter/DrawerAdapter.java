/*
 * Renders the SelfFragment drawer menu from a list of DrawerItem. Each row shows an icon resource
 * id, a title, tips, a message-count badge, and a top divider and a bottom line that each item
 * switches on or off. Rows are inflated once and then reused through a DrawerHolder kept in the
 * view tag.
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

import com.norlano.GasApp.bean.DrawerItem;
import com.norlano.GasApp.fragment.SelfFragment;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

	private SelfFragment mfragment;
	private DrawerHolder holder;
	private DrawerItem item;
	private List<DrawerItem> dList;

	public DrawerAdapter(SelfFragment fragment, List<DrawerItem> dList) {
		this.dList = dList;
		mfragment = fragment;
	}

	@Override
	public int getCount() {
		return dList != null ? dList.size() : 0;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.drawer_item_layout, parent, false);
			holder = new DrawerHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DrawerHolder) convertView.getTag();
		}

		item = dList.get(position);
		holder.img.setImageResource(item.getImgId());
		// Joining with an empty string makes a null title or tips show as the text null.
		holder.title.setText("" + item.getTitle());
		holder.tips.setText("" + item.getTips());
		// A count of 0 hides the badge, 1 to 9 shows the digit, and 10 or more shows N: 12 gives
		// N. A negative count also takes the digit branch.
		if (item.getMsgCount() == 0) {
			holder.msgCount.setVisibility(View.GONE);
		} else {
			holder.msgCount.setVisibility(View.VISIBLE);
			if (item.getMsgCount() < 10) {
				holder.msgCount.setText("" + item.getMsgCount());
			} else {
				holder.msgCount.setText("N");
			}
		}
		// Both separators get an explicit visibility in each branch, so a recycled row never keeps
		// an earlier item's setting.
		if (item.isShowdivider()) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		if (item.isShowline()) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's six views, bound by id through ButterKnife when the row is first inflated.
	 */
	class DrawerHolder {
		@Bind(R.id.drawer_item_divider)
		TextView divider;
		@Bind(R.id.drawer_item_img)
		ImageView img;
		@Bind(R.id.drawer_item_title)
		TextView title;
		@Bind(R.id.drawer_item_tips)
		TextView tips;
		@Bind(R.id.drawer_item_msgcount)
		TextView msgCount;
		@Bind(R.id.drawer_item_line)
		TextView line;

		public DrawerHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

}
