/*
 * Wires the driver-type selection screen to its layout. bind looks up each required view in the
 * inflated source, casts it into the matching field of the activity, and attaches click handlers
 * that forward to the activity's single doOnClick method; unbind later clears the view fields.
 * bind must run after the layout is set, because every lookup is required and fails when its id is
 * absent.
 */
package com.norlano.GasApp.activity.driverauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

/**
 * The type parameter is bounded by the activity, so the same binding code also serves any subclass
 * of it.
 */
public class DriverAuthTypeActivity$$ViewBinder<T extends com.norlano.GasApp.activity.driverauth.DriverAuthTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, and the quoted text names the
    // field in that error. castView then casts to the field's declared type, so a layout widget of
    // the wrong class also fails here rather than later.
    view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
    target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
    view = finder.findRequiredView(source, R.id.dtype_private_tv, "field 'dtypePrivateTv'");
    target.dtypePrivateTv = finder.castView(view, R.id.dtype_private_tv, "field 'dtypePrivateTv'");
    view = finder.findRequiredView(source, R.id.dtype_private_img, "field 'dtypePrivateImg'");
    target.dtypePrivateImg = finder.castView(view, R.id.dtype_private_img, "field 'dtypePrivateImg'");
    view = finder.findRequiredView(source, R.id.dtype_special_tv, "field 'dtypeSpecialTv'");
    target.dtypeSpecialTv = finder.castView(view, R.id.dtype_special_tv, "field 'dtypeSpecialTv'");
    view = finder.findRequiredView(source, R.id.dtype_special_img, "field 'dtypeSpecialImg'");
    target.dtypeSpecialImg = finder.castView(view, R.id.dtype_special_img, "field 'dtypeSpecialImg'");
    view = finder.findRequiredView(source, R.id.dtype_car_tv, "field 'dtypeCarTv'");
    target.dtypeCarTv = finder.castView(view, R.id.dtype_car_tv, "field 'dtypeCarTv'");
    view = finder.findRequiredView(source, R.id.dtype_car_img, "field 'dtypeCarImg'");
    target.dtypeCarImg = finder.castView(view, R.id.dtype_car_img, "field 'dtypeCarImg'");
    view = finder.findRequiredView(source, R.id.dtype_truck_tv, "field 'dtypeTruckTv'");
    target.dtypeTruckTv = finder.castView(view, R.id.dtype_truck_tv, "field 'dtypeTruckTv'");
    view = finder.findRequiredView(source, R.id.dtype_truck_img, "field 'dtypeTruckImg'");
    target.dtypeTruckImg = finder.castView(view, R.id.dtype_truck_img, "field 'dtypeTruckImg'");
    // The four type rows and the next-step button all share one handler, and doOnClick tells them
    // apart by view id. The debouncing listener ignores a further click that arrives before the
    // current one has been handled.
    view = finder.findRequiredView(source, R.id.dtype_private_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dtype_special_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dtype_car_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dtype_truck_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dtype_next_step, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
  }

  /**
   * Only the nine view fields are cleared; the click listeners set in bind are left on the views.
   */
  @Override
  public void unbind(T target) {
    target.selfTitleBar = null;
    target.dtypePrivateTv = null;
    target.dtypePrivateImg = null;
    target.dtypeSpecialTv = null;
    target.dtypeSpecialImg = null;
    target.dtypeCarTv = null;
    target.dtypeCarImg = null;
    target.dtypeTruckTv = null;
    target.dtypeTruckImg = null;
  }
}
