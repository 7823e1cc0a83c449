/*
 * Wires a StationActivityHolder to its row. bind looks up each required view by resource ID and
 * casts it into the content and img fields, and unbind sets both fields back to null so the holder
 * no longer references the row's views.
 */
package com.norlano.GasApp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

public class StationActivityAdapter$StationActivityHolder$$ViewBinder<T extends StationActivityAdapter.StationActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_activity_content, "field 'content'");
    target.content = finder.castView(view, R.id.item_activity_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.item_activity_img, "field 'img'");
    target.img = finder.castView(view, R.id.item_activity_img, "field 'img'");
  }

  @Override
  public void unbind(T target) {
    target.content = null;
    target.img = null;
  }
}
