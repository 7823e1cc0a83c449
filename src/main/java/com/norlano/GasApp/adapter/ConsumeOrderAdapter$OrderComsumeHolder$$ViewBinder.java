/*
 * Fills the seven view fields of ConsumeOrderAdapter.OrderComsumeHolder from a row view, and
 * clears them again.
 */
package com.norlano.GasApp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

public class ConsumeOrderAdapter$OrderComsumeHolder$$ViewBinder<T extends ConsumeOrderAdapter.OrderComsumeHolder> implements ButterKnife.ViewBinder<T>
{
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field name if the id
   * is missing from the row. castView then converts it to the field's declared type, so a layout
   * whose id points to a different widget type fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_occount_orderId, "field 'orderId'");
    target.orderId = finder.castView(view, R.id.item_occount_orderId, "field 'orderId'");
    view = finder.findRequiredView(source, R.id.item_occount_ordertime, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.item_occount_ordertime, "field 'orderTime'");
    view = finder.findRequiredView(source, R.id.item_occount_staname, "field 'stationName'");
    target.stationName = finder.castView(view, R.id.item_occount_staname, "field 'stationName'");
    view = finder.findRequiredView(source, R.id.item_occount_totalm, "field 'totalMoney'");
    target.totalMoney = finder.castView(view, R.id.item_occount_totalm, "field 'totalMoney'");
    view = finder.findRequiredView(source, R.id.item_occount_paym, "field 'payMoney'");
    target.payMoney = finder.castView(view, R.id.item_occount_paym, "field 'payMoney'");
    view = finder.findRequiredView(source, R.id.item_occount_commentlayout, "field 'commentLayout'");
    target.commentLayout = finder.castView(view, R.id.item_occount_commentlayout, "field 'commentLayout'");
    view = finder.findRequiredView(source, R.id.item_occount_comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.item_occount_comment, "field 'comment'");
  }

  /**
   * Nulls every bound field so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.orderId = null;
    target.orderTime = null;
    target.stationName = null;
    target.totalMoney = null;
    target.payMoney = null;
    target.commentLayout = null;
    target.comment = null;
  }
}
