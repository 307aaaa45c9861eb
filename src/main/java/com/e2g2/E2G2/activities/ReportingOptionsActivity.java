/*
 * Lets the user pick one request category for a city report and hands the list back to the caller.
 * onCreate sizes the header, fills the city caption and images through City.findById, and starts
 * GetCityRequestCategoriesTask behind a cancelable progress dialog. When the task returns a list,
 * its first category is marked selected and buttons are built two per row. Each tap makes that
 * category the only selected one and rebuilds the rows, and continue returns the whole list under
 * KEY_REPORT_OPTIONS.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.RequestCategory;
import com.e2g2.E2G2.tasks.GetCityRequestCategoriesTask;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.util.ArrayList;
import java.util.List;

public class ReportingOptionsActivity extends BaseActivity {

	public static final String KEY_REPORT_OPTIONS = "report_options";
	private static final String KEY_FAVED_CITY_ID = "faved_city_id";
	/**
	 * Set only by the category task and null until it returns a list; the continue button returns
	 * it with its selection flags.
	 */
	private ArrayList<RequestCategory> reportOptions;
	protected LayoutInflater inflater;
	private E2G2Application application;
	private Button btn_continue ;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporting_options);
		
		if (getCustomTitle() != null) {
			setTitle(getCustomTitle());
		} 
		application = E2G2Application.getInstance();
		inflater = LayoutInflater.from(this);   
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		btn_continue = (Button)findViewById(R.id.btn_report_option_continue);				
		btn_continue.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_REPORT_OPTIONS, reportOptions));
				finish();
			}
		});
		int screenWidth = application.getScreenSize().x;
		
		ViewGroup dashBoardLayout = (ViewGroup) findViewById(R.id.fl_dashboard_image_fragment_img);
		// The header is the full screen width and half as tall: a 1080-pixel-wide screen gives
		// 1080 by 540.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth,
				(int) (screenWidth * 0.5)); 		
		dashBoardLayout.setLayoutParams(layoutParams);

		
		loadCity();
		GetCityRequestCategoriesTask task = new GetCityRequestCategoriesTask(new TaskListener() {
			@Override
			public void taskCompleted(Object result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// A null result, or one that is not an ArrayList, builds no buttons but still
				// clears the dialog above.
				if (result == null) return;
				if (result instanceof ArrayList) {
					reportOptions = (ArrayList<RequestCategory>) result;
					if (reportOptions.size() > 0) {
						// A non-empty list starts with its first category selected.
						reportOptions.get(0).setSelected(true);
					}
					builAdministrationContainer(reportOptions);
				}
				
			}
		});
		progressDialog = progressDialog.show(this, null, getString(R.string.please_wait_), true, true);
		task.execute();								
	}
	

	
	/**
	 * Lays out the category buttons two per row.
	 */
	private void builAdministrationContainer(List<RequestCategory> lists) {
		LinearLayout administrationContainer = (LinearLayout) findViewById(R.id.report_option_administration);		
		// Clearing first lets the click handler call this method again to redraw the selection
		// without duplicating rows.
		administrationContainer.removeAllViews();		

		Point screenSize = application.getScreenSize();

		int lineWidth = screenSize.x;
		// Each button is half the screen wide and an eighth of its height tall, and each row spans
		// the full width. On a 1080 by 1920 screen that is 540 by 240 per button.
		int optionItemWidth = (int) (screenSize.x * 0.5);
		int optionItemHeight = screenSize.y / 8;

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				lineWidth, optionItemHeight);

		LinearLayout lnOptionItem = null;
		int optionItmdCounter = 0;
		boolean rowHasOneItem = false;
		for (RequestCategory option : lists) {
			optionItmdCounter++;
			final View optionView = inflater.inflate(R.layout.report_option_item, null);
			optionView.setLayoutParams(new ViewGroup.LayoutParams(optionItemWidth, optionItemHeight));

			Button tvCaption = (Button) optionView.findViewById(R.id.option_title);
			tvCaption.setText(option.getName());
			tvCaption.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the category set on this button below. Selecting it and
					// clearing every other id leaves one selection, and the full rebuild refreshes
					// each button's selected state.
					RequestCategory thisOption = (RequestCategory) v.getTag();
					thisOption.setSelected(true);
					for (RequestCategory rc : reportOptions) {
						if (rc.getId() != thisOption.getId()) {
							rc.setSelected(false);
						}
					}
					builAdministrationContainer(reportOptions);
				}
			});
			tvCaption.setTag(option);
			tvCaption.setSelected(option.isSelected());

			// Rows are filled in pairs. The first item of a pair opens a new row, which is added
			// at once only if that item is the last; the second item completes the row and adds
			// it. With three items, items one and two share a row and item three gets its own.
			if (!rowHasOneItem) {
				lnOptionItem = new LinearLayout(this);
				lnOptionItem.setLayoutParams(layoutParams);
				lnOptionItem.addView(optionView);
				if (optionItmdCounter == lists.size()) {
					administrationContainer.addView(lnOptionItem);
				}
				rowHasOneItem = true;
			} else {
				lnOptionItem.addView(optionView);
				administrationContainer.addView(lnOptionItem);
				rowHasOneItem = false;
			}
		}
	}
	
	/**
	 * Load city information with the favedCityId
	 */
	private void loadCity() {
		// The city id comes from the intent when present, else from the application's current
		// city. Removing the extra means a later read of this intent falls back to the
		// application's city.
		int favedCityId = getIntent().getIntExtra(KEY_FAVED_CITY_ID, E2G2Application.getInstance().getCityId());
		if (getIntent().hasExtra(KEY_FAVED_CITY_ID)) {
			getIntent().removeExtra(KEY_FAVED_CITY_ID);
		}
		City.findById(this, favedCityId, new TaskListener() {

			@Override
			public void taskCompleted(Object result) {
				if (result != null && result instanceof City) {
					City favedCity = (City) result;
					updateCity(favedCity);
				}
			}
		});
	}
	
	/**
	 * Update UI with City information
	 */
	private void updateCity(City city) {

		if (city == null) return;
		
		int width = application.getScreenSize().x;
		int height = (int) (width * 0.5);

		TextView tvCaption = (TextView) findViewById(R.id.caption);
		if (city.getCommon_name() != null) {
			tvCaption.setText(city.getCommon_name());
		}
		
		// Images load only for non-empty URLs, and the city image is sized full width by half
		// width to match the header.
		if (city.getImage_url() != null && !city.getImage_url().isEmpty()) {
			ImageView imgCity = (ImageView) findViewById(R.id.image);
			imgCity.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			E2G2Application.getPicasso(this).load(city.getImage_url()).into(imgCity);
		}
		if (city.getSeal_url() != null && !city.getSeal_url().isEmpty()) {
			ImageView img_city_seal_thumb = (ImageView) findViewById(R.id.iv_dashboard_image_fragment_seal_thumb);
			E2G2Application.getPicasso(this).load(city.getSeal_url()).into(img_city_seal_thumb);
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return true;
		 }		
	}
	

	protected String getCustomTitle() {
		return "City Report";
	}
	
	@Override
	public void onDestroy() {
		// The dialog may still be showing if the category task has not returned, so it is
		// dismissed here rather than outliving the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
		
	}


}
