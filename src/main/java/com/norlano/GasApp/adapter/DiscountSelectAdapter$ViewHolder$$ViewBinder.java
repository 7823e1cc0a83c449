/*
 * Binds each view field of DiscountSelectAdapter.ViewHolder to the view with the matching id in
 * the given source, and unbind sets all of them back to null. findRequiredView looks each id up,
 * and castView casts the result to the field's type. The quoted field name is used in the error
 * raised when a view is missing.
 */
package com.norlano.GasApp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

public class DiscountSelectAdapter$ViewHolder$$ViewBinder<T extends DiscountSelectAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_discount_bg, "field 'bg'");
    target.bg = finder.castView(view, R.id.item_discount_bg, "field 'bg'");
    view = finder.findRequiredView(source, R.id.item_discount_worth, "field 'worth'");
    target.worth = finder.castView(view, R.id.item_discount_worth, "field 'worth'");
    view = finder.findRequiredView(source, R.id.item_discount_validity, "field 'validity'");
    target.validity = finder.castView(view, R.id.item_discount_validity, "field 'validity'");
    view = finder.findRequiredView(source, R.id.item_discount_rule, "field 'rule'");
    target.rule = finder.castView(view, R.id.item_discount_rule, "field 'rule'");
    view = finder.findRequiredView(source, R.id.item_discount_tag, "field 'tag'");
    target.tag = finder.castView(view, R.id.item_discount_tag, "field 'tag'");
    view = finder.findRequiredView(source, R.id.item_discount_click, "field 'click'");
    target.click = finder.castView(view, R.id.item_discount_click, "field 'click'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.bg = null;
    target.worth = null;
    target.validity = null;
    target.rule = null;
    target.tag = null;
    target.click = null;
  }
}
