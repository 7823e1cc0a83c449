/*
 * Shows help-centre questions, one title per row, reusing recycled rows through a QuestionHolder
 * stored in the view tag. The context passed in supplies the inflater, and the list is held by
 * reference.
 */
package com.norlano.GasApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.bean.CusServiceQuestion;
import com.example.boshenggasstationapp.R;

import java.util.List;

/**
 * 帮助中心问题列表：每行一个问题标题
 */
public class QuesionAdapter extends BaseAdapter {

    private Context context;
    private List<CusServiceQuestion> list;

    public QuesionAdapter(Context context, List<CusServiceQuestion> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list view asks getItem and getView only for positions below this count, so they skip
        // the null check done here.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder = new QuestionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuestionHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns a null title into the text null instead of
        // throwing.
        holder.title.setText("" + list.get(position).getTitle());
        return convertView;
    }

    class QuestionHolder {
        @Bind(R.id.item_question_title)
        TextView title;

        QuestionHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
