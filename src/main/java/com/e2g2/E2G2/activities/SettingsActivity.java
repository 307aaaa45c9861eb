/*
 * Builds a settings screen out of inflated preference rows. Each row shows a value read from the
 * shared preferences held by the application singleton, and opens a toggle or dialog that commits
 * a new value back to those preferences. onCreate stores the preferences and inflater in fields
 * before calling the row builders, and every builder relies on both. The dialog handlers save the
 * choice and then rewrite the row's text, looking it up by id in the activity. Picking a server
 * instead restarts the app at HomeActivity and closes this screen.
 */
package com.e2g2.E2G2.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.kbeanie.imagechooser.api.ChosenImages;

public class SettingsActivity extends BaseActivity {
	/**
	 * Base size that the text-size rows measure against. A stored 20 shows as "+4", 12 shows as
	 * "-4", and exactly 16 shows as "Default". The seek bar in changeTextSize maps progress 0..28
	 * onto sizes 8..36 around this value.
	 */
	public final static int DEFAULT_TEXT_SIZE = 16;
	
	/**
	 * Set by the GPS toggle so that onDestroy can dismiss a loading dialog still on screen when
	 * the activity is destroyed. The referral-code flow keeps its own local dialog instead of
	 * using this field.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);				
		setContentView(R.layout.activity_settings);		
		ActionBar actionBar= getSupportActionBar();
		if (actionBar!=null){
		actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// prefs and inflater must be assigned before the build calls below, because every builder
		// reads both fields.
		prefs = E2G2Application.getInstance().getPreferences();
		inflater = getLayoutInflater();		
		
		View searchDistanceView = buildSearchDistancePrefView();
		View textSizeView = buildTextSizePrefView();
		View gpsView = buildGpsSettingsPrefView();
		View serverView = buildChangeServerPrefView();
						
		// The order of addView calls sets the on-screen order, with a divider between each pair of
		// rows and none after the last.
		ViewGroup group = (ViewGroup) findViewById(R.id.content);
		group.addView(searchDistanceView);
		group.addView(inflater.inflate(R.layout.divider, null));
		group.addView(textSizeView);						
		group.addView(inflater.inflate(R.layout.divider, null));
		group.addView(gpsView);		
		group.addView(inflater.inflate(R.layout.divider, null));
		group.addView(serverView);
	}
	
	@Override
	public void onDestroy() {
		// Still null if the GPS toggle was never switched on during this activity's life.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	
	private View buildGpsSettingsPrefView() {
		View view = inflater.inflate(R.layout.preference_checkbox, null);					
		final CheckBox gpsSettingsPrefCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
		TextView gpsSettingsPrefTitle = (TextView) view.findViewById(R.id.title);
		TextView gpsSettingsPrefSummary = (TextView) view.findViewById(R.id.summary);
				
		gpsSettingsPrefTitle.setText("GPS Settings");
		gpsSettingsPrefSummary.setText("Show results based on the current location");
		// Same default as E2G2Application.getLocation(), which sends the location until this is
		// switched off.
		gpsSettingsPrefCheckBox.setChecked(prefs.getBoolean(
				"include_location",
				true));
	
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener sits on the whole row, so the checkbox is flipped by hand and
				// the new state is the inverse of the old one.
				boolean value = !gpsSettingsPrefCheckBox.isChecked();
				gpsSettingsPrefCheckBox.setChecked(value);
				// Only switching on triggers a location update; switching off just stores false.
				// The preference is committed right after the update starts, so it is already
				// saved before the listener fires.
				if(value) {
					progressDialog = ProgressDialog.show(SettingsActivity.this, "Loading", "Please wait ....");
					progressDialog.setCancelable(true);
					E2G2Application.getInstance().updateLocation(new TaskListener() {
						public void taskCompleted(Object result) {
							progressDialog.dismiss();
							refresh();								
						}
					});
				}
				SharedPreferences.Editor editor = prefs.edit();	
				editor.putBoolean("include_location", value);
				editor.commit();			
			}
		});	

		return view;
	}
	
	private View buildCityOnlyPrefView() {
		View view = inflater.inflate(R.layout.preference_checkbox, null);				
		final CheckBox cityOnlyPrefCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
		TextView cityOnlyPrefTitle = (TextView) view.findViewById(R.id.title);
		TextView cityOnlyPrefSummary = (TextView) view.findViewById(R.id.summary);
		
		cityOnlyPrefTitle.setText(R.string.pref_city_only_title);
		cityOnlyPrefSummary.setText(R.string.pref_city_only_summary);	
		
		// The starting state comes from the application's getCityOnly, while clicks write the
		// "city_only" key directly.
		cityOnlyPrefCheckBox.setChecked(
				E2G2Application.getInstance().getCityOnly());
				
		view.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 boolean value = !cityOnlyPrefCheckBox.isChecked();
			 cityOnlyPrefCheckBox.setChecked(value);
		     
			 SharedPreferences.Editor editor = prefs.edit();
			 editor.putBoolean("city_only", value);
			 editor.commit();   
		 }
		});	
		
		return view;
	}

	private View buildChangeServerPrefView() {
		View view = inflater.inflate(R.layout.preference_current_city, null);				
		TextView serverTextView = (TextView) view.findViewById(R.id.current_city);
		// With no server saved the row shows empty text, whereas showChangeServerDialog falls back
		// to R.string.api_url.
		serverTextView.setText(prefs.getString("pref_clientApiUrl", null));
		view.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 showChangeServerDialog();
		 }
		});	
		
		return view;
	}
	private View buildSearchDistancePrefView() {
		View view = inflater.inflate(R.layout.preference_search_distance, null);				
		TextView searchDistanceTextView = (TextView) view.findViewById(R.id.current_search_distance);
		// 0 means no limit. It is both the default here and the value stored when "No Search
		// Limit" is picked in changeSearchDistance.
		int distance = prefs.getInt("search_distance", 0);
		if (distance == 0){
			searchDistanceTextView.setText("No Limit");
		} else {
			searchDistanceTextView.setText(String.valueOf(distance));
		}
		
		
		view.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			changeSearchDistance();   
		 }
		});	
		
		return view;
	}

	private View buildTextSizePrefView() {
		View view = inflater.inflate(R.layout.preference_text_size, null);			
		TextView textSizeTextView = (TextView) view.findViewById(R.id.current_text_size);
		int textSize = E2G2Application.getInstance().getDetailsTextSize();
		
		if (textSize == DEFAULT_TEXT_SIZE){
			textSizeTextView.setText("Default");
		} else {
			// Signed offset from the default, e.g. 13 gives "-3" and 19 gives "+3".
			int diff = (textSize - DEFAULT_TEXT_SIZE);
			String s = diff < 0 ? String.valueOf(diff) : "+" + diff;
			textSizeTextView.setText(s);
		}
		
		view.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			changeTextSize();   
		 }
		});	
		
		return view;
	}
	
	@SuppressLint("InflateParams")
	private View buildReferralCodePrefView() {
		View view = inflater.inflate(R.layout.preference_referral_code, null);				
		TextView referralCodeTextView = (TextView) view.findViewById(R.id.referral_code);
		referralCodeTextView.setText(prefs.getString("referral_code", null));	
		view.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 changeReferralCode();
		 }
		});	
		
		return view;
	}
	
	@SuppressLint("InflateParams")
	private void changeReferralCode() {
		final View referralCodeDialogView = getLayoutInflater().inflate(R.layout.referral_code_dialog, null);
		 
		AlertDialog referralCodeDialog = new AlertDialog.Builder(this)
		    .setTitle("Change Referral Code")
		    .setView(referralCodeDialogView)
		    .setCancelable(true)
		    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	String referralCode = ((EditText)referralCodeDialogView.findViewById(R.id.referral_code)).getText().toString();
		        	// Empty input skips validation and the progress dialog, so clearing the code
		        	// works without a server round trip.
		        	if(referralCode.length() == 0) {
		        		SharedPreferences.Editor editor = E2G2Application.getInstance().getPreferences().edit();
		        		editor.putString("referral_code", "");			        		
		        		editor.putInt("business_id", 0);
		        		editor.commit();			        		
		        		((TextView)SettingsActivity.this.findViewById(R.id.referral_code)).setText(referralCode);
		        		SettingsActivity.this.refresh();
		        		return;
		        	}
		        	// Held locally rather than in the field, so onDestroy does not dismiss this
		        	// one.
		        	final ProgressDialog progressDialog = ProgressDialog.show(referralCodeDialogView.getContext(), "Validating", "Please wait ....");
		        	Listing.findByReferralCode(referralCode, new TaskListener() {
	        			public void taskCompleted(Object data) {
	        				Listing listing = (Listing) data;
	        				// Flagged as changed before the id check, so even an invalid code sets
	        				// this.
	        				E2G2Application.getInstance().setReferralCodeChanged(true);
	        				if(listing.getId() == 0) {
	        					progressDialog.dismiss();
	        					SettingsActivity.this.alert("Invalid", "The referral code you entered is not valid", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {}});
	        				} else {
	        					SharedPreferences.Editor editor = E2G2Application.getInstance().getPreferences().edit();
		        				editor.putString("referral_code", referralCode);			        		
		        				editor.putInt("business_id", listing.getId());
		        				editor.commit();
		        				((TextView)SettingsActivity.this.findViewById(R.id.referral_code)).setText(referralCode);
	        				}
	        				progressDialog.dismiss();
	        	        	SettingsActivity.this.refresh();
	        			}
	        		});
		        }})
		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.dismiss();
		        }})
		    .create();
		
		referralCodeDialog.show();
	}
	
	public void showChangeServerDialog(){
	    // Preselects the saved server by case-insensitive match. If nothing matches, selected
	    // stays 0 and the first entry is highlighted; if several match, the last one wins.
	    String[] servers = getResources().getStringArray(R.array.prefs_servers);
	    String currentServer = prefs.getString("pref_clientApiUrl", getString(R.string.api_url));
		int selected = 0;
	    for(int i=0;i<servers.length;i++){
	        if(currentServer.equalsIgnoreCase(servers[i])){
	            selected = i;
	        }
	    }
	    
	    AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher)
        .setTitle("Change Server")
        .setSingleChoiceItems(R.array.prefs_servers, selected, new DialogInterface.OnClickListener() {

			// Tapping an entry commits right away and restarts at HomeActivity, finishing this
			// screen. OK and Cancel only close the dialog without saving.
			public void onClick(DialogInterface dialog,
					int which) {
				SharedPreferences.Editor editor = E2G2Application.getInstance().getPreferences().edit();	
				// which indexes the same prefs_servers array that fills the list, so the stored
				// URL is exactly the tapped entry.
				editor.putString("pref_clientApiUrl", getResources().getStringArray(R.array.prefs_servers)[which]);
				editor.commit();
				startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
				SettingsActivity.this.finish();
			}  
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
	    
	    dialog.show();
	}

	protected void changeSearchDistance() {
		// 51 entries: index 0 is no limit and index i is i*5 miles, covering 5 through 250.
		String[] distances = new String[51];
		distances[0] = "No Search Limit";
		for(int i = 1; i <= 50; i++) {
			distances[i] = String.valueOf(i*5) + " miles";
		}
		
		int current = prefs.getInt("search_distance", 0);
		// Turns the stored miles back into a list index, e.g. 35 gives 7. Integer division rounds
		// down, so 37 also gives 7.
		if(current > 0) {
			current = current/5;
		} else {
			current = 0;
		}
		
		AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher)
        .setTitle("Search Distance")
        .setSingleChoiceItems(distances, current, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Turns the index back into miles, e.g. 7 gives 35. Index 0 gives 0, which is
				// stored and shown as no limit.
				int distance = which * 5;

				SharedPreferences.Editor editor = prefs.edit();	
				editor.putInt("search_distance", distance);					
				editor.commit();
				
				// Found in the activity's own views, i.e. the row built by
				// buildSearchDistancePrefView.
				TextView currentSearchDistanceTextView = (TextView) findViewById(R.id.current_search_distance);
				
				if (distance == 0){
					currentSearchDistanceTextView.setText("No Limit");
				} else {
					currentSearchDistanceTextView.setText(String.valueOf(distance));
				}
				
				dialog.dismiss();
			}  
        })
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
	    
	    dialog.show();
	}

	protected void changeTextSize() {
		int textSize = E2G2Application.getInstance().getDetailsTextSize();
		// Seek bar position for the current size, i.e. size minus 8. The default 16 gives 8, and
		// 20 gives 12.
		int prefValue = textSize - (DEFAULT_TEXT_SIZE - 8);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_pref_textsize, null);

		final AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher)
        .setTitle("Text Size")
        .setView(layout)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		SeekBar seekBar = ((SeekBar)layout.findViewById(R.id.dialog_textSize_seekbar));
        		// Reverses the mapping in prefValue, e.g. progress 12 gives size 20, which is
        		// saved under "text_size".
        		int textSize = seekBar.getProgress() + (DEFAULT_TEXT_SIZE - 8); 
				SharedPreferences.Editor editor = prefs.edit();	
				editor.putInt("text_size", textSize);					
				editor.commit();
				TextView currentTextSizeTextView = (TextView) findViewById(R.id.current_text_size);
				
				if (textSize == DEFAULT_TEXT_SIZE){
					currentTextSizeTextView.setText("Default");
				} else {
					int diff = (textSize - DEFAULT_TEXT_SIZE);
					String s = diff < 0 ? String.valueOf(diff) : "+" + diff;
					currentTextSizeTextView.setText(s);
					currentTextSizeTextView.setText(textSize == DEFAULT_TEXT_SIZE ? "Default" : s);
				}
	    		dialog.dismiss();
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();

		// The label and seek bar come from the dialog's own layout, not the activity, so they are
		// looked up on layout.
		final TextView textSizeLabel = (TextView) layout.findViewById(R.id.dialog_textSize_label);
		SeekBar seekBar = (SeekBar) layout.findViewById(R.id.dialog_textSize_seekbar);
		// A range of 0..28 gives sizes 8 through 36.
		seekBar.setMax(28);
		{
			// Labels the seek bar's starting progress of 0 (size 8). This label stays only when
			// the stored size is also 8, because then setProgress below leaves the progress
			// unchanged and does not call onProgressChanged.
			int diff = seekBar.getProgress() + (DEFAULT_TEXT_SIZE - 8) - DEFAULT_TEXT_SIZE;
		
			String s = diff < 0 ? String.valueOf(diff) : "+" + diff;
			textSizeLabel.setText(textSize == DEFAULT_TEXT_SIZE ? "Default" : s);
		}
		
		// Registered before setProgress so that moving to the stored position also refreshes the
		// label.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	
				// Same progress-to-size mapping as the OK handler, e.g. progress 8 gives 16 and
				// the label "Default".
				int textSize = progress + (SettingsActivity.DEFAULT_TEXT_SIZE - 8); 
				int diff = textSize - SettingsActivity.DEFAULT_TEXT_SIZE;
			
				String s = diff < 0 ? String.valueOf(diff) : "+" + diff;
				textSizeLabel.setText(textSize == SettingsActivity.DEFAULT_TEXT_SIZE ? "Default" : s);
			}
		});
		
		// Applied last so the listener is already in place, and the bar opens at the stored size.
		seekBar.setProgress(prefValue);
		dialog.show();
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
		
		
	}
}
