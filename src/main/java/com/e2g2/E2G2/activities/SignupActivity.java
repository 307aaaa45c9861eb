/*
 * Runs the account signup screen: it collects name, email and password in validated form fields,
 * saves a new User through an API task, and on success logs the user in and routes onward. The
 * social buttons and the email button pass through a terms gate first. When the box is unchecked,
 * the clicked view is kept in clickedButton and the terms dialog opens, and onTermsResult replays
 * that click if the user accepts. The inherited mProgressDialog is shown before the save starts
 * and is dismissed in each branch of the save callback, or after login on success.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.fragments.TermsFragment;
import com.e2g2.E2G2.model.MailchimpWrapper;
import com.e2g2.E2G2.model.User;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.LoginTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.e2g2.views.RippleDrawable;
import com.kbeanie.imagechooser.api.ChosenImages;

import utils.Toaster;

public class SignupActivity extends BaseAuthActivity implements TermsFragment.OnTermsResultListener {
	private static final String TAG = "SignupActivity";
	FormEditText firstName;
	FormEditText lastName;
	FormEditText email;
	FormEditText password;
	FormEditText passwordConfirmation;
	CheckBox cb_terms;
	TextView tv_terms;
    ImageButton btn_facebook;
    ImageButton btn_twitter;
    ImageButton btn_googlePlus;
    Button email_sign_up_button;
	/**
	 * Holds the view whose click is waiting on terms acceptance, and is non-null only while such a
	 * click is pending. Tapping tv_terms opens the dialog without setting it, so accepting from
	 * there only checks the box.
	 */
	private View clickedButton;
	/**
	 * Shared by the three social buttons. Once terms are accepted it forwards to the activity's
	 * onClick(View), which this class inherits from BaseAuthActivity.
	 */
	View.OnClickListener signupButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!checkTerms()) {
				clickedButton = v;
				showTermsFragment();
				return;
			}
			SignupActivity.this.onClick(v);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Must run before the lines below, because password, tv_terms and the buttons are null
		// until injection.
		ButterKnife.inject(this);
		// Attached to password only and compared with passwordConfirmation when validation runs,
		// so a mismatch shows up as an error on the password field.
		password.addValidator(new PasswordConfirmationValidator());
		tv_terms.setText(Html.fromHtml(getString(R.string.label_terms_accept)));
		tv_terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTermsFragment();				
			}
		});
        btn_facebook.setOnClickListener(signupButtonOnClickListener);
        RippleDrawable.createRipple(btn_facebook, getResources().getColor(R.color.material_orange));

        btn_googlePlus.setOnClickListener(signupButtonOnClickListener);
        RippleDrawable.createRipple(btn_googlePlus, getResources().getColor(R.color.material_orange));

        btn_twitter.setOnClickListener(signupButtonOnClickListener);
        RippleDrawable.createRipple(btn_twitter, getResources().getColor(R.color.material_orange));

        RippleDrawable.createRipple(email_sign_up_button, getResources().getColor(R.color.material_orange));
	}
	/**
	 * Same terms gate as the shared listener, but it proceeds straight to signup(). The view is
	 * stored so onTermsResult can replay its click after acceptance.
	 */
	public void handleSignup(View view) {
		if (!checkTerms()) {
			clickedButton = view;
			showTermsFragment();
			return;
		}
		signup();
	}
	
	private boolean checkTerms() {
		if (!cb_terms.isChecked()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// The menu action calls signup() directly, without the terms check that the buttons apply.
		case R.id.menu_signup:
			signup();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_signup, menu);
		return true;
	}
	
	/**
	 * Does nothing when any field fails validation. The User is built from the field text before
	 * the dialog appears, and the save callback reads the credentials back from that same User.
	 */
	private void signup() {
		if (validate()) {
			final User user = new User();
			user.setFirstName(firstName.getText().toString());
			user.setLastName(lastName.getText().toString());
			user.setPassword(password.getText().toString());
			user.setEmail(email.getText().toString());
			// Assigned before user.save so that both the save callback and the cancel listener
			// below find it set.
			mProgressDialog = ProgressDialog.show(this, "Loading", "Please wait ...");
			final ApiTask saveTask = user.save(new TaskListener() {
				
				@Override
				public void taskCompleted(Object result) {
					if (result instanceof RequestUnauthorizedException) {
						mProgressDialog.dismiss();
						alert("Error", "An unexpected error occured, please try again", null);
					}
					else if (result instanceof Response) {
						Response response = (Response) result;
						// Only status 200 counts as success. Any other code, such as 201, goes to
						// the error branch and shows the User's own error text.
						boolean success = response.getHttpStatusCode() == 200;
						final String username = user.getEmail();
						final String password = user.getPassword();
						if (success) { 
						    new MailchimpWrapper();
						    MailchimpWrapper.addToMailchimpList(user.getFirstName(), user.getLastName(), user.getEmail());
							// The login result is not inspected: whatever LoginTask passes back,
							// the user sees the registered alert, and handleLogin receives the
							// signup success flag.
							new LoginTask(user.getEmail(), user.getPassword(), new TaskListener() {
								@Override
								public void taskCompleted(Object result) {
									mProgressDialog.dismiss();
									alert("Registered", "You have successfully registered", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											handleLogin(username, password, success);
											// Any of these extras means another screen started
											// signup for a result, so the activity returns
											// RESULT_OK and closes. Otherwise HomeActivity starts
											// with NEW_TASK and CLEAR_TASK, which replaces the
											// whole back stack.
											if (getIntent().hasExtra("is_login_from_redeem") ||
													getIntent().hasExtra("is_login_from_favourite") ||
													getIntent().hasExtra("is_login_from_review") ||
													getIntent().hasExtra("is_login_from_save") ||
													getIntent().hasExtra("is_login_from_report")) {
												setResult(RESULT_OK);
												finish();
											}
											else {
												Intent intent = new Intent(SignupActivity.this, HomeActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);
											}
										}
									});
								}
							}).execute();
						} else {
							mProgressDialog.dismiss();
							alert("Error", user.errorString(), null);
						}
					}
					else {
						mProgressDialog.dismiss();
						alert("Error", "An unexpected error occured, please try again", null);
					}
				}
			});
			// Set after the save has started. Cancelling the dialog cancels the task only if it is
			// still running, and closes the activity in every case.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			        if (saveTask.getStatus() != AsyncTask.Status.FINISHED &&
			            !saveTask.isCancelled()) {
			            saveTask.cancel(true);
			        }
			        finish();
			    }
			});
		}
	}
	
	/**
	 * Every field is tested even after one fails, so each invalid field shows its own error. valid
	 * only records whether any field failed.
	 */
	private boolean validate() {
		boolean valid = true;
		FormEditText[] allFields = { email, password, passwordConfirmation, firstName, lastName };

		for (FormEditText field : allFields) {
			if (!field.testValidity() && valid) {
				valid = false;
			} else {
				valid = valid && true;
			}
		}

		return valid;
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
	
	public class PasswordConfirmationValidator extends Validator {

		public PasswordConfirmationValidator() {
			super("Your password and password confirmation do not match");
		}

		@Override
		public boolean isValid(EditText v) {
			// TextUtils.equals compares the two texts by content and treats two nulls as equal.
			return TextUtils.equals(v.getText(),
					passwordConfirmation.getText());
		}
	}

	@Override
	public void onTermsResult(boolean check) {
		cb_terms.setChecked(check);
		if (clickedButton != null) {
			if (check) {
				clickedButton.callOnClick();
			} else {
				Toaster.showLong(this, "You must accept Terms of Use");
			}
			clickedButton = null;
		}
	}

	private void showTermsFragment() {
		// Creates a new dialog on each call and registers this activity as its listener, so the
		// result returns through onTermsResult.
		TermsFragment termsFragment = TermsFragment.newInstance(null);
		termsFragment.setStyle(TermsFragment.STYLE_NO_TITLE, 0);
		termsFragment.setListener(SignupActivity.this);
		termsFragment.show(getSupportFragmentManager(), "fragment_terms");
	}

}
