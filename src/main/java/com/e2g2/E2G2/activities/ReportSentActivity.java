/*
 * Shows the report-sent screen. Both button handlers set RESULT_OK and finish, so the caller gets
 * the same result whichever button was tapped.
 */
package com.e2g2.E2G2.activities;

import android.os.Bundle;
import android.view.View;

import com.e2g2.E2G2.R;
import com.kbeanie.imagechooser.api.ChosenImages;

public class ReportSentActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_sent_screen);
	}
 	
	public void anotherRequestButtonTapped(View v){
		setResult(RESULT_OK);
		finish();		
	}
	
	public void homeButtonTapped(View v){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
		
	}
}
