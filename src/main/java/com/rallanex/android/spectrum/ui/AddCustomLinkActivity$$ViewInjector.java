/*
 * Fills the custom-link screen's six view fields and clears them again. inject looks up each id
 * through the finder and casts the result to the field's declared type. reset nulls the same six
 * fields.
 */
package com.rallanex.android.spectrum.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallanex.spectrum.R;

// Generated code from Butter Knife. Do not modify!
public
class AddCustomLinkActivity$$ViewInjector {
  /**
   * The source is where views are searched. findRequiredView fails on a missing id instead of
   * leaving the field null, and the quoted field name appears in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.rallanex.android.spectrum.ui.AddCustomLinkActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_add_custom_network_title, "field 'titleText'");
    // If the layout's view is not a TextView, this cast throws ClassCastException, so the layout
    // and field types must agree.
    target.titleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_add_custom_network_name, "field 'nameText'");
    target.nameText = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_add_custom_network_url, "field 'urlText'");
    target.urlText = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_add_custom_network_url_title, "field 'urlTextTitle'");
    target.urlTextTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.activity_add_custom_network_icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.activity_add_custom_network_url_submit_btn, "field 'submitBtn'");
    target.submitBtn = (Button) view;
  }

  /**
   * Dropping the references stops the target from holding views after their hierarchy is released.
   */
  public static void reset(com.rallanex.android.spectrum.ui.AddCustomLinkActivity target) {
    target.titleText = null;
    target.nameText = null;
    target.urlText = null;
    target.urlTextTitle = null;
    target.icon = null;
    target.submitBtn = null;
  }
}
