/*
 * Binds the five views of a CashierPayViewHolder from a pay-type row, and clears them again.
 * ButterKnife.bind on the holder finds this class by its name. bind looks up each ID as a required
 * view, so a layout lacking one fails with the quoted field name in the message, and castView
 * casts the view to the field's type. unbind nulls every field so the holder no longer refers to
 * the views.
 */
package com.norlano.GasApp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

public class CashierPayAdapter$CashierPayViewHolder$$ViewBinder<T extends CashierPayAdapter.CashierPayViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.paytype_logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.paytype_logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.paytype_name, "field 'name'");
    target.name = finder.castView(view, R.id.paytype_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.paytype_tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.paytype_tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.paytype_choose, "field 'choose'");
    target.choose = finder.castView(view, R.id.paytype_choose, "field 'choose'");
    view = finder.findRequiredView(source, R.id.paytype_line, "field 'divider'");
    target.divider = finder.castView(view, R.id.paytype_line, "field 'divider'");
  }

  @Override public void unbind(T target) {
    target.logo = null;
    target.name = null;
    target.tip = null;
    target.choose = null;
    target.divider = null;
  }
}
