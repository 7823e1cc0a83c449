/*
 * Binds each view field of DrawerAdapter.DrawerHolder to the view with the matching drawer_item id
 * in the source, and unbind sets all of them back to null. findRequiredView looks each view up,
 * and castView casts it to the field's declared type. The quoted field name goes into the error
 * raised when a required view is missing.
 */
package com.norlano.GasApp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

public class DrawerAdapter$DrawerHolder$$ViewBinder<T extends DrawerAdapter.DrawerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_item_divider, "field 'divider'");
    target.divider = finder.castView(view, R.id.drawer_item_divider, "field 'divider'");
    view = finder.findRequiredView(source, R.id.drawer_item_img, "field 'img'");
    target.img = finder.castView(view, R.id.drawer_item_img, "field 'img'");
    view = finder.findRequiredView(source, R.id.drawer_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.drawer_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.drawer_item_tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.drawer_item_tips, "field 'tips'");
    view = finder.findRequiredView(source, R.id.drawer_item_msgcount, "field 'msgCount'");
    target.msgCount = finder.castView(view, R.id.drawer_item_msgcount, "field 'msgCount'");
    view = finder.findRequiredView(source, R.id.drawer_item_line, "field 'line'");
    target.line = finder.castView(view, R.id.drawer_item_line, "field 'line'");
  }

  /**
   * Nulling the fields stops the holder from keeping the row's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.divider = null;
    target.img = null;
    target.title = null;
    target.tips = null;
    target.msgCount = null;
    target.line = null;
  }
}
