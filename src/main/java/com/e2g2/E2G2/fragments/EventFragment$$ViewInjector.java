/*
 * Binds the view fields of an EventFragment to views in a layout and clears them later. inject
 * looks up each required view by resource id through the ButterKnife Finder, casts it to the
 * field's declared type and stores it on the target. reset sets the same fields back to null.
 * inject must run before the fragment reads any of these fields, and reset must run after its view
 * is torn down so the fragment stops holding the old views.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The type parameter lets one injector fill EventFragment or any subclass, because it only touches
 * the package-visible fields declared on EventFragment.
 */
public class EventFragment$$ViewInjector<T extends EventFragment> implements ButterKnife.Injector<T> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// One local is reused for every lookup, and each pair of lines below first finds a view
		// and then casts it into its field.
		View view;
		// findRequiredView fails with an error naming the quoted field when the id is not in
		// source, so every id used here must exist in the inflated layout.
		view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtube_container'");
		// castView checks the found view against the field's type. A layout that uses a different
		// widget class for this id makes injection fail here instead of at the first use of the
		// field.
		target.youtube_container = (ViewGroup) finder.castView(view, R.id.youtube_container, "field 'youtube_container'");
		view = finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'");
		// The layout element for vp_documents must be a TimerViewPager or a subclass, or this cast
		// fails during injection.
		target.vpDocuments = (TimerViewPager) finder.castView(view, R.id.vp_documents, "field 'vpDocuments'");
		view = finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'");
		target.piDocuments = (CirclePageIndicator) finder.castView(view, R.id.pi_documents, "field 'piDocuments'");
		view = finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'");
		target.documentsContainer = (LinearLayout) finder.castView(view, R.id.documents_container, "field 'documentsContainer'");
		view = finder.findRequiredView(source, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
		target.ivYoutubePreview = (ImageView) finder.castView(view, R.id.iv_youtube_preview, "field 'ivYoutubePreview'");
		view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
		target.ivLogo = (ImageView) finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
		view = finder.findRequiredView(source, R.id.iv_header_image, "field 'ivHeaderImage'");
		target.ivHeaderImage = (ImageView) finder.castView(view, R.id.iv_header_image, "field 'ivHeaderImage'");
		view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
		target.tvCategory = (TextView) finder.castView(view, R.id.tv_category, "field 'tvCategory'");
		view = finder.findRequiredView(source, R.id.category_container, "field 'categoryContainer'");
		target.categoryContainer = (FrameLayout) finder.castView(view, R.id.category_container, "field 'categoryContainer'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
		target.tvAuthor = (TextView) finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
		view = finder.findRequiredView(source, R.id.author_container, "field 'authorContainer'");
		target.authorContainer = (FrameLayout) finder.castView(view, R.id.author_container, "field 'authorContainer'");
		view = finder.findRequiredView(source, R.id.tv_description_date, "field 'tvDescriptionDate'");
		target.tvDescriptionDate = (TextView) finder.castView(view, R.id.tv_description_date, "field 'tvDescriptionDate'");
		view = finder.findRequiredView(source, R.id.tv_description_time, "field 'tvDescriptionTime'");
		target.tvDescriptionTime = (TextView) finder.castView(view, R.id.tv_description_time, "field 'tvDescriptionTime'");
		view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
		target.tvLocation = (TextView) finder.castView(view, R.id.tv_location, "field 'tvLocation'");
		view = finder.findRequiredView(source, R.id.tv_addToCalendar, "field 'tvAddToCalendar'");
		target.tvAddToCalendar = (TextView) finder.castView(view, R.id.tv_addToCalendar, "field 'tvAddToCalendar'");
		view = finder.findRequiredView(source, R.id.tv_rsvp, "field 'tvRsvp'");
		target.tvRsvp = (TextView) finder.castView(view, R.id.tv_rsvp, "field 'tvRsvp'");
		view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
		target.tvDescription = (TextView) finder.castView(view, R.id.tv_description, "field 'tvDescription'");
		view = finder.findRequiredView(source, R.id.tv_documents_label, "field 'tvDocumentsLabel'");
		target.tvDocumentsLabel = (TextView) finder.castView(view, R.id.tv_documents_label, "field 'tvDocumentsLabel'");
		view = finder.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
		target.locationContainer = (FrameLayout) finder.castView(view, R.id.location_container, "field 'locationContainer'");
		view = finder.findRequiredView(source, R.id.tv_host, "field 'tvHost'");
		target.tvHost = (TextView) finder.castView(view, R.id.tv_host, "field 'tvHost'");
		// The id container_host fills the field hostContainer; the quoted description follows the
		// field name, not the id.
		view = finder.findRequiredView(source, R.id.container_host, "field 'hostContainer'");
		target.hostContainer = (ViewGroup) finder.castView(view, R.id.container_host, "field 'hostContainer'");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset(T target) {
		// Clears every reference set by inject, in the same order, so the destroyed view hierarchy
		// and its context can be released. Any of these fields read afterwards is null.
		target.youtube_container = null;
		target.vpDocuments = null;
		target.piDocuments = null;
		target.documentsContainer = null;
		target.ivYoutubePreview = null;
		target.ivLogo = null;
		target.ivHeaderImage = null;
		target.tvCategory = null;
		target.categoryContainer = null;
		target.tvTitle = null;
		target.tvAuthor = null;
		target.authorContainer = null;
		target.tvDescriptionDate = null;
		target.tvDescriptionTime = null;
		target.tvLocation = null;
		target.tvAddToCalendar = null;
		target.tvRsvp = null;
		target.tvDescription = null;
		target.tvDocumentsLabel = null;
		target.locationContainer = null;
		target.tvHost = null;
		target.hostContainer = null;
	}
}
