/*
 * Fills a grid with service-type cells, three to a row, from the list passed in. getCount pads the
 * count up to the next multiple of three, and getView hides the padding cells while binding real
 * entries. Each real cell loads its icon with Glide, from a fixed URL prefix joined with getIco(),
 * and shows the title.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.CusServiceTypeQ;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class CusServiceTtypeAdapter extends BaseAdapter {
	private Context mContext;
	private CusServiceTypeQ typeQ;
	private CusServiceTtypeHolder holder;
	private List<CusServiceTypeQ> typeList;

	public CusServiceTtypeAdapter(Context context,
			List<CusServiceTypeQ> topList) {
		mContext = context;
		typeList = topList;
	}

	@Override
	public int getCount() {
		// pad the count up to a multiple of 3 so every grid row is full
		return typeList != null ? 
				(typeList.size() % 3 == 0 ? typeList.size() : (typeList.size()  /3 + 1)* 3)
				: 0;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cusservice_type, parent, false);
			holder = new CusServiceTtypeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CusServiceTtypeHolder) convertView.getTag();
		}
		// Positions from typeList.size() up to getCount() - 1 are padding; INVISIBLE keeps their
		// space, so the last row keeps its width.
		if (position >= typeList.size()) {
			holder.layout.setVisibility(View.INVISIBLE);
		} else {
			// A recycled view may have been a hidden padding cell before, so visibility must be
			// reset here.
			holder.layout.setVisibility(View.VISIBLE);
			typeQ = typeList.get(position);
			Glide.with(parent.getContext())
					.load("https://static.example" + typeQ.getIco())
					.into(holder.img);
			// Joining with an empty string makes a null title show as the text null instead of
			// throwing.
			holder.tv.setText("" + typeQ.getTitle());
		}

		return convertView;
	}

	class CusServiceTtypeHolder {
		@Bind(R.id.cuser_item_layout)
		LinearLayout layout;
		@Bind(R.id.cuser_item_img)
		ImageView img;
		@Bind(R.id.cuser_item_tv)
		TextView tv;

		public CusServiceTtypeHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

}
