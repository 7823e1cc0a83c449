/*
 * Binds the licence-upload screen's title bar field and routes clicks on its upload button,
 * through a debouncing listener, to the activity's doOnClick. unbind clears only the title bar
 * field. Both lookups are required, so a layout lacking either id fails at bind time.
 */
package com.norlano.GasApp.activity.driverauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

public class NormalDriverAuthActivity$$ViewBinder<T extends com.norlano.GasApp.activity.driverauth.NormalDriverAuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
    target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
    view = finder.findRequiredView(source, R.id.dlicense_upload_btn, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.selfTitleBar = null;
  }
}
