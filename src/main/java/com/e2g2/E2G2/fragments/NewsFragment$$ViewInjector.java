/*
 * Binds the news article screen's views into the matching NewsFragment fields and later clears
 * them. NewsFragment calls inject from onCreateView and onViewCreated, and reset from
 * onDestroyView. Between those calls the eleven fields point at the current view hierarchy.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class NewsFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.NewsFragment> implements ButterKnife.Injector<T> {
    /**
     * Each lookup uses findRequiredView, which throws when the id is not in source and names the
     * field from the description string. castView then casts to the field's declared type. The
     * inflated layout must therefore contain all eleven ids, or inject fails at the first missing
     * one.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
        target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
        target.tvAuthor = finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
        target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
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
     * Sets the same eleven fields back to null so the fragment does not keep the destroyed view
     * tree. Any code that touches these fields after onDestroyView sees null.
     */
    @Override public void reset(T target) {
        target.tvTitle = null;
        target.tvDescription = null;
        target.tvDate = null;
        target.tvAuthor = null;
        target.ivImage = null;
        target.ivLogo = null;
        target.youtube_container = null;
        target.vpDocuments = null;
        target.piDocuments = null;
        target.documentsContainer = null;
        target.ivYoutubePreview = null;
    }
}
