/*
 * Connects a DiscountActivity to its layout. bind looks up each required view by id, casts it into
 * the matching target field, and sends clicks on the outdate and rule views to target.doOnClick.
 * unbind clears the stored fields so the activity no longer holds the views.
 */
package com.norlano.GasApp.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

public class DiscountActivity$$ViewBinder<T extends DiscountActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source; the description text names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
        target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
        view = finder.findRequiredView(source, R.id.discount_loading, "field 'loadLayout'");
        target.loadLayout = finder.castView(view, R.id.discount_loading, "field 'loadLayout'");
        view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
        view = finder.findRequiredView(source, R.id.discount_lv, "field 'listView'");
        target.listView = finder.castView(view, R.id.discount_lv, "field 'listView'");
        view = finder.findRequiredView(source, R.id.discount_no_layout, "field 'discount_no_layout'");
        target.discount_no_layout = finder.castView(view, R.id.discount_no_layout, "field 'discount_no_layout'");
        view = finder.findRequiredView(source, R.id.discount_outdate, "field 'discount_outdate' and method 'doOnClick'");
        target.discount_outdate = finder.castView(view, R.id.discount_outdate, "field 'discount_outdate'");
        // view still holds the discount_outdate view found above, so this listener belongs to that
        // view; the debouncing listener ignores a click that comes too soon after another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.doOnClick(p0);
            }
        });
        // The rule view only gets a click listener and is stored in no field.
        view = finder.findRequiredView(source, R.id.discount_rule, "method 'doOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.doOnClick(p0);
            }
        });
    }

    /**
     * Only the six fields set in bind are cleared; the click listeners stay on the views.
     */
    @Override public void unbind(T target) {
        target.selfTitleBar = null;
        target.loadLayout = null;
        target.swipeToLoadLayout = null;
        target.listView = null;
        target.discount_no_layout = null;
        target.discount_outdate = null;
    }
}
