/*
 * Binds each view field of a SimpleDealFragment to the view found under its layout id, and clears
 * those same fields again on reset. inject runs one find-then-cast pair per field: the Finder
 * locates the view in source and casts it to the field's declared type. The quoted field name goes
 * along so that a failure can name the field. reset nulls the same set of fields, so the fragment
 * holds no views once its view is torn down. The fragment calls inject after inflating and reset
 * when destroying its view, so a field added to one method must also be added to the other.
 */
package com.e2g2.E2G2.fragments.simple;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

/**
 * Typed on T extending SimpleDealFragment so one injector serves the fragment and any subclass.
 * The target fields are package-visible, which lets this class in the same package assign them
 * directly.
 */
public class SimpleDealFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.simple.SimpleDealFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the view handed to ButterKnife.inject. findRequiredView throws when an id is
   * missing, so a layout lacking any of these ids fails here instead of leaving a null field
   * behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup. Each cast result is stored in its field before the
    // next find overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.toolbarContainer, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbarContainer, "field 'toolbarContainer'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    // The id and the field name differ here (tv_phone into phone_number). The message string names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'phone_number'");
    target.phone_number = finder.castView(view, R.id.tv_phone, "field 'phone_number'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // Another id/field mismatch: tv_business fills tv_business_name.
    view = finder.findRequiredView(source, R.id.tv_business, "field 'tv_business_name'");
    target.tv_business_name = finder.castView(view, R.id.tv_business, "field 'tv_business_name'");
    view = finder.findRequiredView(source, R.id.tv_price_to, "field 'tv_price_to'");
    target.tv_price_to = finder.castView(view, R.id.tv_price_to, "field 'tv_price_to'");
    view = finder.findRequiredView(source, R.id.tv_price_from, "field 'tv_price_from'");
    target.tv_price_from = finder.castView(view, R.id.tv_price_from, "field 'tv_price_from'");
    view = finder.findRequiredView(source, R.id.tv_expiresAt, "field 'tv_expiresAt'");
    target.tv_expiresAt = finder.castView(view, R.id.tv_expiresAt, "field 'tv_expiresAt'");
    view = finder.findRequiredView(source, R.id.tv_price_description, "field 'tv_price_description'");
    target.tv_price_description = finder.castView(view, R.id.tv_price_description, "field 'tv_price_description'");
    view = finder.findRequiredView(source, R.id.tv_details_body, "field 'tv_details_body'");
    target.tv_details_body = finder.castView(view, R.id.tv_details_body, "field 'tv_details_body'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.iv_map, "field 'iv_map'");
    target.iv_map = finder.castView(view, R.id.iv_map, "field 'iv_map'");
    view = finder.findRequiredView(source, R.id.tv_hours, "field 'tv_hours'");
    target.tv_hours = finder.castView(view, R.id.tv_hours, "field 'tv_hours'");
    view = finder.findRequiredView(source, R.id.details_container, "field 'details_container'");
    target.details_container = finder.castView(view, R.id.details_container, "field 'details_container'");
    view = finder.findRequiredView(source, R.id.terms_container, "field 'terms_container'");
    target.terms_container = finder.castView(view, R.id.terms_container, "field 'terms_container'");
    view = finder.findRequiredView(source, R.id.tv_terms_body, "field 'tv_terms_body'");
    target.tv_terms_body = finder.castView(view, R.id.tv_terms_body, "field 'tv_terms_body'");
    // vp_documents and pi_documents fill the camel-cased vpDocuments and piDocuments. The pager
    // and indicator are wired together later by the fragment.
    view = finder.findRequiredView(source, R.id.vp_documents, "field 'vpDocuments'");
    target.vpDocuments = finder.castView(view, R.id.vp_documents, "field 'vpDocuments'");
    view = finder.findRequiredView(source, R.id.pi_documents, "field 'piDocuments'");
    target.piDocuments = finder.castView(view, R.id.pi_documents, "field 'piDocuments'");
    view = finder.findRequiredView(source, R.id.documents_container, "field 'documentsContainer'");
    target.documentsContainer = finder.castView(view, R.id.documents_container, "field 'documentsContainer'");
    view = finder.findRequiredView(source, R.id.tv_redeemCount, "field 'tv_redeemCount'");
    target.tv_redeemCount = finder.castView(view, R.id.tv_redeemCount, "field 'tv_redeemCount'");
    view = finder.findRequiredView(source, R.id.btn_redeem, "field 'btn_redeem'");
    target.btn_redeem = finder.castView(view, R.id.btn_redeem, "field 'btn_redeem'");
    view = finder.findRequiredView(source, R.id.v_deal_redeemed_info, "field 'v_deal_redeemed_info'");
    target.v_deal_redeemed_info = finder.castView(view, R.id.v_deal_redeemed_info, "field 'v_deal_redeemed_info'");
    view = finder.findRequiredView(source, R.id.tv_quantity, "field 'tv_quantity'");
    target.tv_quantity = finder.castView(view, R.id.tv_quantity, "field 'tv_quantity'");
    view = finder.findRequiredView(source, R.id.tv_redeemedAt, "field 'tv_redeemedAt'");
    target.tv_redeemedAt = finder.castView(view, R.id.tv_redeemedAt, "field 'tv_redeemedAt'");
    view = finder.findRequiredView(source, R.id.tv_redeemedExpires, "field 'tv_redeemedExpires'");
    target.tv_redeemedExpires = finder.castView(view, R.id.tv_redeemedExpires, "field 'tv_redeemedExpires'");
    view = finder.findRequiredView(source, R.id.confirmation_code_container, "field 'confirmationCodeContainer'");
    target.confirmationCodeContainer = finder.castView(view, R.id.confirmation_code_container, "field 'confirmationCodeContainer'");
    view = finder.findRequiredView(source, R.id.tv_confirmationCode, "field 'tv_confirmationCode'");
    target.tv_confirmationCode = finder.castView(view, R.id.tv_confirmationCode, "field 'tv_confirmationCode'");
  }

  /**
   * Nulls exactly the fields that inject assigned, so the fragment drops its references to the old
   * view hierarchy. Reading these fields gives null until inject runs again.
   */
  @Override public void reset(T target) {
    target.toolbarContainer = null;
    target.image = null;
    target.phone_number = null;
    target.title = null;
    target.tv_business_name = null;
    target.tv_price_to = null;
    target.tv_price_from = null;
    target.tv_expiresAt = null;
    target.tv_price_description = null;
    target.tv_details_body = null;
    target.tv_address = null;
    target.iv_map = null;
    target.tv_hours = null;
    target.details_container = null;
    target.terms_container = null;
    target.tv_terms_body = null;
    target.vpDocuments = null;
    target.piDocuments = null;
    target.documentsContainer = null;
    target.tv_redeemCount = null;
    target.btn_redeem = null;
    target.v_deal_redeemed_info = null;
    target.tv_quantity = null;
    target.tv_redeemedAt = null;
    target.tv_redeemedExpires = null;
    target.confirmationCodeContainer = null;
    target.tv_confirmationCode = null;
  }
}
