/*
 * Binds TestActivity's frameWebView field to its layout view and clears the field again on unbind.
 */
package com.norlano.GasApp.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norlano.GasApp.view.FrameWebView;
import com.example.boshenggasstationapp.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no view with this id; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.webView, "field 'frameWebView'");
    target.frameWebView = finder.castView(view, R.id.webView, "field 'frameWebView'");
  }

  @Override public void unbind(T target) {
    target.frameWebView = null;
  }
}
