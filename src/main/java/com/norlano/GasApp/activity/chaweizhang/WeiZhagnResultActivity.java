/*
 * Shows the violation records passed in the intent as a list, under a header with the plate, the
 * number of records, and the total points deducted and fines. The header is inflated against the
 * ListView without being attached, then added as a header view. The totals are summed from each
 * record's degree and count strings.
 */
package com.norlano.GasApp.activity.chaweizhang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.adapter.WeizhangAdapter;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.WeizhangRecord;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

import java.util.List;

public class WeiZhagnResultActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.weizhangrst_listview)
    ListView weizhangrst_listview;

    List<WeizhangRecord> list;
    String carnum;


   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhangresult);
        ButterKnife.bind(this);
        setTitleBar();
        LayoutInflater inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View headerView=inflater.inflate(R.layout.item_weizhangrst_header,weizhangrst_listview,false);

        // The caller must supply "carnum" and a Serializable List<WeizhangRecord> under "list".
        // The list is cast without a type check.
        carnum=getIntent().getStringExtra("carnum");
        list= (List<WeizhangRecord>) getIntent().getSerializableExtra("list");
        WeizhangAdapter adapter=new WeizhangAdapter(this,list);
        weizhangrst_listview.setAdapter(adapter);
        weizhangrst_listview.addHeaderView(headerView);
        TextView tv_count= (TextView) headerView.findViewById(R.id.item_weizhangrst_count);
        Button btn_koufen= (Button) headerView.findViewById(R.id.item_weizhangrst_koufen);
        Button btn_fakuan= (Button) headerView.findViewById(R.id.item_weizhangrst_fakuan);
        TextView tv_carnum= (TextView) headerView.findViewById(R.id.item_weizhangrst_carnum);
        tv_carnum.setText(carnum);
        // The count comes from list.size(), so the header row is not included in it.
        tv_count.setText("共计违章："+list.size()+"起");
        int count_fen=0;
        int count_fakuan=0;
        // Each degree and count must be an integer string, or parseInt throws
        // NumberFormatException and onCreate fails. For example, records with degree "3" and "6"
        // and count "200" and "100" give 9 points and a fine of 300.
        for(int i=0;i<list.size();i++){
            count_fen+=Integer.parseInt(list.get(i).getDegree());
            count_fakuan+=Integer.parseInt(list.get(i).getCount());
        }
        btn_koufen.setText("扣分:"+count_fen+"分");
        btn_fakuan.setText("罚款:"+count_fakuan+"元");
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("查询结果");
    }

}
