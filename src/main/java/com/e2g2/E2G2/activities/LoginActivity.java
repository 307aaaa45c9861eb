package com.e2g2.E2G2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.R;
import com.e2g2.views.RippleDrawable;
import com.kbeanie.imagechooser.api.ChosenImages;

/**
 * Login screen: email and password, the Facebook, Twitter and Google buttons (BaseAuthActivity's
 * onClick) and a link to the signup screen. The signup screen gets this screen's extras (the
 * is_login_from_* flags), so a signup started here returns to the caller the way a login does.
 */
public class LoginActivity extends BaseAuthActivity {
	/**
	 * Request code of the signup screen. BaseAuthActivity.onActivityResult finishes this screen
	 * with RESULT_OK when it comes back OK.
	 */
	private static final int REQUEST_SIGNUP = 18;

	FormEditText email;
	FormEditText password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		email = (FormEditText) findViewById(R.id.email);
		password = (FormEditText) findViewById(R.id.password);

		int[] socialButtons = { R.id.btn_facebook, R.id.btn_twitter, R.id.btn_googlePlus };
		for (int id : socialButtons) {
			findViewById(id).setOnClickListener(this);
			RippleDrawable.createRipple(findViewById(id), getResources().getColor(R.color.material_orange));
		}

		View loginButton = findViewById(R.id.email_sign_in_button);
		RippleDrawable.createRipple(loginButton, getResources().getColor(R.color.material_orange));
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// login(String, String) checks nothing itself. Both fields are tested, so each
				// invalid one shows its own error.
				boolean valid = email.testValidity();
				valid = password.testValidity() && valid;
				if (valid)
					login(email.getText().toString().trim(), password.getText().toString());
			}
		});

		findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
				if (getIntent().getExtras() != null)
					intent.putExtras(getIntent().getExtras());
				startActivityForResult(intent, REQUEST_SIGNUP);
			}
		});
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
}
