/*
 * Binds ForgetPsdActivity's layout views to its fields and sends clicks on four views to its
 * single doOnClick handler. bind finds each view by id through the Finder, casts it into the
 * matching field and, for clickable views, attaches a listener. unbind clears the view fields.
 * Each description string names the field or method, so a failed lookup reports which binding
 * could not be made.
 */
package com.norlano.GasApp.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

public class ForgetPsdActivity$$ViewBinder<T extends com.norlano.GasApp.activity.ForgetPsdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to be present in the source, so a layout without any one of
    // these ids makes bind fail at that lookup.
    view = finder.findRequiredView(source, R.id.findpsd_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.findpsd_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.findpsd_phone, "field 'et_phonenum'");
    target.et_phonenum = finder.castView(view, R.id.findpsd_phone, "field 'et_phonenum'");
    view = finder.findRequiredView(source, R.id.findpsd_vcode, "field 'et_verifycode'");
    target.et_verifycode = finder.castView(view, R.id.findpsd_vcode, "field 'et_verifycode'");
    view = finder.findRequiredView(source, R.id.findpsd_psd, "field 'et_findpsd'");
    target.et_findpsd = finder.castView(view, R.id.findpsd_psd, "field 'et_findpsd'");
    view = finder.findRequiredView(source, R.id.findpsd_comfirmpsd, "field 'et_comfirmpsd'");
    target.et_comfirmpsd = finder.castView(view, R.id.findpsd_comfirmpsd, "field 'et_comfirmpsd'");
    // The send-code button is the only view that both fills a field and gets a click listener, so
    // its description names both.
    view = finder.findRequiredView(source, R.id.findpsd_sendvcode, "field 'reSend' and method 'doOnClick'");
    target.reSend = finder.castView(view, R.id.findpsd_sendvcode, "field 'reSend'");
    // DebouncingOnClickListener drops rapid repeat clicks before passing the click on to
    // doOnClick, which then branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    // The back, submit and voice-call views only get listeners, and no field keeps a reference to
    // them.
    view = finder.findRequiredView(source, R.id.findpsd_back, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.findpsd_btn, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.findpsd_unreceive_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the six view fields are cleared here. The listeners set in bind stay on the views.
    target.titleTv = null;
    target.et_phonenum = null;
    target.et_verifycode = null;
    target.et_findpsd = null;
    target.et_comfirmpsd = null;
    target.reSend = null;
  }
}
