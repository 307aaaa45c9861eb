/*
 * Binds the two views PDFViewerActivity needs. inject uses the ButterKnife finder to look up the
 * progress bar and the PDF view in the given source, requiring each to exist, and casts them into
 * the target's fields; reset sets both fields back to null.
 */
package com.e2g2.E2G2.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.joanzapata.pdfview.PDFView;

public class PDFViewerActivity$$ViewInjector<T extends com.e2g2.E2G2.activities.PDFViewerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) finder.castView(view, android.R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.pdfview, "field 'pdfView'");
    target.pdfView = (PDFView) finder.castView(view, R.id.pdfview, "field 'pdfView'");
  }

  @Override public void reset(T target) {
    target.mProgress = null;
    target.pdfView = null;
  }
}
