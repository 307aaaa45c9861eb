/*
 * Shows one event's details and wires its actions: RSVP or ticket purchase, saving to the device
 * calendar, sharing, map directions, the header image, attached documents and a video.
 * onCreateView inflates the layout and binds the view fields. A loader then supplies the event,
 * fetched by the event_id argument when present. onLoadFinished fills the views and sets click
 * listeners from that event. An RSVP is submitted by a background task behind a progress dialog.
 * An unauthorized result starts a login, and its result returns through onActivityResult, which
 * resubmits. onDestroyView clears the bound view fields, so they are usable only between these two
 * callbacks.
 */
package com.e2g2.E2G2.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.e2g2.E2G2.model.Document;
import com.e2g2.E2G2.model.Event;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.tasks.RsvpEventTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.TimerViewPager;
import com.e2g2.views.bottomsheet.BottomSheet;
import com.e2g2.views.imagecrop.cropoverlay.utils.CalendarUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import utils.ViewUtils;

public class EventFragment
	extends ItemFragment<Event> {

	/**
	 * h is the 1-12 hour with minutes and an AM/PM marker: 13:30 shows "1:30 PM", 9:45
	 * shows "9:45 AM", and noon shows "12:00 PM".
	 */
	private static final String DATE_TIME_FORMAT	= "h:mm a";
	/**
	 * Formats start and end times for tvDescriptionTime. The AM/PM marker follows the device's
	 * default locale at the time the fragment is created.
	 */
	SimpleDateFormat		df				= new SimpleDateFormat( DATE_TIME_FORMAT, Locale.getDefault() );

	/**
	 * The extras become the fragment's arguments. The loader looks for an int under event_id and
	 * otherwise uses the item already held by the fragment.
	 */
	public static EventFragment newInstance(Bundle extras) {
		EventFragment f = new EventFragment();
		f.setArguments( extras );
		return f;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate( R.menu.fragment_deal, menu );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is consumed and does nothing here; only share has its own action, and
		// other ids go to the superclass.
		switch( item.getItemId() ) {
			case android.R.id.home:
				return true;
			case R.id.menu_share:
				showShareBottomSheet();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View contentView = inflater.inflate( R.layout.fragment_event, container, false );
		// Binding must happen before onLoadFinished runs, because that method dereferences the
		// bound fields without null checks.
		ButterKnife.inject( this, contentView );
		return contentView;
	}

	@Override
	public Loader<Event> onCreateLoader(int id, Bundle args) {
		// loadData runs inside the loader. With event_id present it fetches that event by id;
		// without it, it returns the fragment's current item unchanged.
		return new ThrowableLoader<Event>( getActivity(), item ) {
			@Override
			public Event loadData() throws Exception {
                // The analytics instance is first assigned here, so it stays null until a load has
                // run; the logging calls that use it sit inside try blocks.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
				if( getArguments().containsKey( "event_id" ) ) {
					int eventId = getArguments().getInt( "event_id" );
                    return Event.findById( eventId );
				} else return EventFragment.this.item;
			}
		};
	}

	/**
	 * Cuts a string to at most 35 characters. A 40-character string returns its first 35
	 * characters, a string of 35 or fewer comes back as is, and null throws.
	 */
	public String shortenedString(String str) {
		if( str.length() > 35 ) {
			return str.substring( 0, 35 );
		}
		else {
			return str;
		}
	}

    private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	@SuppressWarnings("deprecation")
	public void onLoadFinished(Loader<Event> loader, final Event item) {
		// The superclass is told first even for a null event; the view setup below runs only for a
		// non-null one.
		super.onLoadFinished( loader, item );
		if	(item == null) return;

		// Any exception from building or logging the analytics event is caught here, so the view
		// binding below still runs.
		try
		{
			Bundle params = new Bundle();
			params.putString("name", item.getTitle());
			params.putString("id", Integer.toString(item.getId()));
			params.putString("business_name", item.getAuthor());
			mFirebaseAnalytics.logEvent("event_viewed", params);
			params.clear();
		} catch (Exception e) {
			System.out.println("Error");
		}

		// The RSVP button is made invisible when the event does not offer RSVP. Its text and
		// listener are still set below.
		ViewUtils.setInvisible( tvRsvp, !item.isRsvpAvailable() );
		// Once the user is on the list, the button turns green and its listener is removed, so
		// tapping it does nothing.
		if( item.isRsvpApplied() ) {
			tvRsvp.setBackgroundResource( R.drawable.btn_green_rounded_bg );
			tvRsvp.setText( "On the list!" );
			tvRsvp.setOnClickListener( null );
		} else {
			tvRsvp.setBackgroundResource( R.drawable.btn_brand_rounded_bg );
			// The label follows the same test as the click handler: a non-empty link gives "Buy
			// Tickets!", while a null or empty link gives "RSVP".
			tvRsvp.setText( item.getRsvpLink() != null && !item.getRsvpLink().isEmpty() ? "Buy Tickets!" : "RSVP" );
			tvRsvp.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty link counts as no link here and opens the RSVP dialog, matching the
					// label above.
					if( item.getRsvpLink() != null && !item.getRsvpLink().isEmpty() ) {
						showBuyTicketsDialog();
					} else {
						showRsvpDialog();
					}
				}
			} );
		}

		RippleDrawable.createRipple( tvAddToCalendar, getResources().getColor( R.color.e2g2_brand_color ) );
		// Without READ_CALENDAR this check requests the permission and returns false. The button
		// then keeps its default look on this load, and a later load can show the saved state.
		if( checkCalendarPermission() ) {
			// An entry counts as saved when CalendarUtil finds one with this title and these start
			// and end times.
			boolean isEventEntered = CalendarUtil.isEventExists( getActivity(), item.getTitle(), item.getStartDateMillis(), item.getEndDateMillis() );
			tvAddToCalendar.setBackgroundResource( isEventEntered != true ? R.drawable.btn_brand_rounded_bg : R.drawable.btn_green_rounded_bg );
			// A saved event disables the button, so the same event cannot be inserted again from
			// here.
			tvAddToCalendar.setEnabled( !isEventEntered );
			if( isEventEntered ) {
				tvAddToCalendar.setText( "Saved to Calendar" );
			}
		}

		tvAddToCalendar.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The permission is checked again on each tap. If it is still missing, a new
				// request is made and nothing is inserted, so the user must tap again after
				// granting it.
				if( checkCalendarPermission() ) {
					String eventLocation = item.getLocation();
					CalendarUtil.insertEvent( getActivity(), item.getId(), item.getStartDateMillis(), item.getEndDateMillis(), item.getTitle(), item.getBody(), eventLocation );
				}
			}
		} );

		tvTitle.setText( item.getTitle() );
        // Shows an abbreviated date, or a date range when start and end fall on different days.
        tvDescriptionDate.setText(DateUtils.formatDateRange(getActivity(), item.getStartDateMillis(), item.getEndDateMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE ));
		// For a start at 13:30 and an end at 15:00 this shows "1:30 PM - 3:00 PM".
		tvDescriptionTime.setText( df.format( new Date( item.getStartDateMillis() ) ) + " - " + df.format( new Date( item.getEndDateMillis() ) ) );

		tvAuthor.setText( item.getAuthor() );
		// The category strip is hidden when there is no badge. With a badge, its color also paints
		// the author container.
		ViewUtils.setGone( categoryContainer, item.getBadge() == null );
		if( item.getBadge() != null ) {
			// Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
			// and that exception is not caught here.
			int color = Color.parseColor( item.getBadge().getColor() );
			tvCategory.setText( item.getBadge().getTitle() );
			categoryContainer.setBackgroundColor( color );
			authorContainer.setBackgroundColor( color );
		}

		// The host row appears only for events with a licensee. Tapping it hands the licensee to
		// showDetails.
		boolean hasHost = item.getLicensee() != null;
		ViewUtils.setGone( hostContainer, !hasHost );
		if( hasHost ) {
			tvHost.setText( item.getLicensee().getDirectoryName() );
			hostContainer.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDetails( item.getLicensee() );
				}
			} );

		}
		tvAuthor.setText( item.getAdmissionPrice() );

		// The logo and the location row are set up only when there is a licensee. Without one,
		// both keep their layout defaults.
		if( item.getLicensee() != null ) {
			Listing licensee = item.getLicensee();
			if( licensee.getLogoUrl() != null ) {
				E2G2Application.getPicasso( getActivity() )
						.load( licensee.getLogoUrl() )
						.error( R.drawable.placeholder_image_list )
						.fit().centerInside().into( ivLogo );
			}

			// The address is held in a final local so the map click listener below can capture it.
			final String address = item.getLocation();
			if( address != null && !address.isEmpty() ) {
				tvLocation.setText( address );
			}
			// Home-based licensees have their location row hidden. The click listener is attached
			// either way.
			ViewUtils.setGone( locationContainer, licensee.isHomeBased() );
			locationContainer.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens a maps directions URL with the encoded address as the destination.
						// Any failure, such as no app to handle the intent, is caught and printed.
						Intent intent = new Intent( Intent.ACTION_VIEW,
								Uri.parse( "http://maps.google.com/maps?daddr=" + Uri.encode( address ) ) );
						startActivity( intent );
					} catch( Exception e ) {
						e.printStackTrace();
					}
				}

			} );
		}

		// Only the first image in the list is used for the header; a null or empty list leaves
		// image null.
		List<Image> imagesList = item.getImages();
		Image image = null;
		if( imagesList != null && imagesList.size() > 0 ) {
			image = imagesList.get( 0 );
		}

		if( image != null ) {
			E2G2Application.getPicasso( getActivity() ).load( image.getMedium() ).error( R.drawable.xsmall_placeholder ).fit().centerCrop().into( ivHeaderImage );
		}

		// The anonymous listener can capture only an effectively final variable, so image is
		// copied here.
		final Image finalImage = image;
		ivHeaderImage.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an image the header ignores taps. With one, the viewer gets a single-URL
				// list opened at position 0.
				if( finalImage == null ) return;
				ArrayList<String> imagesList = new ArrayList<>();
				imagesList.add( finalImage.getMedium() );
				Intent intent = new Intent( getActivity(), ImageViewActivity.class );
				intent.putStringArrayListExtra( "image_urls", imagesList );
				intent.putExtra( "selected_position", 0 );
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				getActivity().startActivity( intent );
			}
		} );

		// The documents section is shown only for a non-null, non-empty list. The pager and its
		// indicator are wired only in that case.
		boolean isVisibleDocuments = item.getDocuments() != null && !item.getDocuments().isEmpty();
		ViewUtils.setGone( documentsContainer, !isVisibleDocuments );
		if( isVisibleDocuments ) {
			DocumentsPagerAdapter adapter = new DocumentsPagerAdapter( getActivity(), item.getDocuments(), this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click handler expects the tapped page view's tag to hold its Document;
					// any other tag makes this cast throw.
					Document doc = (Document) v.getTag();
					Intent intent = new Intent( getActivity(), PDFViewerActivity.class );
					intent.putExtra( "title", doc.getName() );
					intent.putExtra( "extras_pdf_url", doc.getUrl() );
					startActivity( intent );
				}

			} );
			vpDocuments.setAdapter( adapter );
			// The indicator is bound after the adapter is set, so it reads the page count from the
			// filled pager.
			piDocuments.setViewPager( vpDocuments );
		}

		// The video container is made visible only here; without a video code it keeps its layout
		// visibility.
		if( item.getYoutubeVideoCode() != null && !item.getYoutubeVideoCode().isEmpty() ) {
			youtube_container.setVisibility( View.VISIBLE );
			youtube_container.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent( getActivity(), VideoPlayerActivity.class );
					intent.putExtra( "youtube_code", item.getYoutubeVideoCode() );
					startActivity( intent );
				}
			} );
			String urlToFetch = "http://img.youtube.com/vi/" + item.getYoutubeVideoCode() + "/hqdefault.jpg";
			E2G2Application.getPicasso( getActivity() ).load( urlToFetch ).fit().centerCrop().into( ivYoutubePreview );
		}

		// A null or empty body leaves the description view with its layout text.
		if( item.getBody() != null && !item.getBody().isEmpty() ) {
			tvDescription.setText( item.getBody() );
		}
	}

	private static final int REQ_CODE_CALENDAR_PERMISSION = 53;

	/**
	 * Request code for the login started when an RSVP is unauthorized. onActivityResult matches it
	 * to resubmit the RSVP.
	 */
	private static final int ACTIONEVENT_LOGIN = 17;
	
	/**
	 * Returns true only when READ_CALENDAR is already granted. Otherwise it starts the permission
	 * request and returns false at once without waiting for the answer.
	 */
	private boolean checkCalendarPermission() {
		if( ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.READ_CALENDAR )
				== PackageManager.PERMISSION_GRANTED )
			return true;
		else {
			requestCalendarPermission();
		}
		return false;
	}
	
	private void requestCalendarPermission() {
		ActivityCompat.requestPermissions( getActivity(), new String[] { Manifest.permission.READ_CALENDAR }, REQ_CODE_CALENDAR_PERMISSION );
	}
	
	private void showShareBottomSheet() {
		new BottomSheet.Builder( getActivity() )
				.title( "Share" )
				.sheet( R.menu.menu_share_list )
				.listener( new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The share link is the deep-link base plus the event id, so event 42
						// gives the base followed by /events/?id=42.
						String alternateUrl = getString( R.string.deepLinkUrl ) + "/events/?id=" + item.getId();
                        try
                        {
                            // The share is logged and the user property set for every sheet
                            // choice, including ids that match no case below.
                            Bundle params = new Bundle();
                            params.putString("name", item.getTitle());
                            params.putString("id", Integer.toString(item.getId()));
                            params.putString("business_name", item.getAuthor());
                            mFirebaseAnalytics.logEvent("event_shared", params);
                            mFirebaseAnalytics.setUserProperty("has_shared_event", "true");
                            params.clear();
                        }
                        catch (Exception e)
                        {
                            System.out.println("Error");
                        }
						// which is the id of the chosen sheet menu item. Facebook uses its own
						// path, and the other targets get the title, body, link and image URL.
						switch( which ) {
							case R.id.share_facebook:
								facebookPublishFeedDialog();
								break;
							case R.id.share_other:
								shareWithOtherApps( item.getTitle(), item.getBody(), null, alternateUrl, item.getImgUrl() );
								break;
							case R.id.share_twitter:
								twitterPublishFeed( item.getAuthor() + "\n" + item.getTitle(), item.getBody(), null, alternateUrl, item.getImgUrl() );
								break;
							default:
								break;
						}
					}

				} )
				.grid().show();
	}

	@Override
	protected void shareWithFacebook() {
		// Passes the deep-link base string as the URL, without the per-event path built in the
		// share sheet.
		showFacebookShareDialog( item.getTitle(), item.getBody(), null, getString( R.string.deepLinkUrl ), item.getImgUrl() );
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onDestroyView() {
		super.onDestroyView();
		// Runs the injector's reset so the fragment drops its references to the destroyed views.
		ButterKnife.reset( this );
	}

	protected void showRsvpDialog() {
		new AlertDialog.Builder( getActivity() )
				.setTitle( "RSVP!" )
				.setMessage( "Would you like to RSVP for this event?" )
				.setPositiveButton( "Submit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitRsvp();
					}
				} )
				.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} )
				.create()
				.show();
	}

	protected void showBuyTicketsDialog() {
		new AlertDialog.Builder( getActivity() )
				.setTitle( "Buy tickets!" )
				.setMessage( "Hi there! Just to let you know, in order to purchase tickets for this event you will be redirected to a website to finalize your ticket purchase. This website is not affiliated in anyway with Examplia Apps or " + E2G2Application.getInstance().getCityName() )
				.setPositiveButton( "Buy Tickets!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(item.getRsvpLink()));
						startActivity(i);
					}
				} )
				.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} )
				.create()
				.show();
	}

	protected void showRsvpSuccessDialog() {
		new AlertDialog.Builder( getActivity() )
				.setTitle( "RSVP!" )
				.setMessage( "You're on the list! See you soon!" )
				.setPositiveButton( "Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} )
				.create()
				.show();
	}

	/**
	 * The task is built before the dialog so the cancel listener can reference it. Cancelling the
	 * progress dialog cancels the task.
	 */
	protected void submitRsvp() {
		final RsvpEventTask rsvpEventTask = new RsvpEventTask( item, new TaskListener() {

			@Override
			public void taskCompleted(Object result) {
				// When the task finishes, the dialog is dismissed and cleared first. An Event
				// result shows success, an unauthorized exception starts login, and every outcome
				// ends in a refresh.
				if( mProgressDialog != null ) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;

				if( result instanceof Event ) {
					showRsvpSuccessDialog();
				} else if( result instanceof RequestUnauthorizedException ) {
					login( ACTIONEVENT_LOGIN );
				}
				refresh();
			}

		} );
		mProgressDialog = ProgressDialog.show( getActivity(), null, getString( R.string.please_wait_ ), true, true );
		mProgressDialog.setOnCancelListener( new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if( rsvpEventTask != null )
					rsvpEventTask.cancel( true );
			}
		} );
		// The task starts only after the progress dialog and its cancel listener are in place.
		rsvpEventTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );
		// A successful login with the RSVP request code resubmits the RSVP. Any other result,
		// including a cancelled login, just refreshes.
		if( resultCode == Activity.RESULT_OK && requestCode == ACTIONEVENT_LOGIN ) {
			submitRsvp();
		} else {
			refresh();
		}
	}

	@Override
	public void onImagesChosen(ChosenImages images) {

	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return 0;
	}

	/**
	 * These view fields are filled by ButterKnife in onCreateView and set to null in
	 * onDestroyView, so they may be read only while the view exists.
	 */
	ViewGroup youtube_container;
	
	TimerViewPager vpDocuments;

	CirclePageIndicator piDocuments;

	LinearLayout documentsContainer;

	ImageView ivYoutubePreview;

	ImageView ivLogo;

	ImageView ivHeaderImage;

	TextView tvCategory;

	FrameLayout categoryContainer;

	TextView tvTitle;

	TextView tvAuthor;

	FrameLayout authorContainer;

	TextView tvDescriptionDate;

	TextView tvDescriptionTime;

	TextView tvLocation;

	TextView tvAddToCalendar;

	TextView tvRsvp;

	TextView tvDescription;

	TextView tvDocumentsLabel;

	FrameLayout locationContainer;

	TextView tvHost;

	ViewGroup hostContainer;

	/**
	 * Holds the RSVP progress dialog while a submission is running. It is set in submitRsvp and
	 * set back to null when the task completes.
	 */
	protected ProgressDialog	mProgressDialog;
}
