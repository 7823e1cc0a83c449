/*
 * Looks up each of the four views that ConsumeOrderActivity needs by its id in the source, casts
 * it to the field's declared type and assigns it to the target, so a missing view fails at bind
 * time; unbind drops the same four references.
 */
package com.norlano.GasApp.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

public class ConsumeOrderActivity$$ViewBinder<T extends com.norlano.GasApp.activity.ConsumeOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
    target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    // The ListView field orderLv is bound to the swipe_target id, which is the child id the
    // SwipeToLoadLayout library scrolls.
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'orderLv'");
    target.orderLv = finder.castView(view, R.id.swipe_target, "field 'orderLv'");
    view = finder.findRequiredView(source, R.id.load_layout, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.load_layout, "field 'loadLayout'");
  }

  /**
   * Clears exactly the fields assigned in bind.
   */
  @Override public void unbind(T target) {
    target.selfTitleBar = null;
    target.swipeToLoadLayout = null;
    target.orderLv = null;
    target.loadLayout = null;
  }
}
