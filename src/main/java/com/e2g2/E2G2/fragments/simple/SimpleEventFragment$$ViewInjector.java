/*
 * Binds the thirteen views of the event layout onto a SimpleEventFragment and nulls them again on
 * reset, following ButterKnife's Injector contract. Each id is looked up with findRequiredView,
 * which throws with the quoted field description when the id is missing from the source. Each view
 * then goes through castView, which converts it to the target field's declared type, so the
 * layout's view classes must match the types of the fields.
 */
package com.e2g2.E2G2.fragments.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class SimpleEventFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.simple.SimpleEventFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbarContainer, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbarContainer, "field 'toolbarContainer'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // Some field names differ from their ids. body comes from itemDescription, tv_descriptionLabel
    // from tv_description_label, and the document fields from vp_documents, pi_documents and
    // documents_container. The quoted text names the field and is used only in failure messages.
    view = finder.findRequiredView(source, R.id.itemDescription, "field 'body'");
    target.body = finder.castView(view, R.id.itemDescription, "field 'body'");
    view = finder.findRequiredView(source, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    target.tv_descriptionLabel = finder.castView(view, R.id.tv_description_label, "field 'tv_descriptionLabel'");
    view = finder.findRequiredView(source, R.id.description_container, "field 'description_container'");
    target.description_container = finder.castView(view, R.id.description_container, "field 'description_container'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
    target.youtube_container = finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
    // vpDocuments and piDocuments are cast to the custom pager and the circle indicator, so the
    // layout must use exactly those classes at these ids.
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
   * Clears the same thirteen fields that inject sets; BaseSimpleFragment triggers this through
   * ButterKnife.reset in onDestroyView.
   */
  @Override public void reset(T target) {
    target.toolbarContainer = null;
    target.title = null;
    target.time = null;
    target.body = null;
    target.tv_descriptionLabel = null;
    target.description_container = null;
    target.author = null;
    target.logo = null;
    target.youtube_container = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.ivYoutubePreview = null;
  }
}
