/*
 * Wires the cashier screen's views into a CashierPayActivity: bind finds each required view in the
 * source by id, casts it into the matching target field and attaches a debounced click listener on
 * the order button that forwards to doOnClick, while unbind clears those fields again.
 */
package com.norlano.GasApp.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

public class CashierPayActivity$$ViewBinder<T extends CashierPayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so every id here must exist in the inflated layout; the quoted
        // text names the field or method in the error raised when one is missing.
        view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
        target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
        view = finder.findRequiredView(source, R.id.load_layout, "field 'loadLayout'");
        target.loadLayout = finder.castView(view, R.id.load_layout, "field 'loadLayout'");
        view = finder.findRequiredView(source, R.id.cashier_pay_lv, "field 'payLv'");
        target.payLv = finder.castView(view, R.id.cashier_pay_lv, "field 'payLv'");
        view = finder.findRequiredView(source, R.id.cashier_pay_sname, "field 'sName'");
        target.sName = finder.castView(view, R.id.cashier_pay_sname, "field 'sName'");
        view = finder.findRequiredView(source, R.id.cashier_pay_money, "field 'payMoney'");
        target.payMoney = finder.castView(view, R.id.cashier_pay_money, "field 'payMoney'");
        view = finder.findRequiredView(source, R.id.cashier_pay_order, "method 'doOnClick'");
        // The debouncing listener suppresses rapid repeated clicks, which limits double
        // submissions of the pay request from one tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the five view fields are cleared; the click listener set in bind stays on the
        // button.
        target.selfTitleBar = null;
        target.loadLayout = null;
        target.payLv = null;
        target.sName = null;
        target.payMoney = null;
    }
}
