/*
 * Shows a report form where the user picks a category, enters a location and description, attaches
 * one photo and posts the report. onViewCreated binds the views, restores the saved image path,
 * wires the buttons and starts loading categories. The category list carries the user's choice in
 * its selected flags until send builds the Report. Sending, category loading and the GPS lookup
 * all share the one progressDialog field, which each callback dismisses and nulls. Login and the
 * sent screen come back through onActivityResult with codes 7 and 8, which click send or back
 * again.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.ImagePreviewActivity;
import com.e2g2.E2G2.activities.ReportSentActivity;
import com.e2g2.E2G2.activities.ReportingOptionsActivity;
import com.e2g2.E2G2.model.Report;
import com.e2g2.E2G2.model.RequestCategory;
import com.e2g2.E2G2.tasks.GetAddressTask;
import com.e2g2.E2G2.tasks.GetCityRequestCategoriesTask;
import com.e2g2.E2G2.tasks.PostReportTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import utils.ImageUtilities;
import utils.Utility;

public class ReportRequestFormFragment extends BasePhotoAttachingFragment  {
	
	// Bound by ReportRequestFormFragment$$ViewInjector
	FrameLayout reportPhotosContainer;
	FormEditText etReportLocation;
	FormEditText etReportDescription;
	FormEditText etReportTitle;
	EditText etReportOption;
	ImageView ivImage;
	ImageButton btnReportOption;
	ImageButton btnReportLocation;
	Button  btnSend;
	Button btnBack;
	
	private ProgressDialog progressDialog;
	/**
	 * Holds the attached photo paths. addPhoto keeps at most one, so index 0 is what the form and
	 * preview show, and the list is saved under "images_key" across recreation.
	 */
	private ArrayList<String> attached_images;
	/**
	 * Holds the categories from the server or from the arguments. The first entry flagged selected
	 * becomes the report's category, and the list stays null until loading finishes.
	 */
	private ArrayList<RequestCategory> reportOptions;

	/**
	 * The arguments may carry a category list under ReportingOptionsActivity.KEY_REPORT_OPTIONS,
	 * which replaces the loaded one.
	 */
	public static ReportRequestFormFragment newInstance(Bundle args) {
		ReportRequestFormFragment myFragment = new ReportRequestFormFragment();
		myFragment.setArguments(args);
		return myFragment;
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_report_request_form, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this, view);
		
		// The saved paths are read here, before addPhoto below, because onViewStateRestored only
		// runs after this method.
		if(savedInstanceState != null)
			if(savedInstanceState.containsKey("images_key"))
				attached_images = savedInstanceState.getStringArrayList("images_key");
		
    	// Casts the host to HomeActivity, so any other host fails here. The dialog index which
    	// sets both the field text and the selected flag.
    	etReportOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).showChangeCityRequestCategorysDialog(reportOptions,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								etReportOption.setText(reportOptions.get(which).getName());
								updateSelectedCartegory(which);
								dialog.dismiss();
							}
						});
			}
		});
    	
		etReportOption.setHint("Please choose one");
		
		ivImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no photo a tap starts picking one; otherwise it opens the preview for the
				// first path with code 21845, which onActivityResult handles.
				if (attached_images == null || attached_images.isEmpty()) {
					selectImage();
				}
				else {
					startActivityForResult(ImagePreviewActivity.createIntent(getActivity(), attached_images.get(0)), 21845);
				}
			}
		});
		ivImage.setImageResource(R.drawable.img_attach_photo);
		
		if (attached_images != null && attached_images.size() > 0) {
			reportPhotosContainer.setVisibility(View.VISIBLE);
			addPhoto(attached_images.get(0));
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the form and the photo list. The clear relies on attached_images being
				// created further down in this method, and a click can only arrive after that.
				etReportLocation.setText(null);
				etReportDescription.setText(null);
				attached_images.clear();
				ivImage.setImageResource(R.drawable.img_attach_photo);
				ivImage.setScaleType(ImageView.ScaleType.CENTER);
				etReportOption.setText(null);
				etReportOption.setHint("Please choose one");
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A logged-out user goes to login with code 7; on RESULT_OK, onActivityResult
				// clicks send again, so the report goes out without a second tap.
				if(!E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
					login(7);
					return;
				}

				
				if (!validate())
					return;
				
				Report r = new Report();
				r.setTitle(etReportTitle.getText().toString());
				r.setDescription(etReportDescription.getText().toString());
				r.setLocation(etReportLocation.getText().toString());
				r.setImages_attributes(attached_images);
				
				// No category is set when none is flagged or the categories never loaded.
				RequestCategory selectedCategory = findSelectedCategory();
				if(selectedCategory != null)
					r.setCategoryId(selectedCategory.getId());

				(new PostReportTask(r, new TaskListener() {
			          @Override
			          public void taskCompleted(Object params) {
			          // This wait dialog is cancelable, so the user may already have closed it;
			          // hence the isShowing check.
			          if (progressDialog != null && progressDialog.isShowing()) {
								  progressDialog.dismiss();
								  progressDialog = null;
							  }
			              // ivImage is null after ButterKnife.reset and getActivity is null once
			              // the fragment is detached, so results that arrive after the view is
			              // gone are dropped.
			              if (ivImage == null || getActivity() == null)
				              return;
			              if (params == null) {
				              return;
			              } else if (params instanceof RequestUnauthorizedException) {
							  // Unauthorized requests are ignored
					      } else {
							  Response res = (Response)params;
							  // On success the sent screen opens with code 8, and onActivityResult
							  // then clicks back, which empties the form. On failure a toast shows
							  // the code and reason, e.g. "Error #404: Not Found".
							  if (res.getHttpResponse().isSuccessful()) {
								   ivImage.setScaleType(ImageView.ScaleType.CENTER);
								   Intent reportSentIntent = new Intent(getActivity(), ReportSentActivity.class);
								   startActivityForResult(reportSentIntent, 8);
							  }
							  else {
								  String reason = res.getHttpReasonPhrase();
								  Toast.makeText(getActivity(), "Error #" + res.getHttpStatusCode() + ": " + reason, Toast.LENGTH_SHORT).show();

							  }
						  }
			          }
			     })).execute();
				// The last argument true makes this dialog cancelable, so the user can stop
				// waiting while the post still runs.
				progressDialog = ProgressDialog.show(getActivity(), null, "Please wait ...", true, true);
			}
		});
		
		btnReportLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLocationButtonDialog();
			}
		});
		// Created only when nothing was restored, so the back handler and addPhoto always have a
		// list to clear.
		if (attached_images == null)
			attached_images = new ArrayList<String>();
		
		btnReportOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The arrow button reuses the field's click handler, which opens the category
			    // dialog.
			    etReportOption.callOnClick();
			}
		});
		
		// The wait dialog shown after this is not cancelable (last argument false), so the form
		// stays blocked until this listener dismisses it, even on a null result.
		GetCityRequestCategoriesTask task = new GetCityRequestCategoriesTask(new TaskListener() {

			@Override
			public void taskCompleted(Object params) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (params == null) {
					
				} else {
					// Only an ArrayList result is taken as the categories. Any other result leaves
					// reportOptions null, so send omits the category.
					if (params instanceof ArrayList<?>) {
						reportOptions = (ArrayList<RequestCategory>) params;
						// The categories ReportingOptionsActivity loaded keep the user's choice there.
						if (getArguments() != null && getArguments().getParcelableArrayList(ReportingOptionsActivity.KEY_REPORT_OPTIONS) != null)
							reportOptions = getArguments().getParcelableArrayList(ReportingOptionsActivity.KEY_REPORT_OPTIONS);
                    // Preselected categories come from that choice or the server; if several are flagged, the
                    // name of the last one ends up in the field.
                    for (RequestCategory c : reportOptions) {
                        if (c.isSelected() && etReportOption != null)
                            etReportOption.setText(c.getName());
                    }
					}
				}
			}
		});
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait_), true, false);
		task.execute();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views; async callbacks that are still running check for these nulls.
		ButterKnife.reset(this);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the paths so a recreated fragment can show the same photo again.
        outState.putStringArrayList("images_key", attached_images);
    }
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
        super.onViewStateRestored(savedInstanceState);

        // Check savedInstanceState
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey("images_key")) {
        	// Runs after onViewCreated and replaces the list it already read from the same bundle.
        	attached_images = savedInstanceState.getStringArrayList("images_key");
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
            // The preview screen is opened with request code 21845, and result code
            // ImagePreviewActivity.RESULT_REMOVE from it discards the attachment. This check comes
            // before the RESULT_OK branch, so that pair never reaches it.
            if (requestCode == 21845 && resultCode == ImagePreviewActivity.RESULT_REMOVE) {
                    attached_images.clear();
                    ivImage.setImageResource(R.drawable.img_attach_photo);
                    ivImage.setScaleType(ImageView.ScaleType.CENTER);
            }
            else if (resultCode == Activity.RESULT_OK) {
                // Code 7 follows login and resends the report; code 8 follows the sent screen and
                // empties the form through back.
                if (requestCode == 7) {
                    btnSend.callOnClick();
                } else if (requestCode == 8) {
                    btnBack.callOnClick();
                }
            }
	}

    private void addPhotoToGallery(String imagePath) {
		// Asks the media scanner to index the file so the photo appears in the device gallery.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(imagePath);
    	Uri contentUri = Uri.fromFile(f);
    	mediaScanIntent.setData(contentUri);
    	getActivity().sendBroadcast(mediaScanIntent);
    }
    
    /**
     * Makes the tapped index the only selected entry; e.g. wherePressed 2 of four categories
     * leaves the flags false, false, true, false.
     */
    private void updateSelectedCartegory(int wherePressed) {
    	for (int i=0; i<reportOptions.size(); i++) {
    		if (i == wherePressed)
    			reportOptions.get(i).setSelected(true);
    		else
    		    reportOptions.get(i).setSelected(false);
    		
    	}
    }
    
    private RequestCategory findSelectedCategory() {
    	// Categories may not have been loaded
    	if (reportOptions == null)
    		return null;
    	// Returns the first flagged entry, which after updateSelectedCartegory is the one the user
    	// tapped.
    	for (RequestCategory c : reportOptions)
    		if (c.isSelected())
    			return c;
    	return null;
    }
    
	@Override
	public void onImagesChosen(ChosenImages images) {
		
	}
	
	private void showLocationButtonDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancelling this wait dialog nulls progressDialog. The callbacks below test for
				// that null and drop their result, so a cancelled lookup never fills the field.
				progressDialog = ProgressDialog.show(getActivity(), null, "Please wait ...", true, true, new DialogInterface.OnCancelListener() {
		             
		            @Override
		            public void onCancel(DialogInterface arg0) {
		               progressDialog = null;
		            }
		         });
				E2G2Application.getInstance().updateLocation(new TaskListener() {
					
					@Override
					public void taskCompleted(Object params) {
						if (progressDialog == null) {
						}
						else {
							// If the location is unavailable, l stays null, the dialog closes with
							// a toast, and no address lookup starts.
							Location l = null;
							try {
								l = E2G2Application.getInstance().getLocation();
							} catch (E2G2Application.LocationUnavailableException e) {
								e.printStackTrace();
								progressDialog.dismiss();
								progressDialog = null;
								Toast.makeText(getActivity(), "Sorry, application can't get your location using GPS", Toast.LENGTH_SHORT).show();
							}
							if (l != null) {
								(new GetAddressTask(getActivity(), new TaskListener() {

									@Override
									public void taskCompleted(Object params) {
										if (progressDialog == null)
											return;
										// A null address is treated like a failed location and
										// gets the same toast.
										if (params == null) {
											progressDialog.dismiss();
											progressDialog = null;
											Toast.makeText(getActivity(), "Sorry, application can't get your location using GPS", Toast.LENGTH_SHORT).show();
										}
										else {
											if (etReportLocation != null)
												etReportLocation.setText((String) params);
											progressDialog.dismiss();
											progressDialog = null;
										}
									}
								})).execute(l);
							}
						}
					}
				});
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
			    dialog.dismiss();
		   }
		});
		
		builder.setTitle("Use your GPS location?");
		
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Fallback decoder that addPhoto uses when it cannot load the image directly. It decodes on a
	 * worker thread within 1024 by 1024 and yields null on any exception.
	 */
	private final class DecodeBitmapAsync extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(final String... params) {

			final String path =  params[0];

			Bitmap b = null;
			try {
				b = decodeBitmap(path, 1024, 1024);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onPostExecute(final Bitmap bitmap) {

			super.onPostExecute(bitmap);
			if (bitmap != null && ivImage != null) {
				ivImage.post(new Runnable() {

					@Override
					public void run() {
						// Checked again because the view may be reset between posting and running.
						if (ivImage == null)
							return;
						ivImage.setImageBitmap(bitmap);
						ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
				});
			}

		}
	};
	
	/**
	 * Checks only location and description. testValidity comes first in the && so every field is
	 * tested and marks its own error even after an earlier one fails; e.g. two empty fields both
	 * get marked.
	 */
	private boolean validate() {
		boolean result = true;
		FormEditText [] allFields    = {etReportLocation, etReportDescription};
		for (FormEditText field: allFields) {
			result =  field.testValidity() && result;
		}
		return result;
	}
	
	private Bitmap decodeBitmap(String filename, int width, int height) throws Exception {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only the size into options, so the sample size can be chosen
		// without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		options.inSampleSize = Utility.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;

		int rotation = 0;
		ExifInterface exif = new ExifInterface(filename);
		// Maps the EXIF orientation to degrees; any other value, including a missing tag, gives 0
		// and no rotation.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
			rotation = 90;
		}
		else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			rotation = 180;
		}
		else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {  
			rotation = 270;
		}
		Matrix m = new Matrix();
		m.postRotate(rotation);

		// The second pass decodes the pixels with the chosen sample size and returns null if the
		// file cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
		if (bitmap == null)
			return null;

		// After decoding, outWidth and outHeight hold the sampled size, so the whole bitmap is
		// rotated. E.g. a 4000 by 3000 photo sampled by 4 becomes 1000 by 750, and with rotation
		// 90 it becomes 750 by 1000.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, m, true);
		return bitmap;
	}

	@Override
	protected void addPhoto(final String imagePath) {
		// Replaces any earlier photo, so the list holds exactly this path.
		attached_images.clear();
		attached_images.add(imagePath);

		addPhotoToGallery(imagePath);

		Uri imageUri;
		try {
			// Builds a file URI from the absolute path for the orientation-aware loader.
			imageUri = Uri.parse("file://" + imagePath);
			ivImage.setImageBitmap(ImageUtilities.getCorrectlyOrientedImage(getActivity(), imageUri));
			ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} catch (IOException e) {
			e.printStackTrace();
			// If the direct load throws, the image is decoded in the background instead, and the
			// path stays attached either way.
			new DecodeBitmapAsync().execute(imagePath);
		}
	}
	
	@Override
	protected void addPhoto(Bitmap image) {
		// Shows the given bitmap directly; attached_images is not changed here.
		ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivImage.setImageBitmap(image);
	}

}
