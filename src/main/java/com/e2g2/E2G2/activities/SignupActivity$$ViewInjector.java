/*
 * Binds the signup screen's widgets to the fields of a SignupActivity and clears them again.
 * inject looks up each view by its resource id in the given source, casts it to the field's
 * declared type and assigns it, covering eleven fields in layout order. reset sets the same eleven
 * fields back to null so the activity stops holding the views.
 */
package com.e2g2.E2G2.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class SignupActivity$$ViewInjector<T extends SignupActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required: if an id is absent from source, findRequiredView throws and uses the
   * quoted field description in its message. A layout missing any of these ids therefore stops
   * injection at that view. castView needs no explicit cast because its return type is inferred
   * from the field being assigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.password_confirmation, "field 'passwordConfirmation'");
    target.passwordConfirmation = finder.castView(view, R.id.password_confirmation, "field 'passwordConfirmation'");
    view = finder.findRequiredView(source, R.id.cb_terms, "field 'cb_terms'");
    target.cb_terms = finder.castView(view, R.id.cb_terms, "field 'cb_terms'");
    view = finder.findRequiredView(source, R.id.tv_terms, "field 'tv_terms'");
    target.tv_terms = finder.castView(view, R.id.tv_terms, "field 'tv_terms'");
    view = finder.findRequiredView(source, R.id.btn_facebook, "field 'btn_facebook'");
    target.btn_facebook = finder.castView(view, R.id.btn_facebook, "field 'btn_facebook'");
    view = finder.findRequiredView(source, R.id.btn_twitter, "field 'btn_twitter'");
    target.btn_twitter = finder.castView(view, R.id.btn_twitter, "field 'btn_twitter'");
    view = finder.findRequiredView(source, R.id.btn_googlePlus, "field 'btn_googlePlus'");
    target.btn_googlePlus = finder.castView(view, R.id.btn_googlePlus, "field 'btn_googlePlus'");
    view = finder.findRequiredView(source, R.id.email_sign_up_button, "field 'email_sign_up_button'");
    target.email_sign_up_button = finder.castView(view, R.id.email_sign_up_button, "field 'email_sign_up_button'");
  }

  /**
   * Must clear exactly the fields that inject sets. A field added to only one of the two methods
   * would be left either unbound or holding a stale view.
   */
  @Override public void reset(T target) {
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.password = null;
    target.passwordConfirmation = null;
    target.cb_terms = null;
    target.tv_terms = null;
    target.btn_facebook = null;
    target.btn_twitter = null;
    target.btn_googlePlus = null;
    target.email_sign_up_button = null;
  }
}
