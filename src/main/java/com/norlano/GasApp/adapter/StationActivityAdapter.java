/*
 * Shows a list of station activities, one row per item with its title and a remote picture,
 * reusing rows through a holder stored in the view tag.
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

import com.norlano.GasApp.bean.StationActivity;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class StationActivityAdapter extends BaseAdapter {

    List<StationActivity> activityList;
    private StationActivityHolder sHolder;

    public StationActivityAdapter(List<StationActivity> activityList) {
        this.activityList = activityList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view rather than an error.
        return activityList != null ? activityList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items and IDs are not exposed, so callers must look up the list by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout parameters
            // from the XML.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_gasstation, parent, false);
            sHolder = new StationActivityHolder(convertView);
            convertView.setTag(sHolder);
        } else {
            sHolder = (StationActivityHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns whatever the title is into text.
        sHolder.content.setText(""+activityList.get(position).getTitle());
        // The photo path is appended to a fixed host, and the station logo is shown while loading
        // and if loading fails.
        Glide.with(parent.getContext())
                .load("https://api.gasstation.example" + activityList.get(position).getPhoto())
                .error(R.drawable.stationlogo)
                .placeholder(R.drawable.stationlogo)
                .into(sHolder.img);

        return convertView;
    }


    class StationActivityHolder {

        @Bind(R.id.item_activity_img)
        ImageView img;
        @Bind(R.id.item_activity_content)
        TextView content;

        public StationActivityHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
