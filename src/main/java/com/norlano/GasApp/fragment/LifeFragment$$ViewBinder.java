/*
 * Connects LifeFragment's annotated view fields to the views of its inflated layout, and clears
 * them again. bind looks up each id in source through the finder, casts the view to the field's
 * declared type and stores it on the target. unbind sets the same ten fields back to null. bind
 * has to run before the fragment uses any of these fields, which LifeFragment arranges by calling
 * ButterKnife.bind from initAfter.
 */
package com.norlano.GasApp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;

public class LifeFragment$$ViewBinder<T extends LifeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so each id must exist in the inflated layout; if one is missing,
    // the finder fails and the quoted field name identifies it in the error.
    view = finder.findRequiredView(source, R.id.frglife_layout, "field 'frglife_layout'");
    target.frglife_layout = finder.castView(view, R.id.frglife_layout, "field 'frglife_layout'");
    view = finder.findRequiredView(source, R.id.flife_weather_img, "field 'flifeWeatherImg'");
    target.flifeWeatherImg = finder.castView(view, R.id.flife_weather_img, "field 'flifeWeatherImg'");
    view = finder.findRequiredView(source, R.id.flife_weather_tv, "field 'flifeWeatherTv'");
    target.flifeWeatherTv = finder.castView(view, R.id.flife_weather_tv, "field 'flifeWeatherTv'");
    view = finder.findRequiredView(source, R.id.flife_weather_layout, "field 'flifeWeatherLayout'");
    target.flifeWeatherLayout = finder.castView(view, R.id.flife_weather_layout, "field 'flifeWeatherLayout'");
    view = finder.findRequiredView(source, R.id.flife_weather_xx, "field 'flifeWeatherXx'");
    target.flifeWeatherXx = finder.castView(view, R.id.flife_weather_xx, "field 'flifeWeatherXx'");
    view = finder.findRequiredView(source, R.id.flife_tail_city, "field 'flifeTailCity'");
    target.flifeTailCity = finder.castView(view, R.id.flife_tail_city, "field 'flifeTailCity'");
    view = finder.findRequiredView(source, R.id.flife_tail_week, "field 'flifeTailWeek'");
    target.flifeTailWeek = finder.castView(view, R.id.flife_tail_week, "field 'flifeTailWeek'");
    view = finder.findRequiredView(source, R.id.flife_tail_num, "field 'flifeTailNum'");
    target.flifeTailNum = finder.castView(view, R.id.flife_tail_num, "field 'flifeTailNum'");
    view = finder.findRequiredView(source, R.id.flife_tail_layout, "field 'flifeTailLayout'");
    target.flifeTailLayout = finder.castView(view, R.id.flife_tail_layout, "field 'flifeTailLayout'");
    view = finder.findRequiredView(source, R.id.lifeWeb, "field 'frameWebView'");
    target.frameWebView = finder.castView(view, R.id.lifeWeb, "field 'frameWebView'");
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the views be collected once the fragment's view is gone; the
    // fields stay null until bind runs again.
    target.frglife_layout = null;
    target.flifeWeatherImg = null;
    target.flifeWeatherTv = null;
    target.flifeWeatherLayout = null;
    target.flifeWeatherXx = null;
    target.flifeTailCity = null;
    target.flifeTailWeek = null;
    target.flifeTailNum = null;
    target.flifeTailLayout = null;
    target.frameWebView = null;
  }
}
