/*
 * Connects every view field of DealPopularFragment to the view with the matching resource id, and
 * later clears those fields. inject runs once per inflated view tree. For each field it asks the
 * finder to locate the view by id inside source, then casts it to the field's declared type. It
 * passes a description of the field so that a failed lookup or cast can name it. reset sets the
 * same fields back to null; the fragment triggers it from onDestroyView, so it must not touch
 * these fields between reset and the next inject. Both methods cover the same thirty-two fields.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.TimerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Typed on the fragment class so it can assign the fragment's package-private view fields
 * directly; sharing the fragment's package is what makes those fields reachable.
 */
public class DealPopularFragment$$ViewInjector<T extends DealPopularFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the object the views are searched in, such as the inflated root view, and the finder
   * decides how to search it. Every view here is required, so an id missing from the layout makes
   * the lookup fail instead of leaving the field null, and later code can assume all of them are
   * set.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Each line follows the same pattern: look up by id, then cast to the field type. The string
    // only labels the field in error messages and plays no part in the lookup.
    target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.phone_number = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_phone, "field 'phone_number'"), R.id.tv_phone, "field 'phone_number'");
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    // The field name and the id differ here (tv_business_name from tv_business), so when renaming
    // either side the id argument is what must stay correct, not the description.
    target.tv_business_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_business, "field 'tv_business_name'"), R.id.tv_business, "field 'tv_business_name'");
    target.tv_price_to = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_price_to, "field 'tv_price_to'"), R.id.tv_price_to, "field 'tv_price_to'");
    target.tv_price_from = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_price_from, "field 'tv_price_from'"), R.id.tv_price_from, "field 'tv_price_from'");
    target.tv_expiresAt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_expiresAt, "field 'tv_expiresAt'"), R.id.tv_expiresAt, "field 'tv_expiresAt'");
    target.tv_details_body = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_details_body, "field 'tv_details_body'"), R.id.tv_details_body, "field 'tv_details_body'");
    target.tv_address = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'"), R.id.tv_address, "field 'tv_address'");
    target.iv_map = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_map, "field 'iv_map'"), R.id.iv_map, "field 'iv_map'");
    target.tv_hours = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hours, "field 'tv_hours'"), R.id.tv_hours, "field 'tv_hours'");
    target.tv_redeemCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_redeemCount, "field 'tv_redeemCount'"), R.id.tv_redeemCount, "field 'tv_redeemCount'");
    target.tv_downloadLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_downloadLabel, "field 'tv_downloadLabel'"), R.id.tv_downloadLabel, "field 'tv_downloadLabel'");
    // btn_save and btn_redeem are bound as TextView, so the layout may use any TextView subclass
    // for them; a view that is not a TextView fails the cast.
    target.btn_save = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'"), R.id.btn_save, "field 'btn_save'");
    target.btn_redeem = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_redeem, "field 'btn_redeem'"), R.id.btn_redeem, "field 'btn_redeem'");
    target.v_deal_redeemed_info = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.v_deal_redeemed_info, "field 'v_deal_redeemed_info'"), R.id.v_deal_redeemed_info, "field 'v_deal_redeemed_info'");
    target.tv_quantity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_quantity, "field 'tv_quantity'"), R.id.tv_quantity, "field 'tv_quantity'");
    target.tv_redeemedAt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_redeemedAt, "field 'tv_redeemedAt'"), R.id.tv_redeemedAt, "field 'tv_redeemedAt'");
    target.tv_redeemedExpires = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_redeemedExpires, "field 'tv_redeemedExpires'"), R.id.tv_redeemedExpires, "field 'tv_redeemedExpires'");
    target.v_deal_redeem = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.v_deal_redeem, "field 'v_deal_redeem'"), R.id.v_deal_redeem, "field 'v_deal_redeem'");
    target.details_container = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.details_container, "field 'details_container'"), R.id.details_container, "field 'details_container'");
    target.terms_container = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.terms_container, "field 'terms_container'"), R.id.terms_container, "field 'terms_container'");
    target.tv_terms_body = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_terms_body, "field 'tv_terms_body'"), R.id.tv_terms_body, "field 'tv_terms_body'");
    target.confirmationCodeContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.confirmation_code_container, "field 'confirmationCodeContainer'"), R.id.confirmation_code_container, "field 'confirmationCodeContainer'");
    target.tv_confirmationCode = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmationCode, "field 'tv_confirmationCode'"), R.id.tv_confirmationCode, "field 'tv_confirmationCode'");
    target.tv_confirmationCodeLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_confirmationCodeLabel, "field 'tv_confirmationCodeLabel'"), R.id.tv_confirmationCodeLabel, "field 'tv_confirmationCodeLabel'");
    // The layout must declare this id as a TimerViewPager; a plain pager with the same id would
    // fail castView.
    target.vpDocuments = (TimerViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'"), R.id.vp_documents, "field 'vpDocuments'");
    target.piDocuments = (CirclePageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'"), R.id.pi_documents, "field 'piDocuments'");
    target.documentsContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'"), R.id.documents_container, "field 'documentsContainer'");
    // Another name mismatch: id tv_open feeds tv_openNow, and container_sponsor feeds
    // sponsorIndicator two lines below.
    target.tv_openNow = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_open, "field 'tv_openNow'"), R.id.tv_open, "field 'tv_openNow'");
    target.iv_businessLogo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_businessLogo, "field 'iv_businessLogo'"), R.id.iv_businessLogo, "field 'iv_businessLogo'");
    target.sponsorIndicator = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.container_sponsor, "field 'sponsorIndicator'"), R.id.container_sponsor, "field 'sponsorIndicator'");
  }

  /**
   * Drops every view reference so the fragment does not keep the old view tree once its view is
   * destroyed; any access to these fields afterwards throws NullPointerException until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.phone_number = null;
    target.title = null;
    target.tv_business_name = null;
    target.tv_price_to = null;
    target.tv_price_from = null;
    target.tv_expiresAt = null;
    target.tv_details_body = null;
    target.tv_address = null;
    target.iv_map = null;
    target.tv_hours = null;
    target.tv_redeemCount = null;
    target.tv_downloadLabel = null;
    target.btn_save = null;
    target.btn_redeem = null;
    target.v_deal_redeemed_info = null;
    target.tv_quantity = null;
    target.tv_redeemedAt = null;
    target.tv_redeemedExpires = null;
    target.v_deal_redeem = null;
    target.details_container = null;
    target.terms_container = null;
    target.tv_terms_body = null;
    target.confirmationCodeContainer = null;
    target.tv_confirmationCode = null;
    target.tv_confirmationCodeLabel = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.tv_openNow = null;
    target.iv_businessLogo = null;
    target.sponsorIndicator = null;
  }
}
