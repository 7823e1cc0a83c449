/*
 * Wires the views of a SelfFragment layout into the fragment's fields and click handlers, and
 * later clears those fields. bind looks up each id in the given source and casts it into the
 * matching target field. It also attaches debounced listeners that forward taps on the
 * certification label and the user-account area to doOnClick. unbind nulls the eight view fields
 * so the fragment no longer holds the views.
 */
package com.norlano.GasApp.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

public class SelfFragment$$ViewBinder<T extends SelfFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so every id bound here must exist in the
    // inflated source; the quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.frgmyupim_layout, "field 'frgmyupim_layout'");
    target.frgmyupim_layout = finder.castView(view, R.id.frgmyupim_layout, "field 'frgmyupim_layout'");
    view = finder.findRequiredView(source, R.id.drawer_lv, "field 'drawerLv'");
    target.drawerLv = finder.castView(view, R.id.drawer_lv, "field 'drawerLv'");
    view = finder.findRequiredView(source, R.id.drawer_certification, "field 'userCertification' and method 'doOnClick'");
    target.userCertification = finder.castView(view, R.id.drawer_certification, "field 'userCertification'");
    // The certification view is both a field and a click target; the debouncing listener drops
    // rapid repeat taps before calling doOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_username, "field 'userName'");
    target.userName = finder.castView(view, R.id.drawer_username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.drawer_cmpsymbol, "field 'drawerSymbol'");
    target.drawerSymbol = finder.castView(view, R.id.drawer_cmpsymbol, "field 'drawerSymbol'");
    view = finder.findRequiredView(source, R.id.drawer_userimg, "field 'userImg'");
    target.userImg = finder.castView(view, R.id.drawer_userimg, "field 'userImg'");
    view = finder.findRequiredView(source, R.id.drawer_savemoney, "field 'saveMoney'");
    target.saveMoney = finder.castView(view, R.id.drawer_savemoney, "field 'saveMoney'");
    view = finder.findRequiredView(source, R.id.drawer_upin, "field 'upinCount'");
    target.upinCount = finder.castView(view, R.id.drawer_upin, "field 'upinCount'");
    // This view is only a click target, so it gets a listener but no field, and unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.drawer_useraccount, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doOnClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.frgmyupim_layout = null;
    target.drawerLv = null;
    target.userCertification = null;
    target.userName = null;
    target.drawerSymbol = null;
    target.userImg = null;
    target.saveMoney = null;
    target.upinCount = null;
  }
}
