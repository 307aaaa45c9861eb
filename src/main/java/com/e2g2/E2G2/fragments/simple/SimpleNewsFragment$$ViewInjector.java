/*
 * Binds thirteen views of a news-article layout to SimpleNewsFragment's fields, and later clears
 * them. inject looks up each view id under the source and casts the view to the field's declared
 * type, with a message naming the field if the id is missing. reset nulls the same fields so the
 * fragment stops holding views once its view is torn down. SimpleNewsFragment calls inject right
 * after inflating and reset in onDestroyView, so the two methods must cover the same set of
 * fields.
 */
package com.e2g2.E2G2.fragments.simple;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class SimpleNewsFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.simple.SimpleNewsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field for error messages. The found view is then cast to
    // that field's type, so a layout element of the wrong class fails here rather than at first
    // use.
    view = finder.findRequiredView(source, R.id.toolbarContainer, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbarContainer, "field 'toolbarContainer'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The layout id itemDescription feeds the field body, so renaming either side means changing
    // both the id and the message text.
    view = finder.findRequiredView(source, R.id.itemDescription, "field 'body'");
    target.body = finder.castView(view, R.id.itemDescription, "field 'body'");
    view = finder.findRequiredView(source, R.id.description_container, "field 'description_container'");
    target.description_container = finder.castView(view, R.id.description_container, "field 'description_container'");
    view = finder.findRequiredView(source, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    target.tv_descriptionLabel = finder.castView(view, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
    target.youtube_container = finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
    view = finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'");
    target.vpDocuments = finder.castView(view, R.id.vp_documents, "field 'vpDocuments'");
    view = finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'");
    target.piDocuments = finder.castView(view, R.id.pi_documents, "field 'piDocuments'");
    view = finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'");
    target.documentsContainer = finder.castView(view, R.id.documents_container, "field 'documentsContainer'");
    view = finder.findRequiredView(source, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
    target.ivYoutubePreview = finder.castView(view, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
  }

  /**
   * Nulls exactly the fields that inject set. A field added to inject needs a matching line here,
   * or the fragment keeps a stale view reference.
   */
  @Override public void reset(T target) {
    target.toolbarContainer = null;
    target.title = null;
    target.body = null;
    target.description_container = null;
    target.tv_descriptionLabel = null;
    target.date = null;
    target.author = null;
    target.logo = null;
    target.youtube_container = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.ivYoutubePreview = null;
  }
}
