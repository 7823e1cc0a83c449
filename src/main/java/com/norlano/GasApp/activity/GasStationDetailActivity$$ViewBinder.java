/*
 * Binds the detail screen's views to the fields of GasStationDetailActivity and routes four
 * clickable views to its doOnClick handler, using ButterKnife's Finder. bind must run once the
 * screen's layout exists, because every lookup demands that its view be present. The activity code
 * reads the filled fields afterwards. unbind clears the same fields again. The target type is
 * generic so that the binder also serves subclasses of the activity.
 */
package com.norlano.GasApp.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.boshenggasstationapp.R;

/**
 * Implements ButterKnife.ViewBinder for the activity; the field names written here must match the
 * activity's package-visible fields exactly, since they are assigned directly rather than through
 * setters.
 */
public class GasStationDetailActivity$$ViewBinder<T extends com.norlano.GasApp.activity.GasStationDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step looks a view up by id in source and then casts it to the declared field type; the
   * quoted text only appears in the error raised when a view is absent or has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null, so a layout without any of these ids
    // stops binding at that id and leaves the later fields unset.
    view = finder.findRequiredView(source, R.id.selfTitleBar, "field 'selfTitleBar'");
    target.selfTitleBar = finder.castView(view, R.id.selfTitleBar, "field 'selfTitleBar'");
    view = finder.findRequiredView(source, R.id.gastation_loading, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.gastation_loading, "field 'loadLayout'");
    view = finder.findRequiredView(source, R.id.gasstation_convenientBanner, "field 'banner'");
    target.banner = finder.castView(view, R.id.gasstation_convenientBanner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.gasstation_name, "field 'gasstation_name'");
    target.gasstation_name = finder.castView(view, R.id.gasstation_name, "field 'gasstation_name'");
    view = finder.findRequiredView(source, R.id.gasstation_ratingbar, "field 'gasstation_ratingbar'");
    target.gasstation_ratingbar = finder.castView(view, R.id.gasstation_ratingbar, "field 'gasstation_ratingbar'");
    view = finder.findRequiredView(source, R.id.gasstation_tuangou, "field 'gasstation_tuangou'");
    target.gasstation_tuangou = finder.castView(view, R.id.gasstation_tuangou, "field 'gasstation_tuangou'");
    view = finder.findRequiredView(source, R.id.gasstation_cesuo, "field 'gasstation_cesuo'");
    target.gasstation_cesuo = finder.castView(view, R.id.gasstation_cesuo, "field 'gasstation_cesuo'");
    view = finder.findRequiredView(source, R.id.gasstation_gouwu, "field 'gasstation_gouwu'");
    target.gasstation_gouwu = finder.castView(view, R.id.gasstation_gouwu, "field 'gasstation_gouwu'");
    view = finder.findRequiredView(source, R.id.gasstation_xiche, "field 'gasstation_xiche'");
    target.gasstation_xiche = finder.castView(view, R.id.gasstation_xiche, "field 'gasstation_xiche'");
    view = finder.findRequiredView(source, R.id.station_vip, "field 'station_vip'");
    target.station_vip = finder.castView(view, R.id.station_vip, "field 'station_vip'");
    view = finder.findRequiredView(source, R.id.gasstaion_location, "field 'gasstaion_location'");
    target.gasstaion_location = finder.castView(view, R.id.gasstaion_location, "field 'gasstaion_location'");
    view = finder.findRequiredView(source, R.id.gasstation_tips_layout, "field 'gasstation_tips_layout'");
    target.gasstation_tips_layout = finder.castView(view, R.id.gasstation_tips_layout, "field 'gasstation_tips_layout'");
    view = finder.findRequiredView(source, R.id.gasstation_tips_title, "field 'gasstation_tips_title'");
    target.gasstation_tips_title = finder.castView(view, R.id.gasstation_tips_title, "field 'gasstation_tips_title'");
    view = finder.findRequiredView(source, R.id.gasstation_tips_content, "field 'gasstation_tips_content'");
    target.gasstation_tips_content = finder.castView(view, R.id.gasstation_tips_content, "field 'gasstation_tips_content'");
    view = finder.findRequiredView(source, R.id.gasstation_activity_layout, "field 'gasstation_activity_layout'");
    target.gasstation_activity_layout = finder.castView(view, R.id.gasstation_activity_layout, "field 'gasstation_activity_layout'");
    view = finder.findRequiredView(source, R.id.gasstation_activity_list, "field 'activityList'");
    target.activityList = finder.castView(view, R.id.gasstation_activity_list, "field 'activityList'");
    view = finder.findRequiredView(source, R.id.gasstation_comment_tv, "field 'gasstation_comment_tv'");
    target.gasstation_comment_tv = finder.castView(view, R.id.gasstation_comment_tv, "field 'gasstation_comment_tv'");
    view = finder.findRequiredView(source, R.id.gasstation_voucher_tv, "field 'gasstation_voucher_tv'");
    target.gasstation_voucher_tv = finder.castView(view, R.id.gasstation_voucher_tv, "field 'gasstation_voucher_tv'");
    view = finder.findRequiredView(source, R.id.gasstation_goods_layout, "field 'goodsLayout'");
    target.goodsLayout = finder.castView(view, R.id.gasstation_goods_layout, "field 'goodsLayout'");
    view = finder.findRequiredView(source, R.id.gasstation_goodsBanner, "field 'goodsBaner'");
    target.goodsBaner = finder.castView(view, R.id.gasstation_goodsBanner, "field 'goodsBaner'");
    view = finder.findRequiredView(source, R.id.gasstation_horlv, "field 'horlv'");
    target.horlv = finder.castView(view, R.id.gasstation_horlv, "field 'horlv'");
    view = finder.findRequiredView(source, R.id.gasstation_score, "field 'gasstation_score'");
    target.gasstation_score = finder.castView(view, R.id.gasstation_score, "field 'gasstation_score'");
    view = finder.findRequiredView(source, R.id.gasstation_oilprice_lable, "field 'gasstation_oilprice_lable'");
    target.gasstation_oilprice_lable = finder.castView(view, R.id.gasstation_oilprice_lable, "field 'gasstation_oilprice_lable'");
    // This view is both stored in a field and given the click handler, which is why its
    // description names the field and the method together.
    view = finder.findRequiredView(source, R.id.gasstation_price_intro, "field 'gasstation_price_intro' and method 'doOnClick'");
    target.gasstation_price_intro = finder.castView(view, R.id.gasstation_price_intro, "field 'gasstation_price_intro'");
    // DebouncingOnClickListener swallows a second click that arrives before the first has been
    // dispatched, so a double tap opens one dialog or screen instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doOnClick(p0);
      }
    });
    // The navigation, comment and voucher views only receive the shared handler; they are not kept
    // in fields, and doOnClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.gasstation_navi, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gasstation_comment_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gasstation_voucher_layout, "method 'doOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doOnClick(p0);
      }
    });
  }

  /**
   * Nulls the 24 view fields assigned in bind so that they no longer hold on to views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.selfTitleBar = null;
    target.loadLayout = null;
    target.banner = null;
    target.gasstation_name = null;
    target.gasstation_ratingbar = null;
    target.gasstation_tuangou = null;
    target.gasstation_cesuo = null;
    target.gasstation_gouwu = null;
    target.gasstation_xiche = null;
    target.station_vip = null;
    target.gasstaion_location = null;
    target.gasstation_tips_layout = null;
    target.gasstation_tips_title = null;
    target.gasstation_tips_content = null;
    target.gasstation_activity_layout = null;
    target.activityList = null;
    target.gasstation_comment_tv = null;
    target.gasstation_voucher_tv = null;
    target.goodsLayout = null;
    target.goodsBaner = null;
    target.horlv = null;
    target.gasstation_score = null;
    target.gasstation_oilprice_lable = null;
    target.gasstation_price_intro = null;
  }
}
