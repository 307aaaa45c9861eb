package com.e2g2.E2G2.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CitiesSpinnerAdapter;
import com.e2g2.E2G2.model.CauseCategory;
import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.RequestCategory;
import com.e2g2.E2G2.model.User;
import com.e2g2.E2G2.tasks.GetCitiesTask;
import com.e2g2.E2G2.tasks.GetCurrentUserTask;
import com.e2g2.E2G2.tasks.GetNearbyCitiesTask;
import com.e2g2.E2G2.tasks.LoginTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.MaterialDialog;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements
		Const,
		ImageChooserListener {
	public static String mCurrentPhotoPath;

	private static final String TAG = "BaseActivity";

	/**
	 * True only between onStart and onStop; the dialog builders check it before show() so no
	 * dialog is shown while the activity is stopped.
	 */
	protected boolean active = false;

	/**
	 * Holds the dialog from the latest alert() call; each call overwrites it without dismissing
	 * the old one, so onDestroy can only dismiss the most recent.
	 */
	private AlertDialog dialog;
	private AlertDialog changeCityDialog;
	/**
	 * Kept as a field so the progress dialog's cancel listener in changeLocation can cancel it.
	 */
	private GetNearbyCitiesTask loadCitiesTask;
	/**
	 * Shared by changeLocation and handleCityLoadTask, which dismisses it once cities arrive or
	 * the retries run out.
	 */
	private ProgressDialog progressDialog;
	private AlertDialog loginDialog;
	/**
	 * Reused by both login and afterSuccessLogin; set to null after each dismiss so later code can
	 * tell whether one is showing.
	 */
	private ProgressDialog loginProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT >= 24) {
			try {
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Showing dialogs are dismissed before super.onDestroy so their windows do not outlive the
		// activity.
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
			loginProgressDialog.dismiss();
			loginProgressDialog = null;
		}
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		// Cancels pending image-load requests tagged with this activity instance, so none deliver
		// into a destroyed activity.
		E2G2Application.getPicasso(this).cancelTag(this);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	/**
	 * Logout work is split across two threads. A background thread unregisters the device through
	 * User.deleteRegistrationId, and its finally block clears the login preferences whatever the
	 * outcome. The UI thread, meanwhile, drops the in-memory user and the cached user JSON at
	 * once. The two editors commit separately, in no fixed order.
	 */
	public void logout() {
		Thread logoutThread = new Thread(new Runnable() {
			public void run() {
				try {
					User.deleteRegistrationId();
				} catch (E2G2Application.LocationUnavailableException e) {
					e.printStackTrace();
				} catch (RequestUnauthorizedException e) {
					e.printStackTrace();
				} finally {
					// Runs after success, after either caught exception, and after any other
					// exception too, so the stored credentials and token are always removed.
					E2G2Application app = E2G2Application.getInstance();
					SharedPreferences.Editor editor = app.getPreferences().edit();
					editor.putBoolean("pref_isUserLoggedIn", false);
					editor.remove("username");
					editor.remove("password");
					editor.remove("user_token");
					if (app.getPreferences().contains("profile_image_url"))
						editor.remove("profile_image_url");
					editor.commit();
				}
			}
		});
		logoutThread.start();

		E2G2Application app = E2G2Application.getInstance();
		app.currentUser = null;
		SharedPreferences.Editor editor = app.getPreferences().edit();
		editor.remove("curr_user_json");
		editor.commit();

	}

	/**
	 * Keeps the activity open when the user cancels.
	 */
	public void login(final TaskListener afterLoginListener) {
		login(afterLoginListener, false);
	}

	/**
	 * The positive button reads the typed credentials, shows a cancellable progress dialog, and
	 * runs LoginTask, whose listener receives a Boolean. On success the caller's listener runs and
	 * the dialog is dismissed. On failure alertFailedLogin shows an error whose OK button reopens
	 * this dialog through the one-argument overload, so the retry does not finish the activity on
	 * cancel.
	 */
	public void login(final TaskListener afterLoginListener,
			final boolean finishActivityOnCancel) {
		LayoutInflater inflator = getLayoutInflater();
		final View loginDialogView = inflator.inflate(R.layout.login_dialog, null);
		loginDialog = new Builder(this).setTitle("Login").setView(loginDialogView)
				.setCancelable(true)
				.setPositiveButton("Login", new OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						EditText usernameFld = (EditText) loginDialogView
								.findViewById(R.id.username);
						EditText passwordFld = (EditText) loginDialogView
								.findViewById(R.id.password);

						final String username = usernameFld.getText().toString();
						final String password = passwordFld.getText().toString();

						loginProgressDialog = ProgressDialog.show(BaseActivity.this,
								"Logging In", getString(R.string.please_wait_));
						LoginTask task = new LoginTask(username, password,
								new TaskListener() {
									@Override
									public void taskCompleted(Object data) {
										// The task result is read as a Boolean; only Boolean.TRUE
										// takes the success branch, and anything else shows the
										// failed-login alert.
										Boolean successfulLogin = (Boolean) data;

										loginProgressDialog.dismiss();
										loginProgressDialog = null;

										if (successfulLogin == Boolean.TRUE) {
											afterLoginListener.taskCompleted(null);
											dialog.dismiss();
											loginDialog = null;
										} else
											alertFailedLogin(afterLoginListener);

										// the login state is saved either way,
										// the username only on success
										SharedPreferences.Editor editor = E2G2Application
												.getInstance().getPreferences().edit();
										editor.putBoolean("pref_isUserLoggedIn",
												successfulLogin);
										if (successfulLogin) {
											editor.putString("username", username);
										}
										editor.commit();
									}
								});

						// Cancelling the progress dialog cancels the login task if it is still
						// running, and finishes the activity when the caller asked for that.
						loginProgressDialog.setCancelable(true);
						loginProgressDialog.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (task.getStatus() != AsyncTask.Status.FINISHED
										&& !task.isCancelled())
									task.cancel(true);

								if (finishActivityOnCancel)
									finish();
							}
						});
						// The task starts only after the cancel listener is attached, so a cancel
						// can always reach it.
						task.execute();

					}
				}).setNegativeButton(R.string.cancel, new OnClickListener() {
					// Explicit Cancel button: clears the field and optionally finishes the
					// activity.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loginDialog = null;

						if (finishActivityOnCancel)
							finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Back or outside-touch cancel: finishes the activity only when flagged;
					// loginDialog is not cleared on this path.
					@Override
					public void onCancel(DialogInterface dialog) {
						if (finishActivityOnCancel)
							finish();
					}
				}).create();

		// The sign-up link opens SignupActivity on top and leaves the login dialog in place.
		TextView signUp = loginDialogView.findViewById(R.id.button_signup);
		signUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this, SignupActivity.class);
				startActivity(intent);
			}
		});

		// The dialog is always built and stored, but it is shown only while the activity is
		// started.
		if (active)
			loginDialog.show();
	}

	/**
	 * Makes the same preference writes as login's completion listener: the logged-in flag is
	 * always written, and the username only on success.
	 */
	public void handleLogin(final String username, final String password,
			boolean successfulLogin) {
		SharedPreferences.Editor editor = E2G2Application.getInstance()
				.getPreferences().edit();
		editor.putBoolean("pref_isUserLoggedIn", successfulLogin);
		if (successfulLogin) {
			editor.putString("username", username);
		}
		editor.commit();
	}

	public void alert(final String title, final String msg) {
		alert(title, msg, null);
	}

	/**
	 * A null listener is replaced by one that just dismisses. Unlike most builders here, this
	 * dialog is shown regardless of `active`.
	 */
	public void alert(final String title, final String msg,
			DialogInterface.OnClickListener onClickListener) {

		if (onClickListener == null) {
			onClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}

		dialog = new Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("OK", onClickListener)
				.create();

		dialog.show();
	}

	/**
	 * OK dismisses the alert, opens the system location settings, and completes the listener with
	 * null right away, without waiting for the user to return.
	 */
	public void alertLocationRequired(final TaskListener taskListener) {
		alert(
				"Location Required",
				"We're unable to determine your location,"
						+ " please ensure you've enabled GPS or Wifi locations in your preferences.",
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showLocationSettings();
						taskListener.taskCompleted(null);
					}
				});
	}

	/**
	 * OK reopens the login dialog, keeping the same after-login listener.
	 */
	public void alertFailedLogin(final TaskListener afterLoginListener) {
		alert("Failed Login", "Your username or password is invalid.",
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						login(afterLoginListener);
					}
				});
	}

	/**
	 * Clears any leftover login progress dialog, then shows a Loading dialog while
	 * GetCurrentUserTask fetches the user. A non-null result becomes the application's current
	 * user. The listener receives the raw result even when it is null.
	 */
	public void afterSuccessLogin(final TaskListener listener) {
		if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
			loginProgressDialog.dismiss();
			loginProgressDialog = null;
		}
		loginProgressDialog = ProgressDialog.show(BaseActivity.this, "Loading",
				getString(R.string.please_wait_));
		GetCurrentUserTask getUserTask = new GetCurrentUserTask(new TaskListener() {
			@Override
			public void taskCompleted(final Object data) {
				if (data != null) {
					User user = (User) data;
					E2G2Application.getInstance().setCurrentUser(user);
				}

				loginProgressDialog.dismiss();
				loginProgressDialog = null;

				if (listener != null)
					listener.taskCompleted(data);
			}
		});
		getUserTask.execute();
	}

	public void showLocationSettings() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * Saving a city triggers the refresh hook; cancelling only dismisses. On the predefined-city
	 * path, the save listener receives a null dialog.
	 */
	public void showChangeLocationDialog(final List<City> cities) {
		setLocationDialog(cities, R.string.change_location,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						refresh();
					}
				}, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Two modes, selected by the boolean resource canChangeCity. When changing is disabled, the
	 * city_id string resource is parsed as an int, and a city with that id is saved and reported
	 * through `save` without showing a dialog. For example, with city_id "12" and cities whose ids
	 * are [5, 12], city 12 is saved and save.onClick(null, 1) runs. If no city matches, nothing
	 * happens. An id of 0 falls through to the picker.
	 */
	public void setLocationDialog(final List<City> cities, int messageResId,
			final OnClickListener save, final OnClickListener cancel) {
		boolean canChangeCity = getResources().getBoolean(R.bool.canChangeCity);
		int predefinedCityId = 0;
		// builds that cannot change city use the configured city without asking
		if (!canChangeCity) {
			predefinedCityId = Integer.parseInt(getString(R.string.city_id));
			System.out.println("predefinedCityId :: " + predefinedCityId);
		}

		// A nonzero id is only possible when changing is disabled, so this branch covers just that
		// case.
		if (predefinedCityId != 0 && canChangeCity == false) {
			City predefinedCity = null;
			Iterator<City> iter = cities.iterator();
			while (iter.hasNext()) {
				City city = iter.next();
				if (city.getId() == predefinedCityId) {
					predefinedCity = city;
					break;
				}
			}
			if (predefinedCity != null) {
				saveCurrentCity(predefinedCity);
				save.onClick(null, cities.indexOf(predefinedCity));
			}
		} else {
			// The picker is a MaterialDialog holding a ListView of cities. Tapping a row saves
			// that city and forwards the row position and the underlying AlertDialog to `save`,
			// which decides whether to dismiss.
			final MaterialDialog dialog = new MaterialDialog(this);
			dialog.setTitle(messageResId);

			final Context context = this;
			ListView listView = new ListView(this);
			// Stacks the rows from the bottom of the list view.
			listView.setStackFromBottom(true);

			CitiesSpinnerAdapter adapter = new CitiesSpinnerAdapter(context, cities);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					City city = (City) cities.get(position);
					saveCurrentCity(city);
					save.onClick(dialog.getAlertDialog(), position);
				}
			});
			listView.setAdapter(adapter);

			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
				public void onClick(View view) {
					// The cancel listener always receives 0 as `which`.
					cancel.onClick(dialog.getAlertDialog(), 0);
				}
			});
			dialog.setContentView(listView);
			if (active)
				dialog.show();
		}
	}

	/**
	 * Persists id, name and seal URL (under the key new_logo) with a synchronous commit, so
	 * readers right after this call see the new city.
	 */
	protected void saveCurrentCity(City currentCity) {
		SharedPreferences.Editor editor = E2G2Application.getInstance()
				.getPreferences().edit();
		System.out.println("saveCurrentCity :: " + currentCity.getId());
		editor.putInt("city_id", currentCity.getId());
		editor.putString("city_name", currentCity.getName());
		editor.putString("new_logo", currentCity.getSeal_url());
		editor.commit();
	}

	public void showChangeCityRequestCategorysDialog(
			final ArrayList<RequestCategory> categories,
			final OnClickListener onSelectListener) {
		setCityRequestCategoriesDialog(categories, R.string.change_report_option,
				onSelectListener, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * A null list returns without showing anything. The items array is built parallel to the list,
	 * so `which` in the save listener indexes `categories` directly; an empty list shows a dialog
	 * with no rows.
	 */
	public void setCityRequestCategoriesDialog(
			final ArrayList<RequestCategory> categories, int messageResId,
			final OnClickListener save, final OnClickListener cancel) {
		if (categories == null)
			return;

		String[] items = new String[categories.size()];
		for (int i = 0; i < categories.size(); ++i) {
			items[i] = categories.get(i).getName();
		}

		final AlertDialog dialog = new Builder(this).setIcon(R.drawable.ic_launcher)
				.setTitle(messageResId).setItems(items, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save.onClick(dialog, which);
					}
				}).setNegativeButton(R.string.cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancel.onClick(dialog, which);
					}
				}).create();
		if (active)
			dialog.show();
	}

	/**
	 * Uses R.string.empty as the title resource.
	 */
	public void showCategoriesDialog(final ArrayList<RequestCategory> categories,
			final OnClickListener onSelectListener) {
		setCategoriesDialog(categories, R.string.empty, onSelectListener,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Unlike the two sibling builders, there is no null check here, so callers must pass a list.
	 */
	public void setCategoriesDialog(final ArrayList<RequestCategory> categories,
			int messageResId, final OnClickListener save,
			final OnClickListener cancel) {

		String[] items = new String[categories.size()];
		for (int i = 0; i < categories.size(); ++i) {
			items[i] = categories.get(i).getName();
		}

		final AlertDialog dialog = new Builder(this).setIcon(R.drawable.ic_launcher)
				.setTitle(messageResId).setItems(items, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save.onClick(dialog, which);
					}
				}).setNegativeButton(R.string.cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancel.onClick(dialog, which);
					}
				}).create();
		if (active)
			dialog.show();
	}

	public void showChangeCauseCategorysDialog(
			final ArrayList<CauseCategory> categories,
			final OnClickListener onSelectListener) {
		setCauseCategoriesDialog(categories, R.string.change_report_option,
				onSelectListener, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Same pattern as setCityRequestCategoriesDialog, but for cause categories.
	 */
	public void setCauseCategoriesDialog(
			final ArrayList<CauseCategory> categories, int messageResId,
			final OnClickListener save, final OnClickListener cancel) {
		if (categories == null)
			return;

		String[] items = new String[categories.size()];
		for (int i = 0; i < categories.size(); ++i) {
			items[i] = categories.get(i).getName();
		}

		final AlertDialog dialog = new Builder(this).setIcon(R.drawable.ic_launcher)
				.setTitle(messageResId).setItems(items, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save.onClick(dialog, which);
					}
				}).setNegativeButton(R.string.cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancel.onClick(dialog, which);
					}
				}).create();
		if (active)
			dialog.show();
	}

	/**
	 * Hook for subclasses, called after a city is picked through showChangeLocationDialog; it does
	 * nothing here.
	 */
	public void refresh() {

	}

	/**
	 * Creates a new Typeface from the bundled asset on every call.
	 */
	protected Typeface getDefaultTypeface() {
		return Typeface.createFromAsset(getAssets(),
				"fonts/SourceSansPro-Regular.ttf");
	}

	/**
	 * Shows a cancellable progress dialog and fetches nearby cities, passing 10 to the task.
	 * Cancelling stops that task if it is still running and finishes the activity. The result
	 * enters handleCityLoadTask with retryCount 1.
	 */
	protected void changeLocation() {
		progressDialog = ProgressDialog.show(this, "Loading", "Please wait ....");
		progressDialog.setCancelable(true);

		loadCitiesTask = new GetNearbyCitiesTask(this, 10, new TaskListener() {
			@Override
			public void taskCompleted(Object data) {
				handleCityLoadTask(data, 1);
			}
		});

		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (loadCitiesTask.getStatus() != AsyncTask.Status.FINISHED
						&& !loadCitiesTask.isCancelled())
					loadCitiesTask.cancel(true);
				finish();
			}
		});
		loadCitiesTask.execute();

	}

	/**
	 * Any result that is not an ArrayList, or that is empty, counts as a failure and triggers a
	 * full-city fetch with retryCount + 1. Tracing it: nearby fails at 1, then full fetches run at
	 * 2, 3 and 4, and at 4 the limit of 3 is passed, so the progress dialog is dismissed and an
	 * alert is shown. That gives at most three full-list attempts after the nearby attempt. A
	 * non-empty list closes the progress dialog and opens the city picker.
	 */
	public void handleCityLoadTask(Object data, final int retryCount) {
		ArrayList<City> cities = null;
		if (data instanceof ArrayList<?>)
			cities = (ArrayList<City>) data;
		if (cities == null || cities.size() < 1) {
			if (retryCount <= 3) {
				// If closest city failed or empty, load ALL the cities
				GetCitiesTask task = new GetCitiesTask(this, 5, new TaskListener() {
					@Override
					public void taskCompleted(Object data) {
						handleCityLoadTask(data, retryCount + 1);
					}
				});
				task.execute();

			} else {
				progressDialog.dismiss();
				alert("Location", "Unable to load cities, please try again.");
			}
		} else {
			progressDialog.dismiss();
			showChangeLocationDialog(cities);
		}
	}

	/**
	 * Adds on top of whatever is already in fragment_container instead of replacing it, always
	 * with slide animations. commitAllowingStateLoss lets this run even after state is saved, at
	 * the price of the transaction being lost on restore.
	 */
	public void addFragment(Fragment fragment, String breadCrumbTitle, String tag,
			boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}

		transaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.add(R.id.fragment_container, fragment, tag);
		if (breadCrumbTitle != null)
			transaction.setBreadCrumbTitle(breadCrumbTitle);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Posted to the UI thread so callers on background threads can use it. The soft keyboard is
	 * hidden after the commit.
	 */
	public void replaceFragment(final Fragment fragment, final String tag,
			final String breadCrumbTitle, final boolean addToBackStack,
			final boolean animationEnabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (addToBackStack) {
					transaction.addToBackStack(null);
				}
				if (animationEnabled) {
					transaction.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
				if (breadCrumbTitle != null)
					transaction.setBreadCrumbTitle(breadCrumbTitle);
				transaction.replace(R.id.fragment_container, fragment, tag);
				transaction.commitAllowingStateLoss();
				hideSoftKeyboard();
			}
		});
	}

	/**
	 * Same as replaceFragment, but with grow/shrink animations. It runs on the calling thread, so
	 * it must be called on the UI thread.
	 */
	public void replaceFlipFragment(final Fragment fragment,
			final String tag, final String breadCrumbTitle,
			final boolean addToBackStack, final boolean animationEnabled) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		if (animationEnabled) {
			transaction.setCustomAnimations(R.anim.grow_from_middle,
					R.anim.shrink_to_middle, R.anim.grow_from_middle,
					R.anim.shrink_to_middle);
		}
		if (breadCrumbTitle != null)
			transaction.setBreadCrumbTitle(breadCrumbTitle);
		transaction.replace(R.id.fragment_container, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Uses replace, so the current fragment in the container is removed, and it slides in from the
	 * top when animation is enabled.
	 */
	public void addFromTopFragment(final Fragment fragment,
			final String tag, final String breadCrumbTitle,
			final boolean addToBackStack, final boolean animationEnabled) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		if (animationEnabled) {
			transaction.setCustomAnimations(R.anim.slide_in_top,
					R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_top);
		}
		if (breadCrumbTitle != null)
			transaction.setBreadCrumbTitle(breadCrumbTitle);
		transaction.replace(R.id.fragment_container, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Shorthand: no bread-crumb title, animation on.
	 */
	public void replaceFragment(final Fragment fragment, final String tag,
			final boolean addToBackStack) {
		replaceFragment(fragment, tag, null, addToBackStack, true);
	}

	/**
	 * Returns true whenever the back stack had entries, even if the synchronous pop throws
	 * IllegalStateException, which is only logged.
	 */
	public boolean popFragment() {
		Log.e("test",
				"pop fragment: "
						+ getSupportFragmentManager().getBackStackEntryCount());
		boolean isPop = false;
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			isPop = true;
			try {
				getSupportFragmentManager().popBackStackImmediate();
			} catch (IllegalStateException exception) {
				Log.e("popFragment", exception.getLocalizedMessage());
			}
		}

		return isPop;
	}

	/**
	 * Starts LoginActivity for a result, with `action` as the request code. Codes 5, 3, 4 and 7
	 * each add one boolean extra; other codes launch with no extra. The result comes back through
	 * onActivityResult under the same code.
	 */
	public void login(int action) {
		Intent i = new Intent(this, LoginActivity.class);
		if (action == 5) {
			i.putExtra("is_login_from_redeem", true);
		}
		if (action == 3) {
			i.putExtra("is_login_from_favourite", true);
		}
		if (action == 4) {
			i.putExtra("is_login_from_review", true);
		}
		if (action == 7) {
			i.putExtra("is_login_from_report", true);
		}

		startActivityForResult(i, action);
	}

	/**
	 * Posted to the UI thread because window calls must run there; this sets the window's
	 * soft-input mode to always hidden.
	 */
	public void hideSoftKeyboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
	}

	/**
	 * Home pops one back-stack entry asynchronously when there is one, otherwise it finishes the
	 * activity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			onSearchRequested();
			return true;
		case android.R.id.home:
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The manager is rebuilt on each pick or capture. chooserType and filePath are saved in
	 * onSaveInstanceState so reinitializeImageChooser can recreate the manager if the activity was
	 * destroyed while the camera or gallery was open.
	 */
	protected ImageChooserManager imageChooserManager;
	private int chooserType;
	private String filePath;

	/**
	 * Records the chooser type before creating the manager so a recreated activity rebuilds the
	 * same kind. choose() returns the media path, which is stored; any exception is only printed.
	 */
	protected void chooseImage() {
		chooserType = ChooserType.REQUEST_PICK_PICTURE;
		imageChooserManager = new ImageChooserManager(this,
				ChooserType.REQUEST_PICK_PICTURE, getString(R.string.app_name), true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as chooseImage, but launches camera capture.
	 */
	protected void takePicture() {
		chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;

		imageChooserManager = new ImageChooserManager(this,
				ChooserType.REQUEST_CAPTURE_PICTURE, getString(R.string.app_name),
				true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the manager from the saved type and path so submit can resolve the result after
	 * recreation.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType,
				getString(R.string.app_name), true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f == null)
					continue;
				f.onActivityResult(requestCode, resultCode, data);
			}
		}

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ChooserType.REQUEST_PICK_PICTURE
					|| requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
				if (imageChooserManager == null) {
					reinitializeImageChooser();
				}
				imageChooserManager.submit(requestCode, data);
				AlertDialog alertDialog = new Builder(this)
						.setTitle("Photo upload success!")
						.setMessage(
								"Profile picture is uploading. Please wait a few minutes for your picture to update.")
						.setPositiveButton("Ok", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

				alertDialog.show();
			}
		}
	}

	/**
	 * The callback may arrive off the UI thread, so it is posted there. A null image is ignored;
	 * otherwise the original file path goes to addPhoto.
	 */
	@Override
	public void onImageChosen(final ChosenImage image) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (image != null) {
					addPhoto(image.getFilePathOriginal());
				}
			}
		});
	}

	/**
	 * The posted runnable is empty, so chooser errors have no visible effect.
	 */
	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Hook for subclasses that receives the chosen image's original path; it does nothing here.
	 */
	protected void addPhoto(String path) {

	}

	/**
	 * clear() discards everything super saved, such as view and fragment state, so only the
	 * chooser type and media path are restored.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.clear();
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
	}

	/**
	 * Saved values are read before super runs, and a missing key leaves the current field value
	 * unchanged.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("chooser_type")) {
			chooserType = savedInstanceState.getInt("chooser_type");
		}
		if (savedInstanceState.containsKey("media_path")) {
			filePath = savedInstanceState.getString("media_path");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The choice is matched by label text, so renaming an option also requires changing the
	 * comparison. Capture needs both camera and storage permission; gallery needs storage
	 * permission only.
	 */
	public void showSelectImageDialog() {
		final CharSequence[] options = {"Take Photo", "Choose from Gallery"};
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				this);
		builder.setTitle("Add Photo");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Take Photo")) {
					if (checkCameraPermission()) takePicture();
					else
						requestCameraPermission();
				} else {
					if (checkStoragePermission()) chooseImage();
					else
						requestStoragePermission();
				}
			}
		});
		builder.show();
	}

	private boolean checkCameraPermission() {
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Requests only the missing permissions: 800 when both are missing, 801 for storage alone, 802
	 * for camera alone. If neither is missing, nothing is requested.
	 */
	private void requestCameraPermission() {
		boolean externalStorage = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		boolean camera = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

		if (externalStorage && camera)
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
					800);
		else if (externalStorage)
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					801);
		else if (camera) ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.CAMERA},
				802);
	}

	private boolean checkStoragePermission() {
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				900);
	}

	/**
	 * Code 800 takes a picture only when both results, storage then camera, are granted. For
	 * example, [GRANTED, DENIED] takes no picture and prints nothing. Codes 801 and 802 need the
	 * single grant before capturing, and 900 needs storage before opening the gallery. Other codes
	 * are ignored, and denials are only printed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 800:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
						takePicture();
				} else {
					System.out.println("Permission Denied");
				}
				break;
			case 801:
			case 802:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePicture();
				} else {
					System.out.println("Permission Denied");
				}
				break;
			case 900:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					chooseImage();
				} else {
					System.out.println("Permission Denied");
				}
				break;
		}
	}

}
