/*
 * Connects a SpecialDriverAuthActivity to its layout. bind looks up eleven views by id and stores
 * each one, cast to its field's type, in the matching target field. It then attaches click
 * listeners to four more ids, and every one of them forwards to target.doOnClick. unbind sets the
 * same eleven fields back to null, while the click listeners set in bind stay on their views.
 */
package com.norlano.GasApp.activity.driverauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

public class SpecialDriverAuthActivity$$ViewBinder<T extends SpecialDriverAuthActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the id is not found under source, and the error names the
   * quoted description. A layout missing any of these ids therefore fails here instead of leaving
   * a null field to crash later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
    target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
    view = finder.findRequiredView(source, R.id.screen_pager, "field 'screenPager'");
    target.screenPager = finder.castView(view, R.id.screen_pager, "field 'screenPager'");
    view = finder.findRequiredView(source, R.id.spauth_dd_img, "field 'spauthDdImg'");
    target.spauthDdImg = finder.castView(view, R.id.spauth_dd_img, "field 'spauthDdImg'");
    view = finder.findRequiredView(source, R.id.spauth_dd_tv, "field 'spauthDdTv'");
    target.spauthDdTv = finder.castView(view, R.id.spauth_dd_tv, "field 'spauthDdTv'");
    view = finder.findRequiredView(source, R.id.spauth_yd_img, "field 'spauthYdImg'");
    target.spauthYdImg = finder.castView(view, R.id.spauth_yd_img, "field 'spauthYdImg'");
    view = finder.findRequiredView(source, R.id.spauth_yd_tv, "field 'spauthYdTv'");
    target.spauthYdTv = finder.castView(view, R.id.spauth_yd_tv, "field 'spauthYdTv'");
    view = finder.findRequiredView(source, R.id.spauth_sz_img, "field 'spauthSzImg'");
    target.spauthSzImg = finder.castView(view, R.id.spauth_sz_img, "field 'spauthSzImg'");
    view = finder.findRequiredView(source, R.id.spauth_sz_tv, "field 'spauthSzTv'");
    target.spauthSzTv = finder.castView(view, R.id.spauth_sz_tv, "field 'spauthSzTv'");
    view = finder.findRequiredView(source, R.id.spauth_dd_tag, "field 'spauthDdTag'");
    target.spauthDdTag = finder.castView(view, R.id.spauth_dd_tag, "field 'spauthDdTag'");
    view = finder.findRequiredView(source, R.id.spauth_yd_tag, "field 'spauthYdTag'");
    target.spauthYdTag = finder.castView(view, R.id.spauth_yd_tag, "field 'spauthYdTag'");
    view = finder.findRequiredView(source, R.id.spauth_sz_tag, "field 'spauthSzTag'");
    target.spauthSzTag = finder.castView(view, R.id.spauth_sz_tag, "field 'spauthSzTag'");
    // The four click targets are not stored on the target; the local view is reused only to attach
    // a listener and then overwritten by the next lookup.
    view = finder.findRequiredView(source, R.id.spauth_dd_layout, "method 'doOnClick'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled. A
    // fast double tap on a tab or on the upload button therefore reaches doOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.spauth_yd_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.spauth_sz_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.screen_upload_btn, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
  }

  /**
   * Only the eleven bound fields are cleared, so the target must not touch them after unbind, and
   * a click on one of the four layouts would still reach doOnClick.
   */
  @Override public void unbind(T target) {
    target.selfTitleBar = null;
    target.screenPager = null;
    target.spauthDdImg = null;
    target.spauthDdTv = null;
    target.spauthYdImg = null;
    target.spauthYdTv = null;
    target.spauthSzImg = null;
    target.spauthSzTv = null;
    target.spauthDdTag = null;
    target.spauthYdTag = null;
    target.spauthSzTag = null;
  }
}
