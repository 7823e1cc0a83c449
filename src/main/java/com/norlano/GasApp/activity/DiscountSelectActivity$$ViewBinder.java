/*
 * Binds the four view fields of the discount selection screen to views in its layout and clears
 * them again. bind looks up each view by id with findRequiredView, which throws when the id is
 * missing, then casts it to the field's declared type. unbind sets the same four fields to null so
 * the screen no longer holds its views.
 */
package com.norlano.GasApp.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

public class DiscountSelectActivity$$ViewBinder<T extends DiscountSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
    target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
    view = finder.findRequiredView(source, R.id.load_layout, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.load_layout, "field 'loadLayout'");
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    // The list is bound to swipe_target, the id SwipeToLoadLayout looks for as its scrolling
    // child, so pull-to-refresh acts on this ListView.
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'discountLv'");
    target.discountLv = finder.castView(view, R.id.swipe_target, "field 'discountLv'");
  }

  @Override public void unbind(T target) {
    target.selfTitleBar = null;
    target.loadLayout = null;
    target.swipeToLoadLayout = null;
    target.discountLv = null;
  }
}
