/*
 * Binds the seven row views of the horizontal oil-price adapter's holder by resource id, and later
 * releases them. bind looks up each id in the source view, casts the view to the field's declared
 * type and assigns it to the holder. unbind sets the same seven fields back to null. The ids and
 * field names here must stay in step with the @Bind annotations on the holder, because every
 * lookup is required.
 */
package com.norlano.GasApp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

/**
 * T is the holder type, so each field written below must exist on
 * GasStationHorizonAdapter.ViewHolder with a matching view type.
 */
public class GasStationHorizonAdapter$ViewHolder$$ViewBinder<T extends GasStationHorizonAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines works the same way. findRequiredView fails with an error naming the quoted
   * field if the id is absent from the inflated layout. castView then converts the found view to
   * the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_oiltype, "field 'item_gasstationhorizonlistview_oiltype'");
    target.item_gasstationhorizonlistview_oiltype = finder.castView(view, R.id.item_gasstationhorizonlistview_oiltype, "field 'item_gasstationhorizonlistview_oiltype'");
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_ll, "field 'item_gasstationhorizonlistview_ll'");
    target.item_gasstationhorizonlistview_ll = finder.castView(view, R.id.item_gasstationhorizonlistview_ll, "field 'item_gasstationhorizonlistview_ll'");
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_has, "field 'item_gasstationhorizonlistview_has'");
    target.item_gasstationhorizonlistview_has = finder.castView(view, R.id.item_gasstationhorizonlistview_has, "field 'item_gasstationhorizonlistview_has'");
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_content, "field 'item_gasstationhorizonlistview_content'");
    target.item_gasstationhorizonlistview_content = finder.castView(view, R.id.item_gasstationhorizonlistview_content, "field 'item_gasstationhorizonlistview_content'");
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_country_price, "field 'item_gasstationhorizonlistview_country_price'");
    target.item_gasstationhorizonlistview_country_price = finder.castView(view, R.id.item_gasstationhorizonlistview_country_price, "field 'item_gasstationhorizonlistview_country_price'");
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_price, "field 'item_gasstationhorizonlistview_price'");
    target.item_gasstationhorizonlistview_price = finder.castView(view, R.id.item_gasstationhorizonlistview_price, "field 'item_gasstationhorizonlistview_price'");
    view = finder.findRequiredView(source, R.id.item_gasstationhorizonlistview_youpin_price, "field 'item_gasstationhorizonlistview_youpin_price'");
    target.item_gasstationhorizonlistview_youpin_price = finder.castView(view, R.id.item_gasstationhorizonlistview_youpin_price, "field 'item_gasstationhorizonlistview_youpin_price'");
  }

  /**
   * Clearing every field set in bind lets the holder drop its references to the row views.
   */
  @Override public void unbind(T target) {
    target.item_gasstationhorizonlistview_oiltype = null;
    target.item_gasstationhorizonlistview_ll = null;
    target.item_gasstationhorizonlistview_has = null;
    target.item_gasstationhorizonlistview_content = null;
    target.item_gasstationhorizonlistview_country_price = null;
    target.item_gasstationhorizonlistview_price = null;
    target.item_gasstationhorizonlistview_youpin_price = null;
  }
}
