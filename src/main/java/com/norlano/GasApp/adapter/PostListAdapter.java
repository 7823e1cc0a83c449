/*
 * Backs a grid of up to three picked image paths plus a trailing add-picture cell, and reports
 * taps back through ImgSelectTypeListener. getCount decides how many cells exist and getView fills
 * each one from the same list, so the two must agree: the extra cell appears only while fewer than
 * three paths are held. Image cells load local files and show a delete button, while the add cell
 * shows a fixed icon with delete hidden.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * After construction this holds the caller's own list reference, so edits the caller makes
     * appear on the next refresh.
     */
    public List<String> imglist = new ArrayList<>();
    private PostListHolder holder;
    private ImgSelectTypeListener listener;

    public PostListAdapter(Context context, List<String> imglist,
                           ImgSelectTypeListener listener) {
        this.mContext = context;
        this.imglist = imglist;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (imglist != null) {
            // With three or more paths there is no add cell. With fewer, one is added: two paths
            // give three cells, and a null list gives a single add cell.
            if (imglist.size()>=3){return imglist.size();}
            else {
                return imglist.size()+1;}
        } else {
            return 1;
        }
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
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_postlist_grid, null);
            holder = new PostListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PostListHolder) convertView.getTag();
        }
        holder.img.setTag(position);
        // Reset on every bind because a recycled cell may have had its delete button hidden while
        // it served as the add cell.
        holder.delete.setVisibility(View.VISIBLE);

        if (imglist == null || imglist.size()==0){
            Glide.with(parent.getContext()).load(R.drawable.icon_addpic).into(holder.img);
            holder.delete.setVisibility(View.GONE);
        }else if(imglist.size()==3){
            // Here getCount is 3, so every position maps to a stored path, which is loaded as a
            // local file by prefixing the file scheme.
            Glide.with(parent.getContext()).load("file://"+imglist.get(position)).into(holder.img);
            holder.delete.setOnClickListener(v -> listener.onImgTypeSelect(1,position));
        }else{
            if (position<imglist.size()) {
                Glide.with(parent.getContext()).load("file://"+imglist.get(position)).into(holder.img);
                holder.delete.setOnClickListener(v -> listener.onImgTypeSelect(1,position));
            }else{
                Glide.with(parent.getContext()).load(R.drawable.icon_addpic).into(holder.img);
                holder.delete.setVisibility(View.GONE);
            }
        }

        // Fires code 0 for every cell, both stored images and the add cell, along with the cell
        // position.
        holder.img.setOnClickListener(v -> listener.onImgTypeSelect(0,position));

        return convertView;
    }
    class PostListHolder{
        public PostListHolder(View v){
            ButterKnife.bind(this,v);
        }
        @Bind(R.id.item_postlist_image)
        ImageView img;
        @Bind(R.id.item_postlist_delete)
        ImageView delete;
    }
    public interface ImgSelectTypeListener {
        /**
         * select 0 拍照/相册
         * select 1 删除
         *
         * @param select
         */
        void onImgTypeSelect(int select, int position);
    }
}
