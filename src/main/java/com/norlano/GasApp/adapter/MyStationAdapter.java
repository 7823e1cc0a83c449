/*
 * Shows favourite stations in the IcStation row unchanged; only the list's element type narrows.
 */
package com.norlano.GasApp.adapter;

import com.norlano.GasApp.bean.MyStation;

import java.util.List;

/**
 * 我收藏的油站：名称和地址，与IC卡油站列表的行相同
 */
public class MyStationAdapter extends IcStationAdapter {

    public MyStationAdapter(List<MyStation> list) {
        super(list);
    }
}
