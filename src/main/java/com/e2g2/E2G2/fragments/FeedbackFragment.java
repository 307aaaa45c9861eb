/*
 * A feedback form that loads request categories into the spinner once its view exists, then posts
 * the typed message with the chosen category's name and shows the outcome in a dialog. Both
 * requests share progressDialog, and each callback dismisses and clears it. A global layout
 * listener on the activity content scrolls the form to the bottom after every layout pass.
 * onDestroyView removes that listener before ButterKnife.reset clears the views.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.RequestCategoriesAdapter;
import com.e2g2.E2G2.model.Feedback;
import com.e2g2.E2G2.model.RequestCategoriesWrapper;
import com.e2g2.E2G2.model.RequestCategory;
import com.e2g2.E2G2.tasks.GetFeedbackCategoriesTask;
import com.e2g2.E2G2.tasks.PostFeedbackTask;
import com.e2g2.oauth2.Response;

import java.util.List;

public class FeedbackFragment extends BaseFragment {

	@InjectView(R.id.sp_regarding) Spinner spRegarding;
	@InjectView(R.id.et_message) EditText etMessage;
	@InjectView(R.id.btn_submit) Button btnSubmit;
	ProgressDialog progressDialog;
	private ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener;
	
	public static FeedbackFragment newInstance(Bundle args) {
		FeedbackFragment fragment = new FeedbackFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While this is false, onCreateOptionsMenu is not called, so the submit button is how
		// feedback is sent.
		setHasOptionsMenu(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_feedback, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_submit) {
			submitFeedback();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		// Binds the fields before the layout listener is attached.
		ButterKnife.inject(this, rootView);
		setListenerToRootView();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The dialog cannot be cancelled, so input stays blocked until the categories arrive.
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait_), true, false);
		new GetFeedbackCategoriesTask(new TaskListener() {
			
			@Override
			public void taskCompleted(Object results) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Binding is skipped when the view was torn down, which leaves spRegarding null,
				// or when the result is not a category wrapper.
				if(spRegarding != null && results != null && results instanceof RequestCategoriesWrapper){
					List<RequestCategory> requestCategories = ((RequestCategoriesWrapper) results).getResults();
					RequestCategoriesAdapter requestCategoriesAdapter = new RequestCategoriesAdapter(getActivity(), requestCategories);
					spRegarding.setAdapter(requestCategoriesAdapter);
				}
			}
		}).execute();
	}
	
	public void setListenerToRootView(){
	    getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
		        rootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
		            @Override
		            public void onGlobalLayout(){
		            // The root view is a ScrollView, so after each layout pass it scrolls down to
		            // keep the message field and the button in view.
		            if (null != getView()) {
		            	((ScrollView) getView()).fullScroll(View.FOCUS_DOWN);
					}
		            }
		         });
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the listener only while an activity is still attached, since removal goes
		// through its window.
		if (rootLayoutListener != null && getActivity() != null) {
			getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(rootLayoutListener);
			rootLayoutListener = null;
		}
		ButterKnife.reset(this);
	}

	/**
	 * Shows a one-button dialog. When finishActivity is true, closing it also finishes the
	 * activity.
	 */
	protected void showDialog(String title, String message, final boolean finishActivity) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton("Close", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishActivity) {
					getActivity().finish();
				}
			}
		}).create();
		dialog.show();
	}

	public void submitFeedback() {
		String message = etMessage.getText().toString();
		// The spinner holds RequestCategory items, and only the category's name is sent.
		String category = ((RequestCategory) spRegarding.getSelectedItem()).getName();
		// This dialog can be cancelled, and cancelling it stops the post through the listener
		// below.
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait_), true, true);
		final PostFeedbackTask postFeedbackTask = new PostFeedbackTask(new Feedback(message, category), new TaskListener() {

			@Override
			public void taskCompleted(Object results) {
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				progressDialog = null;
				if (getActivity() == null)
					return;
				Response response = (Response) results;
				// Only HTTP 200 counts as success, and the success dialog finishes the activity
				// when closed. Failure keeps the form open.
				if (response != null && response.getHttpStatusCode() == 200) {
					showDialog("Submitted", "Thank you for your submission! We love hearing from our users! Your message has been sent to the Cty611 team!", true);
				} else {
					showDialog("Fail", getString(R.string.error_dialog_message), false);
				}
			}

		});
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog interrupts a post still in progress and leaves a finished
				// task alone.
				if(postFeedbackTask.getStatus() != AsyncTask.Status.FINISHED){
					postFeedbackTask.cancel(true);
				}			
			}
		});
		postFeedbackTask.execute();
	}
}
