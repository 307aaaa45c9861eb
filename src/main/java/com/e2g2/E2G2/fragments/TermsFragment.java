/*
 * Shows the terms of use as a dialog and reports the user's accept or decline choice to a listener
 * registered with setListener. The terms text is parsed from two concatenated HTML string
 * resources on a background thread. Once the text is ready it fills the text view, and the content
 * and progress views change visibility. onDetach clears the listener and all bound views, so late
 * callbacks check for null before touching them.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.RippleDrawable;

import utils.ViewUtils;

public class TermsFragment extends DialogFragment {

	private OnTermsResultListener mListener;
	
	TextView tv_terms_body;
	Button btn_terms_accept;
	Button btn_terms_decline;
	ViewGroup vg_content;
	ProgressBar progressBar;

	public TermsFragment() {
	}

	public static TermsFragment newInstance(Bundle args) {
		TermsFragment fragment = new TermsFragment();
		if (args != null)
			fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_terms, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.inject(this, view);
		tv_terms_body.setMovementMethod(new ScrollingMovementMethod());
		new AsyncTask<Void, Void, Spanned>() {
			
			@Override
			protected Spanned doInBackground(Void... params) {
				return Html.fromHtml(getString(R.string.terms_of_use_part1).concat(getString(R.string.terms_of_use_part2)));
			}

			protected void onPostExecute(final Spanned spannable) {
				// onDetach may clear the view while the task runs. The check is repeated inside
				// the posted Runnable because onDetach can also run before that Runnable executes.
				if (tv_terms_body != null) { 
					tv_terms_body.post(new Runnable() {
		
						public void run() {
							if (tv_terms_body != null)
								tv_terms_body.setText(spannable);
						}
					});
				}
				
				// false is passed for the content group and true for the progress bar, so the two
				// are put in opposite states once the text is ready.
				ViewUtils.setGone(vg_content, false);
				ViewUtils.setGone(progressBar, true);
			}
		}.execute();
		
		RippleDrawable.createRipple(btn_terms_accept, R.color.e2g2_brand_color);
		RippleDrawable.createRipple(btn_terms_decline, R.color.e2g2_brand_color);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mListener = null;
		tv_terms_body = null;
		btn_terms_accept = null;
		btn_terms_decline = null;
		vg_content = null;
		progressBar = null;
	}

	public void onTermsAccepted(View v) {
		// dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after
		// the state is saved. The listener, if set, receives true after the dismissal.
		dismissAllowingStateLoss();
		
		if (mListener != null)
			mListener.onTermsResult(true);
	}
	
	public void onTermsDeclined(View v) {
		dismissAllowingStateLoss();
		
		if (mListener != null)
			mListener.onTermsResult(false);
	}

	public void setListener(OnTermsResultListener listener) {
		mListener = listener;
	}

	public interface OnTermsResultListener {
		public void onTermsResult(boolean result);
	}
}
