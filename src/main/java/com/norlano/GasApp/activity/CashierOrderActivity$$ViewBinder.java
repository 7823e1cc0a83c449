/*
 * Binds the cashier order screen's views and click handlers onto a CashierOrderActivity, and
 * clears them again. bind looks up each view by resource id in source, casts it to the type of the
 * matching field on target and stores it there. For the five tappable ids it also attaches a click
 * listener that forwards to target.doOnClick. unbind sets the same view fields back to null.
 */
package com.norlano.GasApp.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

/**
 * Generic over T so a subclass of CashierOrderActivity can use these bindings too. The fields
 * written here are package-private on the activity, so this binder has to sit in the same package
 * to reach them.
 */
public class CashierOrderActivity$$ViewBinder<T extends CashierOrderActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The single view variable is reused for every lookup. Each setOnClickListener therefore has
     * to come right after its own lookup and before view is reassigned, or the listener lands on
     * the wrong view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the required view and then casts it. The quoted description is what
        // ButterKnife reports when the id is missing or the type does not fit. A layout change
        // that drops or retypes one of these views therefore fails at bind time, not later.
        view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
        target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
        view = finder.findRequiredView(source, R.id.load_layout, "field 'loadLayout'");
        target.loadLayout = finder.castView(view, R.id.load_layout, "field 'loadLayout'");
        view = finder.findRequiredView(source, R.id.cashier_edit_oil_gun, "field 'oilGun'");
        target.oilGun = finder.castView(view, R.id.cashier_edit_oil_gun, "field 'oilGun'");
        view = finder.findRequiredView(source, R.id.cashier_edit_oil_gun_tips, "field 'oilGunTips'");
        target.oilGunTips = finder.castView(view, R.id.cashier_edit_oil_gun_tips, "field 'oilGunTips'");
        view = finder.findRequiredView(source, R.id.cashier_carnum_tv, "field 'carNum'");
        target.carNum = finder.castView(view, R.id.cashier_carnum_tv, "field 'carNum'");
        view = finder.findRequiredView(source, R.id.cashier_edit_oil_money, "field 'oilMoney'");
        target.oilMoney = finder.castView(view, R.id.cashier_edit_oil_money, "field 'oilMoney'");
        view = finder.findRequiredView(source, R.id.cashier_oil_money_layout, "field 'oilMoneyLayout'");
        target.oilMoneyLayout = finder.castView(view, R.id.cashier_oil_money_layout, "field 'oilMoneyLayout'");
        view = finder.findRequiredView(source, R.id.cashier_oil_money_contry, "field 'oilMoneyContry'");
        target.oilMoneyContry = finder.castView(view, R.id.cashier_oil_money_contry, "field 'oilMoneyContry'");
        view = finder.findRequiredView(source, R.id.cashier_oil_money_station, "field 'oilMoneyStation'");
        target.oilMoneyStation = finder.castView(view, R.id.cashier_oil_money_station, "field 'oilMoneyStation'");
        view = finder.findRequiredView(source, R.id.cashier_oil_money_special, "field 'oilMoneySpecial'");
        target.oilMoneySpecial = finder.castView(view, R.id.cashier_oil_money_special, "field 'oilMoneySpecial'");
        view = finder.findRequiredView(source, R.id.cashier_upim_save_img, "field 'upimSaveImg'");
        target.upimSaveImg = finder.castView(view, R.id.cashier_upim_save_img, "field 'upimSaveImg'");
        view = finder.findRequiredView(source, R.id.cashier_upim_save_tv, "field 'upimSaveTv'");
        target.upimSaveTv = finder.castView(view, R.id.cashier_upim_save_tv, "field 'upimSaveTv'");
        // The description names both the field and doOnClick because this id is used for both. The
        // company and discount layouts below follow the same pattern.
        view = finder.findRequiredView(source, R.id.cashier_upim_save_layout, "field 'upimSaveLayout' and method 'doOnClick'");
        target.upimSaveLayout = finder.castView(view, R.id.cashier_upim_save_layout, "field 'upimSaveLayout'");
        // The debouncing listener drops rapid repeat taps, so a double tap on a savings option or
        // on pay reaches doOnClick only once. doOnClick tells the sources apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cashier_company_save_img, "field 'companySaveImg'");
        target.companySaveImg = finder.castView(view, R.id.cashier_company_save_img, "field 'companySaveImg'");
        view = finder.findRequiredView(source, R.id.cashier_company_save_tv, "field 'companySaveTv'");
        target.companySaveTv = finder.castView(view, R.id.cashier_company_save_tv, "field 'companySaveTv'");
        view = finder.findRequiredView(source, R.id.cashier_company_save_layout, "field 'companySaveLayout' and method 'doOnClick'");
        target.companySaveLayout = finder.castView(view, R.id.cashier_company_save_layout, "field 'companySaveLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cashier_discount_save_tv, "field 'discountSaveTv'");
        target.discountSaveTv = finder.castView(view, R.id.cashier_discount_save_tv, "field 'discountSaveTv'");
        view = finder.findRequiredView(source, R.id.cashier_discount_save_layout, "field 'discountSaveLayout' and method 'doOnClick'");
        target.discountSaveLayout = finder.castView(view, R.id.cashier_discount_save_layout, "field 'discountSaveLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cashier_last_pay, "field 'lastPay'");
        target.lastPay = finder.castView(view, R.id.cashier_last_pay, "field 'lastPay'");
        view = finder.findRequiredView(source, R.id.cashier_station_logo, "field 'stationLogo'");
        target.stationLogo = finder.castView(view, R.id.cashier_station_logo, "field 'stationLogo'");
        view = finder.findRequiredView(source, R.id.cashier_station_location, "field 'stationLocation'");
        target.stationLocation = finder.castView(view, R.id.cashier_station_location, "field 'stationLocation'");
        view = finder.findRequiredView(source, R.id.cashier_station_name, "field 'stationName'");
        target.stationName = finder.castView(view, R.id.cashier_station_name, "field 'stationName'");
        // The plate-number row and the pay button are bound for clicks only. The activity has no
        // field for either, so it can reach them only through the view passed to doOnClick.
        view = finder.findRequiredView(source, R.id.cashier_carnum_layout, "method 'doOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cashier_order_pay, "method 'doOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doOnClick(p0);
            }
        });
    }

    /**
     * Nulls the 22 view fields that bind filled. The click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.selfTitleBar = null;
        target.loadLayout = null;
        target.oilGun = null;
        target.oilGunTips = null;
        target.carNum = null;
        target.oilMoney = null;
        target.oilMoneyLayout = null;
        target.oilMoneyContry = null;
        target.oilMoneyStation = null;
        target.oilMoneySpecial = null;
        target.upimSaveImg = null;
        target.upimSaveTv = null;
        target.upimSaveLayout = null;
        target.companySaveImg = null;
        target.companySaveTv = null;
        target.companySaveLayout = null;
        target.discountSaveTv = null;
        target.discountSaveLayout = null;
        target.lastPay = null;
        target.stationLogo = null;
        target.stationLocation = null;
        target.stationName = null;
    }
}
