/*
 * Binds the fragment's ten view fields by finding each resource id in the given source and casting
 * the view to the field's type, and reset clears those same fields. ButterKnife.inject on the
 * fragment drives inject and ButterKnife.reset drives reset, so the fields are non-null only
 * between those two calls.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.R;

/**
 * T is bounded by the fragment type so the fields, which have package access, can be assigned
 * directly; this class has to stay in the fragment's package for that access to compile.
 */
public class ReportRequestFormFragment$$ViewInjector<T extends ReportRequestFormFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent rather than
    // leaving the field null, and castView reports the same description when the view has a
    // different type.
    view = finder.findRequiredView(source, R.id.report_photos_container, "field 'reportPhotosContainer'");
    target.reportPhotosContainer = (FrameLayout) finder.castView(view, R.id.report_photos_container, "field 'reportPhotosContainer'");
    view = finder.findRequiredView(source, R.id.report_location_field, "field 'etReportLocation'");
    target.etReportLocation = (FormEditText) finder.castView(view, R.id.report_location_field, "field 'etReportLocation'");
    view = finder.findRequiredView(source, R.id.report_description_field, "field 'etReportDescription'");
    target.etReportDescription = (FormEditText) finder.castView(view, R.id.report_description_field, "field 'etReportDescription'");
    view = finder.findRequiredView(source, R.id.report_title_field, "field 'etReportTitle'");
    target.etReportTitle = (FormEditText) finder.castView(view, R.id.report_title_field, "field 'etReportTitle'");
    view = finder.findRequiredView(source, R.id.report_option_field, "field 'etReportOption'");
    target.etReportOption = (EditText) finder.castView(view, R.id.report_option_field, "field 'etReportOption'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (ImageView) finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.btn_report_option, "field 'btnReportOption'");
    target.btnReportOption = (ImageButton) finder.castView(view, R.id.btn_report_option, "field 'btnReportOption'");
    view = finder.findRequiredView(source, R.id.btn_report_location, "field 'btnReportLocation'");
    target.btnReportLocation = (ImageButton) finder.castView(view, R.id.btn_report_location, "field 'btnReportLocation'");
    view = finder.findRequiredView(source, R.id.btn_report_send, "field 'btnSend'");
    target.btnSend = (Button) finder.castView(view, R.id.btn_report_send, "field 'btnSend'");
    view = finder.findRequiredView(source, R.id.btn_report_back, "field 'btnBack'");
    target.btnBack = (Button) finder.castView(view, R.id.btn_report_back, "field 'btnBack'");
  }

  /**
   * Sets the same ten fields to null so the fragment holds no views after its view is gone;
   * several fragment callbacks check ivImage, etReportOption or etReportLocation for null before
   * touching them.
   */
  @Override public void reset(T target) {
    target.reportPhotosContainer = null;
    target.etReportLocation = null;
    target.etReportDescription = null;
    target.etReportTitle = null;
    target.etReportOption = null;
    target.ivImage = null;
    target.btnReportOption = null;
    target.btnReportLocation = null;
    target.btnSend = null;
    target.btnBack = null;
  }
}
